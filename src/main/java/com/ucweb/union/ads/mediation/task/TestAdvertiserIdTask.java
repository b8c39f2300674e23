/*
 * A Runnable that, when run, logs one business stat carrying the user id from AdRequest.
 */
package com.ucweb.union.ads.mediation.task;

import com.ucweb.union.ads.AdRequest;

/**
 * Reports this device's advertiser id, so test devices can be told apart on the server.
 */
public final class TestAdvertiserIdTask implements Runnable {
    @Override
    public void run() {
        AdRequest.pegBusiness("test_advertiser_id", AdRequest.getUserId());
    }
}
