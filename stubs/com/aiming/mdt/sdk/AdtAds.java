// Stand-in for the aiming mdt ad SDK's AdtAds (an ad service, not on any registry): no network, init succeeds on the main thread.
package com.aiming.mdt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AdtAds {
    public static void init(Context context, String appKey, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }
}
