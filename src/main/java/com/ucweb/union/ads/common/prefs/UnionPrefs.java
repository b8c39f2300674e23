/*
 * A PrefsStore named "union_prefs" followed by the store suffix of the current SDK environment.
 */
package com.ucweb.union.ads.common.prefs;

import com.ucweb.union.base.env.SdkEnv;
import com.ucweb.union.filequeue.PrefsStore;

/**
 * The SDK's own values, such as the user id.
 */
public class UnionPrefs extends PrefsStore {
    protected UnionPrefs() {
        super("union_prefs" + SdkEnv.getStoreSuffix());
    }
}
