/*
 * Uploads the finished log files of queued LogRequests, one request at a time, through a state
 * machine driven by StateEvents on the shared bus. State 1 takes a request. scanTask then lists,
 * on a worker, the files in the target's doneDir that match its prefix. uploadTask POSTs about 512
 * KB of them as one octet-stream body, and responseListener deletes the sent files when the
 * request accepts the response. current, files and uploaded carry the work across these threads
 * and steps.
 */
package com.ucweb.union.ads.common.log;

import static com.ucweb.union.ads.AdRequest.closeQuietly;
import static com.ucweb.union.ads.AdRequest.log;

import com.ucweb.union.ads.common.log.model.LogRequest;
import com.ucweb.union.base.env.SdkEnv;
import com.ucweb.union.base.event.state.StateEvent;
import com.ucweb.union.base.thread.TaskExecutor;
import com.ucweb.union.filequeue.QueuedFileWriter;
import com.ucweb.union.http.HttpCallback;
import com.ucweb.union.http.HttpClient;
import com.ucweb.union.http.HttpError;
import com.ucweb.union.http.HttpRequest;
import com.ucweb.union.http.HttpResponse;
import com.ucweb.union.http.MediaType;
import com.ucweb.union.http.RequestBody;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import de.greenrobot.event.EventBus;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;

public class LogUploader {
    private static final String TAG = "LogUploader";
    final EventBus bus;
    private int state;
    private final Runnable scanTask;
    private Queue<File> files;
    private final Runnable uploadTask;
    private List<File> uploaded;
    private final HttpCallback responseListener;
    private final HttpClient httpClient;
    final Queue<LogRequest> pending;
    private LogRequest current;
    /**
     * Holds the upload URL per key, and taskTypes holds the LogRequest subclass per key;
     * LogManager.register sets both.
     */
    final Map<String, String> urls;
    final Map<String, Class<? extends LogRequest>> taskTypes;

    public LogUploader(EventBus bus) {
        this.scanTask = new Runnable() {
            @Override
            public final void run() {
                QueuedFileWriter target = current.getTarget();
                SdkEnv.checkWorkerThread();

                QueuedFileWriter.PrefixFilter filter = new QueuedFileWriter.PrefixFilter(target.prefix);
                File[] listed = new File(target.doneDir).listFiles(filter);
                // listFiles gives null when doneDir is missing or cannot be listed. That case and
                // an empty listing both lead to state 4, which finishes the request with nothing
                // sent.
                List<File> doneFiles = listed != null ? Arrays.asList(listed) : null;

                boolean found = doneFiles != null && !doneFiles.isEmpty();
                if (found) {
                    files = new ArrayDeque<File>(doneFiles);
                }
                int next = found ? 3 : 4;

                StateEvent event = new StateEvent(LogUploader.this, next, 0);
                LogUploader.this.bus.post(event);
            }
        };
        this.uploadTask = new Runnable() {
            @Override
            public final void run() {
                Buffer sink = new Buffer();
                BufferedSink genericSink = Okio.buffer((Sink) sink);
                uploaded = new ArrayList<File>();

                // Read the done files until about 512 KB are collected
                long total = 0L;
                // A file is added whole before the size check, so a batch can pass 524288 bytes by
                // one file. For example, files of 300 KB, 300 KB and 100 KB give a 600 KB batch of
                // the first two and leave the third in files for the next round of state 3.
                while (!files.isEmpty()) {
                    File file = files.poll();
                    // Missing, unreadable or failing files leave the queue without joining
                    // uploaded, so they are not deleted after the upload.
                    if (!file.exists() || !file.canRead()) {
                        continue;
                    }

                    BufferedSource bufferedSource = null;
                    long count;
                    try {
                        bufferedSource = Okio.buffer(Okio.source(file));
                        count = bufferedSource.readAll(genericSink);
                    } catch (IOException e) {
                        if (bufferedSource != null) {
                            closeQuietly(bufferedSource);
                        }
                        continue;
                    } catch (Throwable t) {
                        if (bufferedSource != null) {
                            closeQuietly(bufferedSource);
                        }
                        throw t;
                    }
                    total += count;

                    closeQuietly(bufferedSource);
                    uploaded.add(file);
                    if (total > 524288L) {
                        break;
                    }
                }

                // When every remaining file was skipped, state 5 stops the uploader without
                // posting TaskDone.
                if (uploaded.isEmpty()) {
                    StateEvent event = new StateEvent(LogUploader.this, 5, 0);
                    LogUploader.this.bus.post(event);
                } else {
                    // Closing the BufferedSink flushes its bytes into the Buffer before the Buffer
                    // becomes the request body.
                    closeQuietly(genericSink);
                    String url = current.getUrl();
                    log(TAG, "Final logging url[%s]", url);
                    MediaType type = MediaType.parse("application/octet-stream");
                    RequestBody requestBody = new RequestBody(type, sink);

                    HttpRequest request = HttpRequest.newBuilder().url(url).method("POST", requestBody).build();

                    httpClient.newCall(request).enqueue(responseListener);
                }
            }
        };
        this.responseListener = new HttpCallback() {
            private void process(HttpResponse response) {
                int code = response != null ? response.code : -1;
                String resp = response != null ? response.message : "null resp";
                log(TAG, "Response[%d][%s]", code, resp);

                // onFailure passes a null response here, and accept receives it as well. Files are
                // deleted only when accept returns true; otherwise they stay in doneDir for a
                // later scan.
                boolean success = current.accept(response);
                if (success) {
                    for (File file : uploaded) {
                        file.delete();
                    }
                }

                // The next state does not depend on the result: remaining files give another
                // batch, and none finishes the request with param 0.
                int nextState = files.isEmpty() ? 4 : 3;
                StateEvent event = new StateEvent(LogUploader.this, nextState, 0);
                LogUploader.this.bus.post(event);
            }

            @Override
            public final void onFailure(HttpRequest request, HttpError error) {
                process(null);
            }

            @Override
            public final void onResponse(HttpResponse response) {
                process(response);
            }
        };
        this.bus = bus;
        this.httpClient = new HttpClient();

        this.pending = new ConcurrentLinkedQueue<LogRequest>();

        this.urls = new HashMap<String, String>();
        this.taskTypes = new HashMap<String, Class<? extends LogRequest>>();
    }

