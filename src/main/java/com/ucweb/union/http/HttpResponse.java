/*
 * Holds the status, the message and the whole body read by HttpClient; success means a 2xx status.
 */
package com.ucweb.union.http;

import java.nio.charset.StandardCharsets;

public final class HttpResponse {
    public final int code;
    public final String message;
    public final Body body;

    public HttpResponse(int code, String message, byte[] body) {
        this.code = code;
        this.message = message;
        this.body = new Body(body);
    }

    public boolean isSuccessful() {
        // Only 200 to 299 count, so a 304 and a 404 both give false.
        return code >= 200 && code < 300;
    }

    public static final class Body {
        private final byte[] bytes;

        Body(byte[] bytes) {
            this.bytes = bytes;
        }

        public String string() {
            // Always decodes as UTF-8, whatever charset the server named, and builds a new String
            // on each call.
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }
}
