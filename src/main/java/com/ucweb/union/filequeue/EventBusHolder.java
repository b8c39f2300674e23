/*
 * Gives subclasses a private greenrobot EventBus to register listeners on and post events to.
 */
package com.ucweb.union.filequeue;

import de.greenrobot.event.EventBus;

/**
 * Each holder has a bus of its own.
 */
public class EventBusHolder {
    /**
     * Turns off the log line the bus writes when an event has no subscriber.
     */
    private final EventBus eventBus = EventBus.builder().logNoSubscriberMessages(false).build();

    public final EventBus getEventBus() {
        return eventBus;
    }

    public final void dispatch(Object event) {
        // Subscribers with the default thread mode run inside this call, on the caller's thread.
        eventBus.post(event);
    }
}
