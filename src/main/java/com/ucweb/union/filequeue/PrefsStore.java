package com.ucweb.union.filequeue;

import android.content.SharedPreferences;

import com.ucweb.union.ads.AdUtils;

import java.util.HashSet;

public abstract class PrefsStore extends EventBusHolder {
    private final String prefsName;

    static {
        new HashSet<>();
    }

    public PrefsStore(String prefsName) {
        this.prefsName = prefsName;
    }

    /**
     * apply() exists from API level 9 and writes asynchronously; older platforms fall back to the
     * blocking commit().
     */
    private static void commitEdit(SharedPreferences.Editor editor) {
        if (AdUtils.sdk(9)) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public final android.content.SharedPreferences getPrefs() {
        // Mode 0 is private to the application.
        return AdUtils.applicationContext.getSharedPreferences(prefsName, 0);
    }

    public final void putInt2(String key, int value) {
        commitEdit(getPrefs().edit().putInt(key, value));
    }

    public final void putLong2(String key, long value) {
        commitEdit(getPrefs().edit().putLong(key, value));
    }

    public final void putString2(String key, String value) {
        commitEdit(getPrefs().edit().putString(key, value));
    }

    public final long getLong2(String key) {
        // Returns 0 when the key is missing.
        return getPrefs().getLong(key, 0);
    }

    public final String getString2(String key, String defVal) {
        return getPrefs().getString(key, defVal);
    }

}
