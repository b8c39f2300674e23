/*
 * An immutable request of URL, method and optional body, made only through its Builder.
 */
package com.ucweb.union.http;

public final class HttpRequest {
    public final String url;
    public final String method;
    public final RequestBody body;

    private HttpRequest(Builder builder) {
        url = builder.url;
        method = builder.method;
        body = builder.body;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String url;
        /**
         * GET with no body until method() is called.
         */
        private String method = "GET";
        private RequestBody body;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Sets method and body together; a null body means no output and no Content-Type header.
         */
        public Builder method(String method, RequestBody body) {
            this.method = method;
            this.body = body;
            return this;
        }

        /**
         * Nothing is checked here; a null or malformed url fails when HttpClient builds a URL from
         * it, and reaches the callback as a failure.
         */
        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
