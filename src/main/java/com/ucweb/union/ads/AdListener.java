/*
 * Callbacks a banner view's owner implements to hear load, error, show, click and close events.
 */
package com.ucweb.union.ads;

/**
 * Hears what happens to a BannerAdView's ad.
 */
public interface AdListener {
    void onAdLoaded(BannerAdView view);

    void onAdError(BannerAdView view, AdError error);

    void onAdShowed(BannerAdView view);

    void onAdClicked(BannerAdView view);

    void onAdClosed(BannerAdView view);
}
