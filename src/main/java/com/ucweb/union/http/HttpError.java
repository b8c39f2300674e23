/*
 * An unchecked exception carrying an int code beside its cause; HttpClient uses -1 for every
 * transport failure.
 */
package com.ucweb.union.http;

/**
 * The one failure type of the HTTP layer.
 */
public class HttpError extends RuntimeException {
    public final int code;

    public HttpError(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }
}
