package com.ucweb.union.filequeue;

import android.content.SharedPreferences;

import com.ucweb.union.ads.AdRequest;

public abstract class PrefsStore extends EventBusHolder {
    private final String prefsName;

    public PrefsStore(String prefsName) {
        this.prefsName = prefsName;
    }

    /**
     * apply() exists from API level 9 and writes asynchronously; older platforms fall back to the
     * blocking commit().
     */
    private static void commitEdit(SharedPreferences.Editor editor) {
        if (AdRequest.sdk(9)) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public final android.content.SharedPreferences getPreferences() {
        // Mode 0 is private to the application.
        return AdRequest.applicationContext.getSharedPreferences(prefsName, 0);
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

    public final long get(String key) {
        // Returns 0 when the key is missing.
        return getPreferences().getLong(key, 0);
    }

    public final String getString(String key, String defVal) {
        return getPreferences().getString(key, defVal);
    }

}
