/*
 * The two outcomes of an enqueued call; exactly one is invoked, on the SDK worker thread.
 */
package com.ucweb.union.http;

public interface HttpCallback {
    void onFailure(HttpRequest request, HttpError error);

    void onResponse(HttpResponse response);
}
