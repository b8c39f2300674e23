/*
 * A PrefsStore named "union_config" followed by the store suffix of the current SDK environment,
 * reached through ServiceLocator.
 */
package com.ucweb.union.ads.union.config.remote;

import com.ucweb.union.base.env.SdkEnv;
import com.ucweb.union.filequeue.PrefsStore;

/**
 * The SDK settings: fetched from the server (slot_url, expire_min, ...) and the service addresses.
 */
public class RemoteConfig extends PrefsStore {
    protected RemoteConfig() {
        super("union_config" + SdkEnv.getStoreSuffix());
    }
}
