/*
 * A platform native ad whose request can return several ads: onAdsParsed builds all of them into
 * the shared static cachedAds and takes the first as this instance's ad. deliverCachedAd serves a
 * later load from that queue without a request, and register, unregister and ClickListener report
 * shows and clicks for the current ad.
 */
package com.ucweb.union.ads.union;

import android.view.View;

import com.ucweb.union.ads.AdRequest;
import com.ucweb.union.ads.AdSize;
import com.ucweb.union.ads.common.source.model.AdInfo;
import com.ucweb.union.ads.union.model.BaseAd;
import com.ucweb.union.ads.union.model.NativeAd;
import com.ucweb.union.base.params.Params;
import com.ucweb.union.http.HttpRequest;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * A native ad. One request brings several; the others wait in cachedAds for the next loads.
 */
public final class UnionNative extends UnionAd {
    /** Extras key of the AdSize that the banner image should come nearest to. */
    public static final int AD_SIZE = 103;
    /** Static: the adapter builds a new UnionNative for every load. */
    public static final List<NativeAd> cachedAds = new ArrayList<>();
    public static long lastLoadTime;

    private final AdSize adSize;
    public NativeAd ad;
    private boolean registered;

    public UnionNative(AdInfo adInfo, UnionAdListener listener, Params extras) {
        super(adInfo, listener);
        // With null extras adSize is null; otherwise it is whatever extras holds under AD_SIZE,
        // defaulting to null.
        adSize = extras == null ? null : extras.get(AD_SIZE, null);
    }

    @Override
    protected HttpRequest buildRequest() {
        return AdRequest.buildNativeRequest(adInfo, 3);
    }

    @Override
    protected void onAdsParsed(JSONArray ads) {
        // Stamped on every successful parse, so it is the time of the last fetch that brought ads.
        lastLoadTime = System.currentTimeMillis();
        for (int i = 0; i < ads.length(); i++) {
            cachedAds.add(BaseAd.createNativeAd(ads.optJSONObject(i), adSize));
        }
        // With an empty queue and a reply of three ads, this takes the first and leaves two; any
        // older leftovers would be taken before these.
        ad = cachedAds.remove(0);
    }

    public void deliverCachedAd() {
        // cachedAds must not be empty here, since remove(0) on an empty list throws
        // IndexOutOfBoundsException.
        ad = cachedAds.remove(0);
        listener.onAdLoaded(this);
    }

    @Override
    public void show() {
        listener.onAdShow();
    }

    /**
     * The ad's views are on screen: reported as shown once until unregister.
     */
    public void register() {
        if (!registered) {
            registered = true;
            show();
        }
    }

    public void unregister() {
        registered = false;
    }

    void click() {
        click(ad, ad.getClickTracks());
    }

    /**
     * The click listener of a native ad's views.
     */
    public static final class ClickListener implements View.OnClickListener {
        private final UnionNative ad;

        public ClickListener(UnionNative ad) {
            this.ad = ad;
        }

        @Override
        public void onClick(View v) {
            ad.click();
        }
    }
}
