/*
 * An immutable notice from a file queue: the queue itself as target and a code saying what
 * happened.
 */
package com.ucweb.union.filequeue;

/**
 * A file queue's news for its listeners: -100 opened, -101 a file finished, -102 written.
 */
public final class FileEvent {
    /**
     * Listeners tell queues apart by this reference.
     */
    public final Object target;
    public final int code;

    public FileEvent(Object target, int code) {
        this.target = target;
        this.code = code;
    }
}
