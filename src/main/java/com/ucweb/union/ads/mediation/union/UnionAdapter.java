/*
 * Backs the banner, interstitial and native formats with the SDK's own Union ad classes, reported
 * under the platform name "union". Each load method builds a UnionAdListener that turns Union
 * callbacks into the mediation listener's calls with this adapter as the source, stores the new
 * Union ad object in a field and starts its request. Errors are always delivered on the main
 * thread. Native loading also uses a static cache shared by UnionNative: it is cleared after
 * expire_min minutes and served directly when not empty. The view and show methods act on the ad
 * object from the latest load.
 */
package com.ucweb.union.ads.mediation.union;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdException;
import com.ucweb.union.ads.AdRequest;
import com.ucweb.union.ads.NativeAdAssets;
import com.ucweb.union.ads.common.source.model.AdInfo;
import com.ucweb.union.ads.mediation.api.BannerAdapter;
import com.ucweb.union.ads.mediation.api.BannerListener;
import com.ucweb.union.ads.mediation.api.InterstitialAdapter;
import com.ucweb.union.ads.mediation.api.InterstitialListener;
import com.ucweb.union.ads.mediation.api.NativeAdapter;
import com.ucweb.union.ads.mediation.api.NativeListener;
import com.ucweb.union.ads.mediation.loader.AdLoader;
import com.ucweb.union.ads.union.InterstitialActivity;
import com.ucweb.union.ads.union.UnionAd;
import com.ucweb.union.ads.union.UnionAdListener;
import com.ucweb.union.ads.union.UnionBanner;
import com.ucweb.union.ads.union.UnionInterstitial;
import com.ucweb.union.ads.union.UnionNative;
import com.ucweb.union.ads.union.config.remote.RemoteConfig;
import com.ucweb.union.ads.union.model.NativeAd;
import com.ucweb.union.base.component.MainHandler;
import com.ucweb.union.base.env.SdkEnv;
import com.ucweb.union.base.params.Params;
import com.ucweb.union.base.service.ServiceLocator;

import java.util.List;

public final class UnionAdapter implements InterstitialAdapter, BannerAdapter, NativeAdapter {
    //---------------------------------------------------------------------------------

    @Override
    public final String getPlatformName() {
        // This is the name the loaders record as adapterName and pass in the "ad_send" event.
        return "union";
    }

    //---------------------------------------------------------------------------------

    private UnionBanner bannerAd;

    /**
     * context and extras are not used; the request is driven only by adInfo and the listener built
     * here.
     */
    @Override
    public final void loadBanner(final BannerListener listener, final Context context,
                                 final AdInfo adInfo, final Params extras) {

        final UnionAdapter adapter = this;
        final UnionAdListener unionListener = new UnionAdListener() {

            @Override
            public final void onAdLoaded(UnionAd ad) {
                listener.onAdLoaded(adapter);
            }

            @Override
            public final void onAdShow() {
                listener.onAdShow(adapter);
            }

            @Override
            public final void onAdError(final AdError adError) {
                // 在主线程上回调错误
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdError(adapter, adError);
                    }
                };
                // Runs the callback inline when already on the main thread, otherwise posts it
                // through MainHandler, so the listener only ever sees errors on the main thread.
                if (SdkEnv.isMainThread()) {
                    runnable.run();
                } else {
                    MainHandler.post(runnable);
                }
            }

            @Override
            public final void onAdClosed() {
                // A closed Union banner is reported as dismissed, matching BannerListener's
                // naming.
                listener.onDismissed(adapter);
            }

