/*
 * An adapter that loads a banner from one source, with extras, and then hands out its view.
 */
package com.ucweb.union.ads.mediation.api;

import android.content.Context;
import android.view.ViewGroup;

import com.ucweb.union.ads.common.source.model.AdInfo;
import com.ucweb.union.base.params.Params;

public interface BannerAdapter extends AdEvent {
    void loadBanner(BannerListener listener, Context context, AdInfo adInfo, Params extras);

    ViewGroup getBannerView();
}
