/*
 * A base for ads fetched straight from the platform's server: a subclass supplies the HTTP
 * request, turns the returned list into its ad and decides what showing means. Request.start sends
 * the request on a client shared by all ads, and deliver moves the outcome to the main thread as a
 * network error, no fill, or a parsed and loaded ad. click and buildLayout give subclasses one way
 * to open a click and one text-with-close layout.
 */
package com.ucweb.union.ads.union;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.common.source.model.AdInfo;
import com.ucweb.union.ads.union.click.ClickHandler;
import com.ucweb.union.ads.union.model.BaseAd;
import com.ucweb.union.ads.union.model.SimpleAd;
import com.ucweb.union.ads.union.shape.CloseButtonDrawable;
import com.ucweb.union.base.component.MainHandler;
import com.ucweb.union.http.HttpCallback;
import com.ucweb.union.http.HttpClient;
import com.ucweb.union.http.HttpError;
import com.ucweb.union.http.HttpRequest;
import com.ucweb.union.http.HttpResponse;
import com.ucweb.union.units.PixelUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * An ad of the union platform. adRequest fetches it; the listener hears the result on the main
 * thread.
 */
public abstract class UnionAd {
    private static final HttpClient httpClient = new HttpClient();

    protected final AdInfo adInfo;
    protected final UnionAdListener listener;
    /**
     * Final field, so an ad has one Request; calling start again sends another fetch and delivers
     * again.
     */
    public final Request adRequest = new Request();

    protected UnionAd(AdInfo adInfo, UnionAdListener listener) {
        this.adInfo = adInfo;
        this.listener = listener;
    }

    public abstract void show();

    protected abstract HttpRequest buildRequest();

    /**
     * Takes the ads of the answer, which holds at least one. Runs on the main thread.
     */
    protected abstract void onAdsParsed(JSONArray ads);

    /**
     * Opens the ad's click url, loads its click tracks and tells the listener.
     */
    protected final void click(BaseAd ad, List<String> clickTracks) {
        ClickHandler.openClickUrl(ad.getClickUrl());
        ClickHandler.handleClickTracks(clickTracks);
        listener.onAdClicked();
    }

    /**
     * The ad's title, which clicks through, and a close button of closeDp at the top end.
     */
    protected final FrameLayout buildLayout(Context context, final SimpleAd ad, int closeDp,
                                            View.OnClickListener onClose) {
        FrameLayout layout = new FrameLayout(context);
        TextView title = new TextView(context);
        title.setText(ad.getTitle());
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(ad, ad.getClickTracks());
            }
        });
        layout.addView(title);
        ImageView close = new ImageView(context);
        close.setImageDrawable(new ShapeDrawable(new CloseButtonDrawable()));
        // The close size is given in dp and converted to pixels here, so the same closeDp gives a
        // different pixel count on each screen density.
        int size = PixelUtil.dpToPx(closeDp);
        // Added after the title, so it draws above it at the top end corner.
        layout.addView(close, new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.TOP));
        close.setOnClickListener(onClose);
        return layout;
    }

    public final class Request {
        public void start() {
            httpClient.newCall(buildRequest()).enqueue(new HttpCallback() {
                @Override
                public void onFailure(HttpRequest request, HttpError error) {
                    deliver(null);
                }

                @Override
                public void onResponse(HttpResponse response) {
                    JSONArray ads = null;
                    // Any parse error, such as a body that is not JSON, is swallowed and leaves
                    // ads null, so it ends as NO_FILL rather than a network error.
                    try {
                        JSONObject json = new JSONObject(response.body.string());
                        // Both the HTTP status and a ret_code of 1 are needed; a missing ret_code
                        // reads as -1 and gives no ads.
                        if (response.isSuccessful() && json.optInt("ret_code", -1) == 1) {
                            ads = json.optJSONArray("ads");
                        }
                    } catch (Exception ignored) {
                    }
                    // A reply without usable ads is sent as an empty array, never null, so only
                    // onFailure gives NETWORK_ERROR.
                    deliver(ads != null ? ads : new JSONArray());
                }
            });
        }

        /**
         * null ads mean the server could not be reached; an empty list that it has no ad.
         */
        private void deliver(final JSONArray ads) {
            MainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (ads == null) {
                        listener.onAdError(AdError.NETWORK_ERROR);
                    } else if (ads.length() == 0) {
                        listener.onAdError(AdError.NO_FILL);
                    } else {
                        // onAdsParsed runs before onAdLoaded, so the subclass has its ad ready
                        // when the listener hears of it.
                        onAdsParsed(ads);
                        listener.onAdLoaded(UnionAd.this);
                    }
                }
            });
        }
    }
}
