/*
 * Application setup that starts both ad SDKs and creates AdsLoader only from the ADT init success
 * callback, so after an init error AdsLoader stays uninitialised.
 */
package com.dalnera;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.Callback;
import com.ucweb.union.ads.UnionAdsSdk;

public class Myapplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        UnionAdsSdk.start(this);

        AdtAds.init(this, AdsLoader.ADT_KEY, new Callback() {
            @Override
            public void onSuccess() {
                Log.d("ADT Ads", "ADT Ads init success");
                // Until this runs, getInstance throws and loadAndShowWhenReady only queues its
                // work.
                AdsLoader.init(Myapplication.this);
            }

            @Override
            public void onError(String s) {
                Log.e("ADT Ads", "ADT Ads init failure " + s);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before classes from secondary dex files are needed.
        MultiDex.install(this);
    }
}
