/*
 * Wraps one private SharedPreferences file, named by prefsName and opened from the static
 * AdRequest.applicationContext, so that context must be set before any call. Subclasses get typed
 * single-key writes that are saved right away and reads with defaults.
 */
package com.ucweb.union.filequeue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.ucweb.union.ads.AdRequest;

public abstract class PrefsStore extends EventBusHolder {
    private final String prefsName;

    public PrefsStore(String prefsName) {
        this.prefsName = prefsName;
    }

    /**
     * Uses apply when AdRequest.sdk reports true for GINGERBREAD, and commit otherwise; apply
     * returns before the disk write, while commit blocks until it finishes.
     */
    private static void commitEdit(SharedPreferences.Editor editor) {
        if (AdRequest.sdk(Build.VERSION_CODES.GINGERBREAD)) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public final SharedPreferences getPreferences() {
        return AdRequest.applicationContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public final void put(String key, int value) {
        commitEdit(getPreferences().edit().putInt(key, value));
    }

    public final void put(String key, long value) {
        commitEdit(getPreferences().edit().putLong(key, value));
    }

    public final void putString(String key, String value) {
        commitEdit(getPreferences().edit().putString(key, value));
    }

    /**
     * Returns 0 for a missing key; SharedPreferences throws ClassCastException if the key was
     * stored as an int through put(String, int).
     */
    public final long get(String key) {
        return getPreferences().getLong(key, 0);
    }

    public final String getString(String key, String defVal) {
        return getPreferences().getString(key, defVal);
    }

}
