package com.ucweb.union.ads.union.model;

import java.util.List;

import org.json.JSONObject;

/**
 * A text ad, as banners and interstitials show it.
 */
public class SimpleAd extends BaseAd {

    SimpleAd(JSONObject controller)
    {
        store.put(2001, controller.optString("click_url", ""));
        store.put(2002, parseStringList(controller.optJSONArray("beacons")));
        store.put(3001, controller.optString("title", ""));
        store.put(3002, parseStringList(controller.optJSONArray("click_tracks")));
    }

    public final String getTitle()
    {
        return store.get(3001, "");
    }

    public final List<String> getClickTracks()
    {
        return store.get(3002, null);
    }
}
