/*
 * Wraps a JSONObject that may be null and reads string and int values from it, giving null or 0
 * when the object or key is absent.
 */
package com.ucweb.union.json;

import org.json.JSONObject;

public abstract class JsonParams {
    private final JSONObject json;

    public JsonParams(JSONObject jsonObject) {
        this.json = jsonObject;
    }

    public final String getString(String key) {
        if(json != null) {
            return json.optString(key, null);
        }
        return null;
    }

    /**
     * A stored 0 and a missing key both return 0, so callers cannot tell the two apart.
     */
    public final int getInt(String key) {
        if(json != null) {
            return json.optInt(key, 0);
        }
        return 0;
    }

}
