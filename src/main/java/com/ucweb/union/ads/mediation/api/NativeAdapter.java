/*
 * An adapter for native ads: loading can throw AdException, it has register and unregister steps
 * for the ad's views, and it binds click handling to given views within a container.
 */
package com.ucweb.union.ads.mediation.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ucweb.union.ads.AdException;
import com.ucweb.union.ads.common.source.model.AdInfo;
import com.ucweb.union.base.params.Params;

public interface NativeAdapter extends AdEvent {
    void loadNative(NativeListener listener, Context context, AdInfo adInfo, Params extras) throws AdException;

    void registerNativeViews();

    void unregisterNativeViews();

    void bindClickViews(ViewGroup container, View... views);
}
