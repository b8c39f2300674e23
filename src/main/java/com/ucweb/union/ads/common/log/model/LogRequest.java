/*
 * Describes one log upload: the log key, returned by getName, the target url and the LogTarget
 * whose files are sent, plus the rule for accepting the server's reply.
 */
package com.ucweb.union.ads.common.log.model;

import com.ucweb.union.ads.common.log.store.LogTarget;
import com.ucweb.union.http.HttpResponse;

/**
 * One upload of a key's finished log files to url.
 */
public class LogRequest {
    private final String key;
    private final String url;
    private final LogTarget target;

    public LogRequest(String key, String url, LogTarget target) {
        this.key = key;
        this.url = url;
        this.target = target;
    }

    public LogTarget getTarget() {
        return target;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return key;
    }

    /**
     * A batch counts as delivered only when the server answered with success.
     */
    public boolean accept(HttpResponse response) {
        // A null response counts as failed, the same as a non-success status.
        return response != null && response.isSuccessful();
    }
}