            @Override
            public final void onAdClicked() {
                listener.onClicked(adapter);
            }
        };
        // 请求到bannerAd中
        bannerAd = new UnionBanner(adInfo, unionListener);
        // 开始请求数据
        bannerAd.adRequest.start();
    }

    @Override
    public final ViewGroup getBannerView() {
        // bannerAd is set only by loadBanner, so this must be called after a load.
        return bannerAd.adView;
    }

    //---------------------------------------------------------------------------------

    private UnionInterstitial interstitialAd;

    /**
     * 开始加载插页广告
     */
    @Override
    public final void loadInterstitial(final InterstitialListener listener, final Context context,
                                       final AdInfo adInfo, final Params extras) {
        // Any exception thrown while building or starting the interstitial is swallowed, and the
        // listener then hears nothing.
        try {
            final UnionAdapter adapter = this;
            final UnionAdListener unionListener = new UnionAdListener() {

                @Override
                public final void onAdLoaded(UnionAd ad) {
                    listener.onAdLoaded(adapter);
                    // The listener is told first, then the ad is shown at once, so loading an
                    // interstitial also displays it.
                    ad.show();
                }

                @Override
                public final void onAdError(final AdError adError) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            listener.onAdError(adapter, adError);
                        }
                    };
                    if (SdkEnv.isMainThread()) {
                        runnable.run();
                    } else {
                        MainHandler.post(runnable);
                    }
                }

                @Override
                public final void onAdShow() {
                    listener.onAdShow(adapter);
                }

                @Override
                public final void onAdClicked() {
                    listener.onClicked(adapter);
                }

                @Override
                public final void onAdClosed() {
                    listener.onClosed(adapter);
                }
            };

            // 请求到interstitialAd中
            interstitialAd = new UnionInterstitial(adInfo, unionListener);
            // 开始请求数据
            interstitialAd.adRequest.start();

        } catch (Exception ex){
        }
    }

    @Override
    public final void showInterstitial() {
        // Does nothing until loadInterstitial has created an ad.
        if (interstitialAd != null) {
            Context appContext = AdRequest.applicationContext;
            Intent intent = new Intent(appContext, InterstitialActivity.class);
            // Starting an activity from the application context, not an activity, requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Only the id is passed; InterstitialActivity looks the ad up by "interstitial_id".
            intent.putExtra("interstitial_id", interstitialAd.interstitialId);
            appContext.startActivity(intent);
        }
    }

    //---------------------------------------------------------------------------------

    public AdLoader loader;

    //---------------------------------------------------------------------------------

    UnionNative nativeAd;

    @Override
    public void loadNative(final NativeListener listener, final Context context,
                           final AdInfo adInfo, final Params extras) throws AdException {
        // A loader must be set before loading, because it is handed back in onNativeAdLoaded.
        // NativeLoader catches this exception, logs it and passes an internal error on.
        if (loader == null) {
            throw new AdException("union Loader is undefined, you should constructed with a loader UnionAdapter.withLoader");
        }

        final UnionAdapter adapter = this;
        final UnionAdListener unionListener = new UnionAdListener() {
            @Override
            public final void onAdLoaded(UnionAd ad) {
                // parse for native data model.
                NativeAd nativeAd = adapter.nativeAd.ad;
                Params adParams = new Params();
                List<NativeAdAssets.Image> images = nativeAd.getIcons();
                // first image
                adParams.put(201, (images == null) ? null : images.get(0));
                adParams.put(301, nativeAd.getBanners());
                adParams.put(101, nativeAd.getDescription());
                adParams.put(100, nativeAd.getAppName());
                adParams.put(102, nativeAd.getButtonText());
                adParams.put(104, nativeAd.getRating());
                listener.onNativeAdLoaded(adapter, adapter.loader, adParams);
            }

            @Override
            public final void onAdError(final AdError adError) {
                // 在主线程上回调错误
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdError(adapter, adError);
                    }
                };
                if (SdkEnv.isMainThread()) {
                    runnable.run();
                } else {
                    MainHandler.post(runnable);
                }
            }

            @Override
            public final void onAdShow() {
                listener.onAdShow(adapter);
            }

            @Override
            public final void onAdClicked() {
                listener.onClicked(adapter);
            }

            @Override
            public final void onAdClosed() {
            }
        };

        // 请求到nativeAd中
        nativeAd = new UnionNative(adInfo, unionListener, extras);

        // 缓存超过有效期（分钟）后清空
        long expire = ServiceLocator.get(RemoteConfig.class).getPreferences().getInt("expire_min", 20) * 60000L;
        // abs also clears the cache when the clock has moved backwards by more than the expiry,
        // not only when time has passed.
        if (Math.abs(System.currentTimeMillis() - UnionNative.lastLoadTime) > expire) {
            UnionNative.cachedAds.clear();
        }
        // 有缓存时直接使用缓存
        if (UnionNative.cachedAds.size() > 0) {
            // With a non-empty cache no network request is made; the cached ad is delivered and
            // the method returns before adRequest.start.
            nativeAd.deliverCachedAd();
            return;
        }

        // 开始请求数据
        nativeAd.adRequest.start();
    }

    //---------------------------------------------------------------------------------

    @Override
    public void registerNativeViews() {
        if (nativeAd != null) {
            nativeAd.register();
        }
    }

    @Override
    public void unregisterNativeViews() {
        if (nativeAd != null) {
            nativeAd.unregister();
        }
    }


    @Override
    public void bindClickViews(ViewGroup container, View... views) {
        if (nativeAd != null) {
            for (View view : views) {
                if (view != null) {
                    view.setOnClickListener(new UnionNative.ClickListener(nativeAd));
                }
            }
            // Views are registered once the click listeners are set; with no loaded ad nothing is
            // bound or registered.
            registerNativeViews();
        }
    }

    //---------------------------------------------------------------------------------
}
