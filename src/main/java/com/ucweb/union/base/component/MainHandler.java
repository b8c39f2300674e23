/*
 * Hands a runnable to the main thread's looper, where it runs after any messages already queued
 * there.
 */
package com.ucweb.union.base.component;

import android.os.Handler;
import android.os.Looper;

public final class MainHandler {
    private MainHandler() {
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
