/*
 * A frame view that loads one banner for a slot: loadAd stores the slot id in params, listens on
 * the TaskRunner event bus and submits a mediation fetch. When the runner posts a Failure event
 * named after the slot, the view stops listening, reads the slot's cached source list and starts
 * BannerLoaders on it one at a time. loading and nextSource are the shared state: nextSource walks
 * the list and stopLoading ends the walk.
 */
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
import com.ucweb.union.base.util.StringUtil;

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
     * Asks the mediation service to refresh the slot's sources, and loads from them once it has
     * finished.
     */
    public void loadAd(String slotId) {
        params.put(101, slotId);
        TaskRunner runner = ServiceLocator.get(TaskRunner.class);
        // Checked so that calling loadAd again before the event arrives does not register the view
        // twice.
        if (!runner.eventBus.isRegistered(this)) {
            runner.eventBus.register(this);
        }
        runner.submit(new AdMasterMediation(slotId));
    }

    /**
     * The runner has finished a source: for this slot, the sources it cached are loaded.
     */
    public void onEventMainThread(TaskRunner.Failure failure) {
        String slotId = params.get(101, null);
        // Events for other slots are ignored and leave the view registered.
        if (!StringUtil.isEqual(failure.name, slotId)) {
            return;
        }
        ServiceLocator.get(TaskRunner.class).eventBus.unregister(this);
        sources = ServiceLocator.get(AdListCache.class).parseAdList(slotId);
        nextSource = 0;
        loading = true;
        // An empty or missing list fails at once: loading is turned off and the listener, if set,
        // gets NO_FILL.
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
        // With two sources, the first call starts index 0 and the second index 1; a third returns
        // false.
        if (!loading || sources == null || nextSource >= sources.size()) {
            return false;
        }
        BannerLoader loader = new BannerLoader(getContext());
        loader.adInfo = sources.get(nextSource++);
        loader.params = params;
        loader.listener = new AdRequest(this);
        loader.adapter = new UnionAdapter();
        loader.load();
        return true;
    }

    void stopLoading() {
        loading = false;
    }
}
