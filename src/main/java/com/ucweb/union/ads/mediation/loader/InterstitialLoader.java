/*
 * Runs one interstitial ad request through an InterstitialAdapter, following the same steps as the
 * banner loader. The public adInfo, params, listener and adapter fields must be set before load or
 * run. load builds an InterstitialForwarder that carries the request id from params key 101 and
 * the adapter's platform name, logs "ad_send", and passes the forwarder to loadInterstitial. From
 * then on, adapter events reach the listener through the forwarder.
 */
package com.ucweb.union.ads.mediation.loader;

import android.content.Context;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdRequest;
import com.ucweb.union.ads.common.source.model.AdInfo;
import com.ucweb.union.ads.mediation.api.AdConfig;
import com.ucweb.union.ads.mediation.api.AdEvent;
import com.ucweb.union.ads.mediation.api.InterstitialAdapter;
import com.ucweb.union.ads.mediation.api.InterstitialListener;
import com.ucweb.union.ads.mediation.listener.MediationAdListener;
import com.ucweb.union.base.params.Params;

/**
 * 插页广告
 */
public class InterstitialLoader implements AdLoader {

    private final Context context;

    @Override
    public final AdInfo getAdInfo() {
        return this.adInfo;
    }

    public InterstitialLoader(Context context) {
        this.context = context;
    }

    /**
     * 广告信息
     */
    public AdInfo adInfo;
    /**
     * 广告参数
     */
    public Params params;
    /**
     * 广告监听器
     */
    public InterstitialListener listener;
    /**
     * 广告适配器
     */
    public InterstitialAdapter adapter;

    /**
     * Adds only onClosed forwarding on top of MediationAdListener; it reads the outer listener
     * field when the event fires.
     */
    final class InterstitialForwarder extends MediationAdListener implements InterstitialListener {

        public InterstitialForwarder(AdConfig config) {
            super(config);
        }

        @Override
        public final void onClosed(AdEvent event) {
            listener.onClosed(event);
        }
    }

    /**
     * 请求广告，允许事件转发。
     */
    public final void load() {
        // If the adapter or the listener is missing, no request or statistic is sent; params is
        // assumed non-null on this path.
        if (this.adapter != null && this.listener != null) {
            final String requestId = this.params.get(101, null);
            // 创建转发器
            this.forwarder = new InterstitialForwarder(listener);
            this.forwarder.requestId = requestId;
            this.forwarder.adapterName = adapter.getPlatformName();
            AdRequest.pegBusiness("ad_send", requestId, adapter.getPlatformName());
            // The forwarder, not the raw listener, goes to the adapter so that close events pass
            // through onClosed above.
            adapter.loadInterstitial(forwarder, this.context, adInfo, this.params);

        } else if (listener != null) {
            // The adapter is null here, so the listener gets INTERNAL_ERROR with a null adapter
            // argument.
            this.listener.onAdError(adapter, AdError.INTERNAL_ERROR);
        }
    }

    private InterstitialForwarder forwarder;

    @Override
    public void run() {
        this.load();
    }
}
