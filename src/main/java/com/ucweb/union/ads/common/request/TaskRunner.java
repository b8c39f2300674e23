/*
 * Runs queued MediationAdSource requests one at a time through a StateEvent state machine on its
 * own bus, handled on the main thread. For each source it reads TimestampStore to see whether a
 * stored result is still inside its validity interval, sends the source's HttpRequest only when it
 * is not, and lets the source judge the response. The current source stays at the head of pending
 * until state 4 polls it, which is why the HTTP callback reads it with peek. Each finished source
 * posts a Failure event with code 1000 or 1001.
 */
package com.ucweb.union.ads.common.request;

import com.ucweb.union.ads.common.request.store.TimestampStore;
import com.ucweb.union.base.event.state.StateEvent;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.base.util.StringUtil;
import com.ucweb.union.http.HttpCallback;
import com.ucweb.union.http.HttpClient;
import com.ucweb.union.http.HttpError;
import com.ucweb.union.http.HttpRequest;
import com.ucweb.union.http.HttpResponse;

import java.util.LinkedList;
import java.util.Queue;

import de.greenrobot.event.EventBus;

public class TaskRunner {
    private final HttpClient httpClient;
    private final Queue<MediationAdSource> pending;
    public final EventBus eventBus;
    /**
     * True from state 1 until state 4 empties the queue. While it is true, submit only enqueues,
     * and the running loop reaches the new source.
     */
    private volatile boolean busy;
    private int state;
    private final HttpCallback listener = new HttpCallback() {
        @Override
        public final void onFailure(HttpRequest request, HttpError error) {
            MediationAdSource source = pending.peek();
            source.onFailure(request, error);
            eventBus.post(new StateEvent(TaskRunner.this, 4, -1));
        }

        @Override
        public final void onResponse(HttpResponse response) {
            MediationAdSource source = pending.peek();

            // On acceptance, the source's duration is stored under eetm_ plus its key as the
            // validity interval. The fetch time under tm_ is written later, in state 4.
            boolean accept = source.accept(response);
            if (accept) {
                ServiceLocator.get(TimestampStore.class).put("eetm_" + source.getKey(), source.getDuration());
            }

            eventBus.post(new StateEvent(TaskRunner.this, 4, accept ? 0 : -1));
        }
    };

    protected TaskRunner() {
        this(EventBus.builder().build(), new HttpClient());
    }

    private TaskRunner(EventBus bus, HttpClient client) {
        eventBus = bus;
        eventBus.register(this);
        httpClient = client;
        pending = new LinkedList<MediationAdSource>();
    }

    public final void submit(MediationAdSource source) {
        this.pending.add(source);
        if (busy) {
            return;
        }

        StateEvent event = new StateEvent(this, 1, 0);
        eventBus.post(event);
    }


    // States: 1 start, 2 check the stored result, 3 send the request, 4 finish the current source.
    // Params in state 4: 0 fetched, 2 stored result still valid, -1 failed.
    public void onEventMainThread(StateEvent event) {
        if (!event.isFor(this)) {
            return;
        }

        state = event.state;
        int params = event.param;
        do {
            int next = state;
            state = 0;

            switch (next) {
                case 1: {
                    busy = true;
                    state = 2;
                    params = 0;
                    break;
                }
                case 2: {
                    MediationAdSource source = pending.peek();
                    // A missing source, or one with an empty name, is finished as failed without a
                    // request.
                    if (source == null || StringUtil.isEmpty(source.getName())) {
                        state = 4;
                        params = -1;
                        break;
                    }

                    TimestampStore prefs = ServiceLocator.get(TimestampStore.class);

                    // A stored result stays valid for the interval saved under "eetm_"
                    long interval = prefs.get("eetm_" + source.getKey());
                    long time = prefs.get("tm_" + source.getKey());
                    // No stored time, or an age beyond the interval, means a new request is
                    // needed. For example, an interval of 600000 and a fetch 5 minutes ago give
                    // 300000, which is still valid, so the source goes to state 4 with param 2 and
                    // no request is sent.
                    boolean invalid = time <= 0 || Math.abs(System.currentTimeMillis() - time) > interval;

                    state = invalid ? 3 : 4;
                    params = invalid ? 0 : 2;
                    break;
                }
                case 3: {
                    MediationAdSource source = pending.peek();

                    HttpRequest request = source.getRequest();
                    if (request == null) {
                        state = 4;
                        params = -1;
                        break;
                    }

                    // params 1 ends the loop; the listener resumes it by posting state 4.
                    httpClient.newCall(request).enqueue(listener);

                    params = 1;
                    break;
                }
                case 4: {
                    MediationAdSource source = pending.poll();

                    Failure failure;
                    String name = source.getName();
                    // Param 0 records the fetch time, then falls through to post code 1000, so a
                    // fresh fetch and a still-valid result post the same code. Param -1 posts
                    // 1001, and any other param posts nothing.
                    switch (params) {
                        case 0: {
                            long time = System.currentTimeMillis();
                            TimestampStore prefs = ServiceLocator.get(TimestampStore.class);
                            prefs.put("tm_" + source.getKey(), time);
                        }
                        case 2: {
                            failure = new Failure(name, 1000);
                            eventBus.post(failure);
                            break;
                        }
                        case -1: {
                            failure = new Failure(name, 1001);
                            eventBus.post(failure);
                            break;
                        }
                    }
                    // An empty queue clears busy and leaves state 0, which ends the loop.
                    // Otherwise the next source is checked within the same event.
                    if (pending.isEmpty()) {
                        busy = false;
                        break;
                    }

                    state = 2;
                    params = 0;
                    break;
                }
            }

            if (params == 1 || state == 0) {
                break;
            }
        } while (true);
    }

    public static final class Failure {
        public final String name;
        public final int code;

        public Failure(String name, int code) {
            this.name = name;
            this.code = code;
        }
    }
}
