/*
 * A platform interstitial: the reply's first ad is kept as a SimpleAd, and show only publishes
 * this object in showable under its random interstitialId, from where InterstitialActivity takes
 * it.
 */
package com.ucweb.union.ads.union;

import com.ucweb.union.ads.AdRequest;
import com.ucweb.union.ads.common.source.model.AdInfo;
import com.ucweb.union.ads.union.model.BaseAd;
import com.ucweb.union.ads.union.model.SimpleAd;
import com.ucweb.union.http.HttpRequest;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A full-screen ad, shown by InterstitialActivity.
 */
public final class UnionInterstitial extends UnionAd {
    /** The loaded ads that InterstitialActivity may show, by interstitialId. */
    static final Map<String, UnionInterstitial> showable = new HashMap<>();

    /**
     * A random UUID per instance, which the activity's intent must carry to find this ad.
     */
    public final String interstitialId = UUID.randomUUID().toString();
    SimpleAd ad;

    public UnionInterstitial(AdInfo adInfo, UnionAdListener listener) {
        super(adInfo, listener);
    }

    @Override
    protected HttpRequest buildRequest() {
        return AdRequest.buildInterstitialRequest(adInfo);
    }

    @Override
    protected void onAdsParsed(JSONArray ads) {
        ad = BaseAd.createSimpleAd(ads.optJSONObject(0));
    }

    /**
     * Hands the loaded ad to InterstitialActivity.
     */
    @Override
    public void show() {
        // Putting the same object twice just replaces its entry; it leaves the map only when the
        // activity removes it.
        showable.put(interstitialId, this);
    }
}