    // States: 1 take the next request, 2 scan its files, 3 upload a batch, 4 finish the request, 5 stop
    public void onEventMainThread(StateEvent event) {
        if (!event.isFor(this)) {
            return;
        }

        state = event.state;
        int params = event.param;

        // States run back to back within one event until a step hands work to another thread
        // (params 1) or sets no next state (0). The worker and the HTTP callback resume the
        // machine by posting a new StateEvent.
        do {
            int next = state;
            state = 0;

            switch (next) {
                case 1: {
                    this.current = pending.poll();
                    state = 2;
                    params = 0;
                    break;
                }
                case 2: {
                    // scanTask replaces files only when it finds some, so clearing files here
                    // keeps a previous request's leftovers from being uploaded.
                    files = null;
                    params = 1;
                    TaskExecutor.DEFAULT.execute(scanTask);
                    break;
                }
                case 3: {
                    params = 1;
                    TaskExecutor.DEFAULT.execute(uploadTask);
                    break;
                }
                case 4: {
                    // Every StateEvent posted in this class carries param 0, so this branch runs
                    // in those cases. It posts TaskDone with the request's name, then takes the
                    // next request, or stops when the queue is empty.
                    if (params == 0) {
                        String name = current.getName();

                        TaskDone done = new TaskDone(name);
                        bus.post(done);
                        if (pending.isEmpty()) {
                            next = 5;
                        } else {
                            next = 1;
                        }
                    } else {
                        next = 5;
                    }

                    current = null;
                    state = next;
                    break;
                }
                case 5: {
                    // Unsubscribing marks the uploader idle; LogManager subscribes it again and
                    // posts state 1 for the next request.
                    bus.unregister(this);
                    break;
                }
            }

            if (params == 1 || state == 0) {
                break;
            }
        } while (true);
    }

    public static final class TaskDone {
        public final String name;
        public TaskDone(String name) {
            this.name = name;
        }
    }
}
