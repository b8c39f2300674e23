/*
 * Starts the SDK: AdRequest.init runs first, then a startup runner is given two tasks. The first
 * maps the two stats log keys to their LogTarget classes in LogManager; the second submits an
 * AdMasterRequester to the TaskRunner.
 */
package com.ucweb.union.ads;

import android.content.Context;

import com.ucweb.union.ads.common.log.LogManager;
import com.ucweb.union.ads.common.log.store.LogTarget;
import com.ucweb.union.ads.common.request.TaskRunner;
import com.ucweb.union.ads.union.request.AdMasterRequester;
import com.ucweb.union.base.app.StartupTask;
import com.ucweb.union.base.service.ServiceLocator;

public final class UnionAdsSdk {
    private UnionAdsSdk() {
    }

    /**
     * Starts the SDK once: registers the stats logs and fetches the SDK config.
     */
    public static void start(Context context) {
        // Called before the runner is set up, so the tasks run after AdRequest has been
        // initialized.
        AdRequest.init(context);
        AdRequest.initializeStartupRunner(context, new StartupTask() {
            @Override
            public void run(Context context) {
                LogManager logManager = ServiceLocator.get(LogManager.class);
                logManager.register("EVCoreBusinessMediation", LogTarget.Business.class);
                logManager.register("EVCoreProductMediation", LogTarget.Product.class);
            }
        }, new StartupTask() {
            @Override
            public void run(Context context) {
                ServiceLocator.get(TaskRunner.class).submit(new AdMasterRequester());
            }
        });
    }
}
