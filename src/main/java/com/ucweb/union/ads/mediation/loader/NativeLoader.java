/*
 * Runs one native ad request through a NativeAdapter. The caller sets adInfo, params, listener and
 * adapter, then calls load or run. load builds a NativeForwarder with the request id and platform
 * name, records "ad_send" and calls loadNative. If loadNative throws AdException, or the adapter
 * is missing, the listener gets INTERNAL_ERROR. When the forwarder gets a loaded ad, it first runs
 * MediationAdListener's load handling, then passes the event, loader and asset params to the
 * listener.
 */
package com.ucweb.union.ads.mediation.loader;

import android.content.Context;
import android.util.Log;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdException;
import com.ucweb.union.ads.AdRequest;
import com.ucweb.union.ads.common.source.model.AdInfo;
import com.ucweb.union.ads.mediation.api.AdConfig;
import com.ucweb.union.ads.mediation.api.AdEvent;
import com.ucweb.union.ads.mediation.api.NativeAdapter;
import com.ucweb.union.ads.mediation.api.NativeListener;
import com.ucweb.union.ads.mediation.listener.MediationAdListener;
import com.ucweb.union.base.params.Params;

/**
 * 广告加载的业务抽象
 */
public class NativeLoader implements AdLoader {

    private static final String TAG = "NativeLoader";

    private final Context context;

    @Override
    public final AdInfo getAdInfo() {
        return this.adInfo;
    }

    public NativeLoader(Context context) {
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
    public NativeListener listener;
    /**
     * 广告适配器
     */
    public NativeAdapter adapter;

    /**
     * Differs from the banner and interstitial forwarders in that it intercepts the load event
     * rather than a close event.
     */
    final class NativeForwarder extends MediationAdListener implements NativeListener {

        public NativeForwarder(AdConfig config) {
            super(config);
        }

        @Override
        public final void onNativeAdLoaded(AdEvent event, AdLoader loader, Params adParam) {
            // The base onAdLoaded runs before the listener sees the native ad, so whatever it
            // records is already in place when the listener reacts.
            super.onAdLoaded(event);
            listener.onNativeAdLoaded(event, loader, adParam);
        }
    }

    /**
     * 请求广告，允许事件转发。
     */
    public final void load() {
        if (this.adapter != null && this.listener != null) {
            // Params key 101 is the request id; params must be non-null whenever adapter and
            // listener are both set.
            final String requestId = this.params.get(101, null);
            // 创建转发器
            this.forwarder = new NativeForwarder(listener);
            this.forwarder.requestId = requestId;
            this.forwarder.adapterName = adapter.getPlatformName();
            AdRequest.pegBusiness("ad_send", requestId, adapter.getPlatformName());
            try {
                // loadNative can throw AdException synchronously, for example UnionAdapter throws
                // it when its loader is null; that is turned into a listener error here.
                adapter.loadNative(forwarder, this.context, adInfo, this.params);
            } catch (AdException e) {
                // For example when UnionAdapter has no loader: logged, and the listener is told.
                Log.i(TAG, e.getMessage());
                listener.onAdError(adapter, AdError.INTERNAL_ERROR);
            }
        } else if (listener != null) {
            // The adapter is null on this path, so the error carries a null adapter.
            listener.onAdError(adapter, AdError.INTERNAL_ERROR);
        } else {
            // With no listener there is nobody to notify, so only a log line records the failure.
            Log.i(TAG, "Request native data has occurs an error.");
        }
    }

    /**
     * Replaced on every load; it holds the forwarder for the latest request.
     */
    private NativeForwarder forwarder;

    @Override
    public void run() {
        this.load();
    }
}
