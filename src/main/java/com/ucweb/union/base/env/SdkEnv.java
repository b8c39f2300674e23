/*
 * Process-wide facts the SDK checks: which thread is running, a fixed suffix for preference names,
 * a random id for this process, and the app's own version code.
 */
package com.ucweb.union.base.env;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.ucweb.union.ads.AdRequest;
import com.ucweb.union.base.util.PackageUtil;

import java.util.UUID;

public final class SdkEnv {
    /**
     * The first eight characters of a random UUID's text, all hex digits, drawn once when the
     * class loads, so every call in one process returns the same value.
     */
    private static final String SESSION_ID = UUID.randomUUID().toString().substring(0, 8);

    private SdkEnv() {
    }

    public static boolean isMainThread() {
        // True only on the thread that owns the main looper; a thread with no looper gets null
        // from myLooper and so counts as a worker.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void checkMainThread() {
        // Passes the check's result and message to AdRequest.assertTrue, which decides what a
        // failed check does.
        AdRequest.assertTrue(isMainThread(), "Not on the main thread");
    }

    public static void checkWorkerThread() {
        AdRequest.assertTrue(!isMainThread(), "Not on a worker thread");
    }

    /**
     * Appended to the SDK's preference names.
     */
    public static String getStoreSuffix() {
        return "_union";
    }

    /**
     * Random per process, so files written in different runs never share a name.
     */
    public static String getSessionId() {
        return SESSION_ID;
    }

    public static int versionCode() {
        PackageInfo info = PackageUtil.getPackageInfo();
        // Gives 0 when the lookup of this app's own package returns null.
        return info == null ? 0 : info.versionCode;
    }
}
