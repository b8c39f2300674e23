/*
 * Keeps a small queue of ADT interstitial ads, preloaded in rotation over three placement ids. It
 * also has a one-off path that loads a fourth placement and shows it as soon as it is ready.
 * init() creates the single instance once the SDK is up. Until then, loadAndShowWhenReady parks
 * its work in readyActions, and the constructor drains that queue after the pool has started
 * loading. getLoadedAd hands out pooled ads and tops the pool back up.
 */
package com.dalnera;

import android.content.Context;
import android.util.Log;

import com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAd;
import com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAdListener;

import java.util.concurrent.LinkedBlockingQueue;

public class AdsLoader {
    private static final String TAG = "AdsLoader";
    public static final String ADT_KEY = "YOUR_ADT_APP_KEY";
    private LinkedBlockingQueue<InterstitialAd> adsPool;
    private Context appContext;
    private static LinkedBlockingQueue<Runnable> readyActions = new LinkedBlockingQueue<>();
    private static volatile AdsLoader INSTANCE;

    private static final String ADT_INTER_1 = "5903";
    private static final String ADT_INTER_2 = "5904";
    private static final String ADT_INTER_3 = "5905";
    private static final String ADT_INTER_4 = "5906";

    private static final String[] adIds = {ADT_INTER_1, ADT_INTER_2, ADT_INTER_3};
    /**
     * Index of the last id used; starting at -1 makes the first load use index 0.
     */
    private int adIdPointer = -1;

    private AdsLoader(Context appContext) {
        this.appContext = appContext;
        // Bounded to one slot per id. add throws IllegalStateException on a full queue, so loadAds
        // must only be asked to fill the free slots.
        adsPool = new LinkedBlockingQueue<>(adIds.length);
        loadAds(adIds.length);
        executeActions();
    }

    private void executeActions() {
        while (!readyActions.isEmpty()) {
            readyActions.poll().run();
        }
    }

    private void loadAds(int count) {
        for (int i = 0; i < count; i++) {
            // Round-robin over adIds: from -1 the first three ads take 0, 1 and 2, and a later
            // one-ad refill after pointer 2 wraps to 0.
            adIdPointer = (adIdPointer + 1) % adIds.length;
            String adId = adIds[adIdPointer];
            final InterstitialAd ad = new InterstitialAd(appContext, adId);
            ad.setListener(new InterstitialAdListener() {
                @Override
                public void onADReady() {
                    Log.d(TAG, "ad " + adId + " is ready");
                }

                @Override
                public void onADClick() {
                    Log.d(TAG, "ad " + adId + " was clicked");
                }

                @Override
                public void onADFail(String s) {
                    Log.d(TAG, "ad " + adId + " failed " + s);
                }

                @Override
                public void onADClose() {
                    Log.d(TAG, "ad " + adId + " was closed");
                }
            });

            ad.loadAd(appContext);
            // The ad is queued right after loadAd, not from onADReady, so a pooled ad may still be
            // loading or may have failed; the listener only logs.
            adsPool.add(ad);
        }
    }

    public InterstitialAd getLoadedAd() {
        // poll returns null on an empty pool instead of blocking.
        InterstitialAd ad =  adsPool.poll();
        int remaining = adsPool.size();
        // Refills up to capacity: taking one of three leaves 2, so one new ad is loaded with the
        // next id in the rotation.
        if (remaining < adIds.length) {
            loadAds(adIds.length - remaining);
        }
        return ad;
    }

    /**
     * Runs at once if init() has finished; otherwise the action waits in readyActions until the
     * constructor runs. Holding init()'s lock, the action cannot be queued after the drain.
     */
    public static synchronized void loadAndShowWhenReady(final Context context) {
        if (isReady()) {
            loadAndShow(context);
            return;
        }
        readyActions.add(new Runnable() {
            @Override
            public void run() {
                loadAndShow(context);
            }
        });
    }

    /**
     * Works apart from the pool: it builds a fresh ad for the fourth id and shows it from
     * onADReady, so nothing is shown if loading fails.
     */
    private static void loadAndShow(final Context appContext) {
        final InterstitialAd ad = new InterstitialAd(appContext, ADT_INTER_4);
        ad.setListener(new InterstitialAdListener() {
            @Override
            public void onADReady() {
                Log.d(TAG, "ad " + ADT_INTER_4 + " is ready");
                ad.show(appContext);
            }

            @Override
            public void onADClick() {
                Log.d(TAG, "ad " + ADT_INTER_4 + " was clicked");
            }

            @Override
            public void onADFail(String s) {
                Log.d(TAG, "ad " + ADT_INTER_4 + " failed " + s);
            }

            @Override
            public void onADClose() {
                Log.d(TAG, "ad " + ADT_INTER_4 + " was closed");
            }
        });
        ad.loadAd(appContext);
    }

    /**
     * Throws until init() has assigned INSTANCE.
     */
    public static AdsLoader getInstance() {
        if (INSTANCE == null) {
            throw new IllegalStateException("You must call init() first");
        }
        return INSTANCE;
    }

    public static boolean isReady() {
        Log.d(TAG, "isReady: " + (INSTANCE != null));
        return INSTANCE != null;
    }

    /**
     * Double-checked locking: the volatile INSTANCE lets the unlocked null check see a fully built
     * object. The class lock, shared with loadAndShowWhenReady, stops two callers from building
     * two instances. Later calls, even with another context, change nothing.
     */
    public static void init(Context context) {
        if (INSTANCE == null) {
            synchronized (AdsLoader.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AdsLoader(context);
                }
            }
        }
    }
}
