/*
 * An adapter that loads a full-screen ad from one source, with extras, and shows it when asked.
 */
package com.ucweb.union.ads.mediation.api;

import android.content.Context;

import com.ucweb.union.ads.common.source.model.AdInfo;
import com.ucweb.union.base.params.Params;

public interface InterstitialAdapter extends AdEvent {
    void loadInterstitial(InterstitialListener listener, Context context, AdInfo adInfo, Params extras);

    void showInterstitial();
}
