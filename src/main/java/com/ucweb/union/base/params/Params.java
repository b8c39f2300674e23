/*
 * A small typed map from int keys to values, filled by chained put calls and read back with a
 * fallback.
 */
package com.ucweb.union.base.params;

import android.util.SparseArray;

/**
 * Values under int keys.
 */
public final class Params {
    private final SparseArray<Object> values = new SparseArray<>();

    public Params put(int key, Object value) {
        values.put(key, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(int key, T defaultValue) {
        Object value = values.get(key);
        // A stored null reads as missing and yields defaultValue; the cast is unchecked, so a
        // wrong T fails only where the caller uses the result.
        return value == null ? defaultValue : (T) value;
    }
}
