/*
 * Looks up PackageInfo through AdRequest.packageManager(), turning an unknown package into null
 * instead of an exception; the no-argument form asks about the app itself.
 */
package com.ucweb.union.base.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ucweb.union.ads.AdRequest;

public final class PackageUtil {
    private PackageUtil() {
    }

    public static boolean isInstalled(String packageName) {
        // Installed means the lookup returned info; any name the package manager does not know
        // counts as not installed.
        return getPackageInfo(packageName) != null;
    }

    /**
     * The info of this app's own package, or null when the system has none.
     */
    public static PackageInfo getPackageInfo() {
        return getPackageInfo(AdRequest.applicationContext.getPackageName());
    }

    private static PackageInfo getPackageInfo(String packageName) {
        try {
            // Flags 0 asks for the basic info only, without activities, permissions or signatures.
            return AdRequest.packageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Only NameNotFoundException is caught; any other failure reaches the caller.
            return null;
        }
    }
}
