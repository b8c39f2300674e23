/*
 * Callbacks an adapter reports through: load, error, show and click, each passing the adapter as
 * event.
 */
package com.ucweb.union.ads.mediation.api;

import com.ucweb.union.ads.AdError;

public interface AdConfig {
    void onAdLoaded(AdEvent event);

    void onAdError(AdEvent event, AdError error);

    void onAdShow(AdEvent event);

    void onClicked(AdEvent event);
}
