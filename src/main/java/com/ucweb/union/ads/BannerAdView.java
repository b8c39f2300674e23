package com.ucweb.union.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ucweb.union.ads.common.request.TaskRunner;
import com.ucweb.union.ads.common.source.model.AdInfo;
import com.ucweb.union.ads.mediation.admaster.AdMasterMediation;
import com.ucweb.union.ads.mediation.admaster.cache.AdListCache;
import com.ucweb.union.ads.mediation.loader.BannerLoader;
import com.ucweb.union.ads.mediation.union.UnionAdapter;
import com.ucweb.union.base.params.Params;
import com.ucweb.union.base.service.ServiceLocator;

import java.util.List;

/**
 * Shows a banner of a slot, trying the slot's sources in order until one fills.
 */
public class BannerAdView extends FrameLayout {
    /** 101: the slot id. */
    public final Params params = new Params();
    public AdListener adListener;
    View adView;
    private List<AdInfo> sources;
    private int nextSource;
    private boolean loading;

    public BannerAdView(Context context) {
        super(context);
    }

    /**
     * Loads from the sources cached for the slot, and asks the mediation service to refresh them.
     */
    public void loadAd(String slotId) {
        params.put(101, slotId);
        sources = ServiceLocator.get(AdListCache.class).parseAdList(slotId);
        ServiceLocator.get(TaskRunner.class).submit(new AdMasterMediation(slotId));
        nextSource = 0;
        loading = true;
        if (!loadNext()) {
            stopLoading();
            if (adListener != null) {
                adListener.onAdError(this, AdError.NO_FILL);
            }
        }
    }

    /**
     * Starts the next source; false when none is left.
     */
    boolean loadNext() {
        if (!loading || sources == null || nextSource >= sources.size()) {
            return false;
        }
        BannerLoader loader = new BannerLoader(getContext());
        loader.adInfo = sources.get(nextSource++);
        loader.params = params;
        loader.listener = new AdRequest$1(this);
        loader.adapter = new UnionAdapter();
        loader.load();
        return true;
    }

    void stopLoading() {
        loading = false;
    }
}
