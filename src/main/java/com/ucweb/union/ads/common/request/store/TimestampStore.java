/*
 * A PrefsStore named "union_tm" followed by the store suffix of the current SDK environment.
 */
package com.ucweb.union.ads.common.request.store;

import com.ucweb.union.base.env.SdkEnv;
import com.ucweb.union.filequeue.PrefsStore;

/**
 * When each ad source was last fetched, and how long that stays valid.
 */
public class TimestampStore extends PrefsStore {
    protected TimestampStore() {
        super("union_tm" + SdkEnv.getStoreSuffix());
    }
}
