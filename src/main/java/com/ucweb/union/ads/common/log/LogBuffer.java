/*
 * Buffers log lines per registered key, passes them to that key's file writer, and reacts to the
 * FileEvents the writer posts. append does its work on TaskExecutor.DEFAULT. While the writer is
 * writing, a line goes straight into its pendingLines. Otherwise the line is held in pendingLogs
 * and an open (state 1) is requested on the writer's own bus. onEventMainThread maps each
 * FileEvent back to its key: -100 drains the held lines, -100 and -101 post FlushDone, and -102
 * marks the key for retry and arms a one-minute alarm whose receiver asks the writer to open
 * again.
 */
package com.ucweb.union.ads.common.log;

import static com.ucweb.union.ads.AdRequest.applicationContext;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.ucweb.union.ads.common.log.store.LogTarget;
import com.ucweb.union.base.component.AlarmTicker;
import com.ucweb.union.base.event.state.StateEvent;
import com.ucweb.union.base.thread.TaskExecutor;
import com.ucweb.union.base.util.StringUtil;
import com.ucweb.union.filequeue.FileEvent;
import com.ucweb.union.filequeue.QueuedFileWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import de.greenrobot.event.EventBus;

public class LogBuffer {
    static final String TAG = "LogBuffer";
    private final EventBus bus;
    private final AlarmTicker.AbstractAlarmReceiver tickReceiver;
    private static final String writeTickAction = LogBuffer.class.getName() + ".WriteTick";
    final Map<String, LogTarget> handlers;
    /**
     * Holds one list per registered key, created by LogManager.register. append adds to it on a
     * worker thread and onEventMainThread drains it on the main thread, so both lock the list
     * itself.
     */
    final Map<String, List<String>> pendingLogs;
    /**
     * Holds keys whose latest FileEvent was -102 and that have not since seen -100 or -101.
     */
    final Set<String> retryKeys;
    private boolean tickRegistered;

    public LogBuffer(EventBus bus) {
        // The receiver is only built here. It is registered with the context the first time a -102
        // arrives. It walks a copy of retryKeys, so keys added or removed while the posted events
        // are handled do not disturb the loop.
        this.tickReceiver = new AlarmTicker.AbstractAlarmReceiver(LogBuffer.writeTickAction) {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reopen the writers of the keys waiting for a retry
                for (String key : new ArrayList<String>(retryKeys)) {
                    LogTarget target = handlers.get(key);
                    if (target != null) {
                        target.getEventBus().post(new StateEvent(target, 1, 0));
                    }
                }
            }
        };
        this.bus = bus;
        this.handlers = new HashMap<String, LogTarget>();
        this.pendingLogs = new HashMap<String, List<String>>();
        this.retryKeys = new HashSet<String>();
    }

    /**
     * Lines for a key that was never registered are dropped without notice. immediate is latched:
     * closing is set from it only while closing is false, so this method can turn closing true but
     * never clears it.
     */
    public final void append(final String key, final String text, final boolean immediate) {
        if (!handlers.containsKey(key)) {
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public final void run() {
                QueuedFileWriter target = handlers.get(key);
                if (target.writing) {
                    if (target.writing) {
                        target.pendingLines.add(text);
                        if (!target.closing) {
                            target.closing = immediate;
                        }
                        // State 4 is posted only when the writer is not busy; a busy writer gets
                        // no extra event for the new line.
                        if (!target.busy) {
                            StateEvent event = new StateEvent(target, 4, 0);
                            target.getEventBus().post(event);
                        }
                    }

                    return;
                }

                // Otherwise the line waits, its immediate is kept for when the writer opens, and
                // the writer is opened unless an open is already under way.
                List<String> logs = pendingLogs.get(key);
                synchronized (logs) {
                    logs.add(text);
                }
                if (!target.closing) {
                    target.closing = immediate;
                }

                if (!target.opening && !target.writing) {
                    StateEvent event = new StateEvent(target, 1, 0);
                    target.getEventBus().post(event);
                }
            }
        };
        TaskExecutor.DEFAULT.execute(runnable);
    }

    public void onEventMainThread(FileEvent event) {
        LogTarget handler = null;
        Object target = event.target;

        if(target instanceof LogTarget) {
            handler = (LogTarget) target;
        }
        if (handler == null) {
            return;
        }

        String key = null;

        // Handlers are matched by instance identity, not equality. key stays null when no entry
        // holds this exact target.
        for(Map.Entry<String, LogTarget> entry : handlers.entrySet()) {
            if(entry.getValue() != handler) {
                continue;
            }

            key = entry.getKey();
            break;
        }

        if (StringUtil.isEmpty(key)) {
            return;
        }

        switch (event.code) {
            case -100: {
                // The held lines are joined and fed back through append with immediate false, so
                // they take the same worker path as new lines. For example, "a\n" and "b\n" become
                // one append of "a\nb\n". Clearing under the lock means a line added by a worker
                // meanwhile waits and is kept.
                if (pendingLogs.containsKey(key) && !pendingLogs.get(key).isEmpty()) {
                    List<String> logs = pendingLogs.get(key);

                    StringBuilder sb = new StringBuilder();
                    // The worker adds held lines under the same lock.
                    synchronized (logs) {
                        for (String line : logs) {
                            sb.append(line);
                        }
                        append(key, sb.toString(), false);
                        logs.clear();
                    }
                }
            }
            // falls through
            case -101: {
                retryKeys.remove(key);

                FlushDone notice = new FlushDone(key, handler);
                bus.post(notice);
                break;
            }
            case -102: {
                retryKeys.add(key);

                // Retry the write in a minute
                Intent intent = new Intent();
                // The same action, request code 0 and FLAG_UPDATE_CURRENT make every -102 resolve
                // to one PendingIntent. Because of that, cancel followed by set leaves a single
                // alarm, and each new -102 pushes the retry to one minute after it.
                intent.setAction(writeTickAction);

                Context context = applicationContext;
                PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                // Registered once; it stays registered for the later retries.
                if (!tickRegistered) {
                    context.registerReceiver(tickReceiver, tickReceiver.filter);
                    tickRegistered = true;
                }

                AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                manager.cancel(broadcast);

                // ELAPSED_REALTIME is the same clock as elapsedRealtime. It does not wake the
                // device.
                long triggerTime = SystemClock.elapsedRealtime() + 60000L;
                manager.set(AlarmManager.ELAPSED_REALTIME, triggerTime, broadcast);

                break;
            }
        }
    }

    public static final class FlushDone {
        public final String key;
        public final LogTarget handler;
        public FlushDone(String key, LogTarget handler) {
            this.key = key;
            this.handler = handler;
        }
    }
}
