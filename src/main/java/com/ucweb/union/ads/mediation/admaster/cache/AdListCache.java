/*
 * Stores each publisher's advertiser list as JSON text in a preference store named "AMMD" plus the
 * SDK's store suffix. parseAdList reads that text back and turns each array element into an
 * AdInfo, returning null whenever there is nothing usable.
 */
package com.ucweb.union.ads.mediation.admaster.cache;

import com.ucweb.union.ads.common.source.model.AdInfo;
import com.ucweb.union.base.env.SdkEnv;
import com.ucweb.union.base.util.StringUtil;
import com.ucweb.union.filequeue.PrefsStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 缓存广告列表
 */
public class AdListCache extends PrefsStore {
    protected AdListCache() {
        super("AMMD" + SdkEnv.getStoreSuffix());
    }

    public final List<AdInfo> parseAdList(String pubId) {
        // A missing entry yields null and an empty one yields "", and both lead to the null return
        // below.
        String adSetOfPublisher = this.getString(pubId, null);
        if (StringUtil.isEmpty(adSetOfPublisher)) {
            return null;
        }

        JSONArray array = null;
        try {
            array = new JSONArray(adSetOfPublisher);
        } catch (JSONException e) {
        }
        // Text that is not valid JSON ends up here as null too, so callers see a single "no ads"
        // result (null) for a missing entry, an empty entry, invalid JSON or an empty array.
        if (array == null || array.length() == 0) {
            return null;
        }

        final List<AdInfo> adInfos = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); ++i) {
            // optJSONObject gives null for an element that is not an object, and that null is
            // passed to AdInfo unchecked.
            adInfos.add(new AdInfo(array.optJSONObject(i)));
        }
        return adInfos;
    }
}
