/*
 * Builds a Call per request; enqueue hands the blocking exchange to TaskExecutor.DEFAULT, and
 * execute opens the connection, writes any body, reads the whole response into memory and
 * disconnects. Any IOException or RuntimeException becomes onFailure with code -1, while every
 * HTTP status, 4xx and 5xx included, comes back through onResponse. All calls share that one
 * worker thread, so they run one at a time in the order they were enqueued.
 */
package com.ucweb.union.http;

import com.ucweb.union.base.thread.TaskExecutor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okio.Okio;

/**
 * Sends requests over HttpURLConnection on the SDK's worker thread and answers there.
 */
public class HttpClient {
    public Call newCall(HttpRequest request) {
        return new Call(request);
    }

    public static final class Call {
        private final HttpRequest request;

        Call(HttpRequest request) {
            this.request = request;
        }

        /**
         * Returns at once; the callback runs later on the worker thread, after every task queued
         * before it.
         */
        public void enqueue(final HttpCallback callback) {
            TaskExecutor.DEFAULT.execute(new Runnable() {
                @Override
                public void run() {
                    HttpResponse response;
                    try {
                        response = execute();
                    } catch (IOException | RuntimeException e) {
                        callback.onFailure(request, new HttpError(-1, e));
                        return;
                    }
                    callback.onResponse(response);
                }
            });
        }

        private HttpResponse execute() throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
            try {
                // Connect and each read are bounded at 30 seconds, so a silent server ends in a
                // SocketTimeoutException that reaches onFailure.
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                connection.setRequestMethod(request.method);
                if (request.body != null) {
                    // Only a body turns on output; a request without one never opens the output
                    // stream or sends Content-Type.
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", request.body.contentType.toString());
                    try (OutputStream out = connection.getOutputStream()) {
                        // copyTo copies without consuming the Buffer, so the same RequestBody can
                        // be sent again.
                        request.body.content.copyTo(out);
                    }
                }
                // getResponseCode sends the request if it has not gone yet, and gives -1 when the
                // reply is not valid HTTP.
                int code = connection.getResponseCode();
                // From 400 up the body sits in the error stream; getInputStream would throw there
                // instead of returning it.
                InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                // getErrorStream can give null, for example when there is no body, and that
                // becomes an empty array.
                byte[] body = in == null ? new byte[0] : Okio.buffer(Okio.source(in)).readByteArray();
                return new HttpResponse(code, connection.getResponseMessage(), body);
            } finally {
                // Disconnects in finally, so a failed write or read also releases the connection.
                connection.disconnect();
            }
        }
    }
}
