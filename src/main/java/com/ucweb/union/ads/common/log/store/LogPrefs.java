/*
 * A PrefsStore named "ulog_prefs" followed by the store suffix of the current SDK environment.
 */
package com.ucweb.union.ads.common.log.store;

import com.ucweb.union.base.env.SdkEnv;
import com.ucweb.union.filequeue.PrefsStore;

/**
 * The last upload time of each log key.
 */
public class LogPrefs extends PrefsStore {
    protected LogPrefs() {
        super("ulog_prefs" + SdkEnv.getStoreSuffix());
    }
}
