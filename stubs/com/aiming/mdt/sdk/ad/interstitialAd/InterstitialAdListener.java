// Stand-in for the aiming mdt ad SDK's InterstitialAdListener (an ad service, not on any registry).
package com.aiming.mdt.sdk.ad.interstitialAd;

public interface InterstitialAdListener {
    void onADReady();

    void onADClick();

    void onADFail(String error);

    void onADClose();
}
