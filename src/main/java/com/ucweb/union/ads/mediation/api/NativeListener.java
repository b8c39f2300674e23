/*
 * Native callbacks: the AdConfig events plus a load that carries the loader and ad params.
 */
package com.ucweb.union.ads.mediation.api;

import com.ucweb.union.ads.mediation.loader.AdLoader;
import com.ucweb.union.base.params.Params;

public interface NativeListener extends AdConfig {
    void onNativeAdLoaded(AdEvent event, AdLoader loader, Params adParams);
}
