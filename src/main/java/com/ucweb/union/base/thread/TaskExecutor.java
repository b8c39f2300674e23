/*
 * Wraps one single-threaded executor whose daemon thread is named from the prefix, and exposes
 * only execute.
 */
package com.ucweb.union.base.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's worker: one thread, so tasks run in the order they are given.
 */
public final class TaskExecutor {
    /**
     * Shared by HttpClient and other SDK work, so a slow task delays everything queued behind it.
     */
    public static final TaskExecutor DEFAULT = new TaskExecutor("union-worker");

    private final ExecutorService executor;

    private TaskExecutor(String name) {
        // The thread is named like union-worker-1; a single-thread executor starts a replacement
        // thread if a task throws.
        executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(name));
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
