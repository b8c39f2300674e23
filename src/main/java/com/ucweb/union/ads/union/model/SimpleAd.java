/*
 * A text ad built from one JSON object: the constructor copies its click url, beacons, title and
 * click tracks into store under numeric keys, and two getters read back title and tracks.
 */
package com.ucweb.union.ads.union.model;

import java.util.List;

import org.json.JSONObject;

/**
 * A text ad, as banners and interstitials show it.
 */
public class SimpleAd extends BaseAd {

    SimpleAd(JSONObject adJson)
    {
        store.put(2001, adJson.optString("click_url", ""));
        store.put(2002, parseStringList(adJson.optJSONArray("beacons")));
        store.put(3001, adJson.optString("title", ""));
        store.put(3002, parseStringList(adJson.optJSONArray("click_tracks")));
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
