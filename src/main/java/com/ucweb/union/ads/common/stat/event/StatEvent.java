/*
 * A log entry that fills type, pos and loc, then the creation time in milliseconds, in that order.
 */
package com.ucweb.union.ads.common.stat.event;

import com.ucweb.union.ads.common.log.model.LogEntry;

public class StatEvent extends LogEntry {
    public StatEvent(String type, String pos, String loc) {
        put("type", type);
        put("pos", pos);
        put("loc", loc);
        put("time", String.valueOf(System.currentTimeMillis()));
    }
}
