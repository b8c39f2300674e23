/*
 * Wires the logging pipeline: a private EventBus is shared by a LogBuffer, a LogUploader and this
 * class, which listens on it. Callers register a key with a LogTarget type, then log entries under
 * that key. Each FlushDone from the buffer is throttled by the target's priority and turned into a
 * LogRequest queued on the uploader. Each TaskDone stores the current time in LogPrefs under the
 * task's name.
 */
package com.ucweb.union.ads.common.log;

import com.ucweb.union.ads.AdRequest;
import com.ucweb.union.ads.common.log.model.LogEntry;
import com.ucweb.union.ads.common.log.model.LogRequest;
import com.ucweb.union.ads.common.log.store.LogPrefs;
import com.ucweb.union.ads.common.log.store.LogTarget;
import com.ucweb.union.base.event.state.StateEvent;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.base.util.StringUtil;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.UUID;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusBuilder;

public class LogManager {
    private final EventBus bus;
    private final LogBuffer buffer;
    private final LogUploader uploader;

    private LogManager() {
        EventBusBuilder config = EventBus.builder();
        config.logNoSubscriberMessages(false);
        bus = config.build();
        bus.register(this);

        buffer = new LogBuffer(bus);
        uploader = new LogUploader(bus);
    }

    public final void log(String key, LogEntry log) {
        // Each entry gets a fresh random log_id and ends with the platform line separator, so a
        // buffered file holds one entry per line.
        log.put("log_id", UUID.randomUUID().toString());

        String text = log.toString() + System.getProperty("line.separator");
        buffer.append(key, text, log.immediate);
    }

    public final void register(String key, Class<? extends LogTarget> type) {
        LogTarget handler = ServiceLocator.get(type);

        // Only the first registration of a key creates its buffer state and subscribes the buffer
        // to the target's bus. A repeat keeps the first target but still overwrites the upload URL
        // and request type from the newly resolved one.
        if (!StringUtil.isEmpty(key) && !buffer.handlers.containsKey(key)) {
            buffer.handlers.put(key, handler);
            buffer.pendingLogs.put(key, new ArrayList());
            handler.getEventBus().register(buffer);
        }

        if (!StringUtil.isEmpty(key)) {
            uploader.urls.put(key, handler.getUploadUrl());
            uploader.taskTypes.put(key, handler.getType());
        }
    }

    // 1024 uploads every time, 2048 at most once a day, 4096 at most once an hour
    public void onEvent(LogBuffer.FlushDone event) {
        boolean executed = false;
        LogPrefs prefs = ServiceLocator.get(LogPrefs.class);
        // The default is 0 when nothing is stored under the key, so the first flush of a 2048 or
        // 4096 target uploads.
        long lastExecTime = prefs.getPreferences().getLong(event.key, 0L);

        // Any other priority leaves executed false, so its flushes never upload. For example, with
        // 4096 and a last upload 30 minutes ago, the difference is 1800000, not above 3600000, so
        // nothing is sent.
        switch (event.handler.priority) {
            case 1024: {
                executed = true;
                break;
            }
            case 2048: {
                executed = Math.abs(System.currentTimeMillis() - lastExecTime) > 86400000L;
                break;
            }
            case 4096: {
                executed = Math.abs(System.currentTimeMillis() - lastExecTime) > 3600000L;
                break;
            }
        }

        if(executed) {
            String key = event.key;
            LogTarget handler = event.handler;
            if (!AdRequest.isNetworkAvailable(AdRequest.applicationContext)) {
                return;
            }
            if (uploader.taskTypes.containsKey(key) && uploader.urls.containsKey(key)) {
                LogRequest request = null;
                try {
                    Constructor<? extends LogRequest> constructor = uploader.taskTypes.get(key)
                            .getDeclaredConstructor(String.class, String.class, LogTarget.class);
                    constructor.setAccessible(true);
                    request = constructor.newInstance(key, uploader.urls.get(key), handler);
                } catch (Throwable e) {
                    // A request type that cannot be built is skipped
                }
                if (request != null) {
                    uploader.pending.offer(request);
                    // The uploader is subscribed only while running. An idle one is subscribed and
                    // started at state 1, while a running one takes this request from the queue
                    // after its current one.
                    if (!uploader.bus.isRegistered(uploader)) {
                        uploader.bus.register(uploader);
                        uploader.bus.post(new StateEvent(uploader, 1, 0));
                    }
                }
            }
        }
    }

    public void onEvent(LogUploader.TaskDone event) {
        LogPrefs prefs = ServiceLocator.get(LogPrefs.class);
        prefs.put(event.name, System.currentTimeMillis());
    }
}
