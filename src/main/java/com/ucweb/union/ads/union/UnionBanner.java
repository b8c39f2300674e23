/*
 * A platform banner: the first ad of the reply becomes a text layout with a 24 dp close button,
 * kept in adView. Showing is reported by the view's attach listener each time it reaches a window.
 */
package com.ucweb.union.ads.union;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ucweb.union.ads.AdRequest;
import com.ucweb.union.ads.common.source.model.AdInfo;
import com.ucweb.union.ads.union.model.BaseAd;
import com.ucweb.union.ads.union.model.SimpleAd;
import com.ucweb.union.http.HttpRequest;

import org.json.JSONArray;

/**
 * A text banner with a close button; it counts as shown once it is on screen.
 */
public final class UnionBanner extends UnionAd {
    public ViewGroup adView;

    public UnionBanner(AdInfo adInfo, UnionAdListener listener) {
        super(adInfo, listener);
    }

    @Override
    protected HttpRequest buildRequest() {
        return AdRequest.buildBannerRequest(adInfo);
    }

    @Override
    protected void onAdsParsed(JSONArray ads) {
        SimpleAd ad = BaseAd.createSimpleAd(ads.optJSONObject(0));
        FrameLayout layout = buildLayout(AdRequest.applicationContext, ad, 24, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // adView is this same layout, so closing clears its title and button while the
                // empty frame stays where it was put.
                adView.removeAllViews();
                listener.onAdClosed();
            }
        });
        layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Runs on every attach, so a banner detached and reattached reports a second show.
                show();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        adView = layout;
    }

    @Override
    public void show() {
        listener.onAdShow();
    }
}
