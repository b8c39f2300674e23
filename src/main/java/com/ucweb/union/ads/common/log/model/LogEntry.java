/*
 * Collects a stats line's fields in a LinkedHashMap and writes them out through org.json;
 * subclasses fill it with put, which they cannot override.
 */
package com.ucweb.union.ads.common.log.model;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One stats line: its fields in the order they were put, written as a JSON object. immediate asks
 * for the log file to be closed, and so uploaded, right after the line is written.
 */
public class LogEntry {
    private final Map<String, String> fields = new LinkedHashMap<>();
    public boolean immediate;

    public final void put(String key, String value) {
        // Putting a key twice replaces its value but keeps its first position.
        fields.put(key, value);
    }

    @Override
    public String toString() {
        return new JSONObject(fields).toString();
    }
}
