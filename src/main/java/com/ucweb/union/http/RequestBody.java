/*
 * Pairs a media type with the bytes to send; HttpClient writes the type as the Content-Type header
 * and copies the content onto the connection.
 */
package com.ucweb.union.http;

import okio.Buffer;

public final class RequestBody {
    public final MediaType contentType;
    public final Buffer content;

    public RequestBody(MediaType contentType, Buffer content) {
        this.contentType = contentType;
        this.content = content;
    }
}
