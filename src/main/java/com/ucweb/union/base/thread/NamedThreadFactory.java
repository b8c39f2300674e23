/*
 * Makes daemon threads named from a fixed prefix and a running number, so executor threads can be
 * recognised.
 */
package com.ucweb.union.base.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    private final String namePrefix;
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        // The counter starts at 0 and is incremented before use, so names run prefix-1, prefix-2
        // and on; the atomic keeps numbers unique across threads.
        Thread thread = new Thread(r, namePrefix + "-" + count.incrementAndGet());
        // Daemon threads do not keep the JVM alive once they are the only threads left.
        thread.setDaemon(true);
        return thread;
    }
}
