/*
 * Interstitial callbacks: the AdConfig events plus the ad being closed.
 */
package com.ucweb.union.ads.mediation.api;

public interface InterstitialListener extends AdConfig {
    void onClosed(AdEvent event);
}
