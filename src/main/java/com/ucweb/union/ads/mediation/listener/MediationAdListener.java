/*
 * A wrapper around an AdConfig that forwards all four events unchanged; show and click also log a
 * business stat tagged with requestId and adapterName.
 */
package com.ucweb.union.ads.mediation.listener;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdRequest;
import com.ucweb.union.ads.mediation.api.AdConfig;
import com.ucweb.union.ads.mediation.api.AdEvent;

/**
 * Passes each event to its AdConfig; shows and clicks are counted for the request first.
 */
public class MediationAdListener implements AdConfig {
    private final AdConfig config;
    /**
     * Both start null and are set by whoever builds the listener; they go into each stat as given.
     */
    public String requestId;
    public String adapterName;

    public MediationAdListener(AdConfig config) {
        this.config = config;
    }

    @Override
    public void onAdLoaded(AdEvent event) {
        config.onAdLoaded(event);
    }

    @Override
    public void onAdError(AdEvent event, AdError error) {
        config.onAdError(event, error);
    }

    @Override
    public void onAdShow(AdEvent event) {
        // Logged before forwarding, so the stat is written even if the wrapped config throws.
        AdRequest.pegBusiness("ad_show", requestId, adapterName);
        config.onAdShow(event);
    }

    @Override
    public void onClicked(AdEvent event) {
        AdRequest.pegBusiness("user_click", requestId, adapterName);
        config.onClicked(event);
    }
}
