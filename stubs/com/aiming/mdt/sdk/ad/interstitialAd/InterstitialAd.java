// Stand-in for the aiming mdt ad SDK's InterstitialAd (an ad service, not on any registry): no network;
// a load answers on the main thread, failing for the ids in failingPlacements; shows are recorded.
package com.aiming.mdt.sdk.ad.interstitialAd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InterstitialAd {
    /** Placement ids whose loads fail. */
    public static final Set<String> failingPlacements = new HashSet<>();
    /** Placement ids of the ads shown, in order. */
    public static final List<String> shownPlacements = new ArrayList<>();

    private final String placementId;
    private InterstitialAdListener listener;
    private boolean ready;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setListener(InterstitialAdListener listener) { this.listener = listener; }
    public String getPlacementId() { return placementId; }

    public void loadAd(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean fails = failingPlacements.contains(placementId);
                ready = !fails;
                if (listener == null) {
                    return;
                }
                if (fails) {
                    listener.onADFail("no fill for " + placementId);
                } else {
                    listener.onADReady();
                }
            }
        });
    }

    /** Shows only a loaded ad, once. */
    public void show(Context context) {
        if (ready) {
            ready = false;
            shownPlacements.add(placementId);
        }
    }
}
