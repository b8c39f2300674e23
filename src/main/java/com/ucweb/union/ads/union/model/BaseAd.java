/*
 * Keeps ad fields in a Params store under integer keys. Subclasses fill the store in their
 * constructors, and the getters here read keys 2001 and 2002 back, returning null when nothing was
 * stored. Static factories build SimpleAd or NativeAd from JSON, and parseStringList turns JSON
 * arrays into string lists.
 */
package com.ucweb.union.ads.union.model;

import com.ucweb.union.ads.AdSize;
import com.ucweb.union.base.params.Params;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for ad models backed by a value store.
 */
public class BaseAd {

    protected final Params store = new Params();

    protected BaseAd() {}

    public static SimpleAd createSimpleAd(JSONObject adJson)
    {
        return new SimpleAd(adJson);
    }

    public static NativeAd createNativeAd(JSONObject adJson, AdSize adSize)
    {
        return new NativeAd(adJson, adSize);
    }

    protected static List<String> parseStringList(JSONArray links)
    {
        List<String> linksList = new ArrayList<String>();
        // A null array gives an empty list, never null.
        if (links == null) return linksList;
        int size = links.length();
        for (int i = 0; i < size; i++)
            try
            {
                linksList.add(links.getString(i));
            }
            catch (JSONException e)
            {
                // An entry that getString cannot read is skipped after its trace is printed, so
                // the result can be shorter than the array.
                e.printStackTrace();
            }
        return linksList;
    }

    /**
     * @return Click url of the ad, null if none was stored.
     */
    public final String getClickUrl()
    {
        return store.get(2001, null);
    }

    public final List<String> getBeacons()
    {
        // NativeAd always stores this key as a list parsed from "beacons", which may be empty.
        return store.get(2002, null);
    }
}
