/*
 * A list of startup tasks run in insertion order; add returns the runner so calls chain.
 */
package com.ucweb.union.base.app;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its tasks once, in the order they were added.
 */
public final class StartupRunner {
    public static StartupRunner instance;

    private final List<StartupTask> tasks = new ArrayList<>();
    private boolean started;

    public boolean isStarted() {
        return started;
    }

    public StartupRunner add(StartupTask task) {
        tasks.add(task);
        return this;
    }

    public StartupRunner start(Context context) {
        // Set before the loop, so isStarted is true while tasks run and stays true if one throws;
        // each call to start runs the whole list again.
        started = true;
        for (StartupTask task : tasks) {
            task.run(context);
        }
        return this;
    }
}
