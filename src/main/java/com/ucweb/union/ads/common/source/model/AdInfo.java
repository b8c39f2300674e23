/*
 * Wraps one source's JSON object in JsonParams, adding no fields or methods of its own.
 */
package com.ucweb.union.ads.common.source.model;

import com.ucweb.union.json.JsonParams;

import org.json.JSONObject;

/**
 * One ad source of a publisher, as the mediation service lists it.
 */
public class AdInfo extends JsonParams {
    public AdInfo(JSONObject jsonObject) {
        super(jsonObject);
    }
}
