/*
 * Runs one banner ad request through a BannerAdapter. The caller fills the public adInfo, params,
 * listener and adapter fields, then calls load directly or through run. load wraps the listener in
 * a BannerForwarder that carries the request id and platform name, records an "ad_send" event and
 * hands the forwarder to the adapter, so adapter callbacks reach the listener through it.
 */
package com.ucweb.union.ads.mediation.loader;

import android.content.Context;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdRequest;
import com.ucweb.union.ads.common.source.model.AdInfo;
import com.ucweb.union.ads.mediation.api.AdConfig;
import com.ucweb.union.ads.mediation.api.AdEvent;
import com.ucweb.union.ads.mediation.api.BannerAdapter;
import com.ucweb.union.ads.mediation.api.BannerListener;
import com.ucweb.union.ads.mediation.listener.MediationAdListener;
import com.ucweb.union.base.params.Params;

public class BannerLoader implements AdLoader {

    private final Context context;

    @Override
    public final AdInfo getAdInfo() {
        return this.adInfo;
    }

    public BannerLoader(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // Lets the loader be posted as a task; it does exactly what load does.
        this.load();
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
    public BannerListener listener;
    /**
     * 广告适配器
     */
    public BannerAdapter adapter;

    /**
     * Inner class so it can reach the outer listener field; onDismissed is forwarded explicitly,
     * and other callbacks come from MediationAdListener.
     */
    final class BannerForwarder extends MediationAdListener implements BannerListener {

        public BannerForwarder(AdConfig config) {
            super(config);
        }

        @Override
        public final void onDismissed(AdEvent event) {
            // Reads the listener field at call time, so reassigning it after load changes who gets
            // the dismissal.
            listener.onDismissed(event);
        }
    }

    /**
     * 请求广告，允许事件转发。
     */
    public final void load() {
        // Both the adapter and the listener are required; params must also be set here, since it
        // is read without a null check.
        if (this.adapter != null && this.listener != null) {
            // 创建转发器
            final String requestId = this.params.get(101, null);
            // The listener itself is handed to MediationAdListener as the AdConfig.
            this.forwarder = new BannerForwarder(listener);
            this.forwarder.requestId = requestId;
            this.forwarder.adapterName = this.adapter.getPlatformName();
            // 记录统计值
            AdRequest.pegBusiness("ad_send", requestId, this.adapter.getPlatformName());
            // 开始加载
            this.adapter.loadBanner(forwarder, this.context, this.adInfo, this.params);

        } else if (listener != null) {
            // Reached only when the adapter is null, so the error is reported with a null adapter.
            // With no listener, load does nothing.
            this.listener.onAdError(adapter, AdError.INTERNAL_ERROR);
        }
    }

    /**
     * Holds the forwarder made by the latest load; each call replaces it.
     */
    private BannerForwarder forwarder;
}
