package com.ucweb.union.ads.union;

import android.graphics.drawable.ShapeDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ucweb.union.ads.AdRequest$1;
import com.ucweb.union.ads.common.source.model.AdInfo;
import com.ucweb.union.ads.union.model.BaseAd;
import com.ucweb.union.ads.union.model.SimpleAd;
import com.ucweb.union.ads.union.shape.CloseButtonDrawable;
import com.ucweb.union.http.HttpRequest;
import com.ucweb.union.units.PixelUtil;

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
        return AdRequest$1.buildBannerRequest(adInfo);
    }

    @Override
    protected void onAdsParsed(JSONArray ads) {
        final SimpleAd ad = BaseAd.createSimpleAd(ads.optJSONObject(0));
        final FrameLayout layout = new FrameLayout(AdRequest$1.applicationContext);
        TextView title = new TextView(layout.getContext());
        title.setText(ad.getTitle());
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(ad, ad.getClickTracks());
            }
        });
        layout.addView(title);
        ImageView close = new ImageView(layout.getContext());
        close.setImageDrawable(new ShapeDrawable(new CloseButtonDrawable()));
        int size = PixelUtil.dpToPx(24);
        layout.addView(close, new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.TOP));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.removeAllViews();
                listener.onAdClosed();
            }
        });
        layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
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
