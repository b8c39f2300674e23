/*
 * The contract TaskRunner fetches through: a name and key, a validity time, the HTTP request to
 * send, a check of the reply and a failure callback.
 */
package com.ucweb.union.ads.common.request;

import com.ucweb.union.http.HttpError;
import com.ucweb.union.http.HttpRequest;
import com.ucweb.union.http.HttpResponse;

/**
 * Something that TaskRunner fetches: its result stays valid for getDuration after a fetch.
 */
public interface MediationAdSource {
    String getName();

    String getKey();

    long getDuration();

    HttpRequest getRequest();

    boolean accept(HttpResponse response);

    void onFailure(HttpRequest request, HttpError error);
}
