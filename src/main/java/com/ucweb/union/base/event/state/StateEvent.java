/*
 * Carries one requested state change, matched to its receiver by identity.
 */
package com.ucweb.union.base.event.state;

/**
 * Moves the state machine of target to state; param carries the result of the last step.
 */
public final class StateEvent {
    public final Object target;
    public final int state;
    public final int param;

    public StateEvent(Object target, int state, int param) {
        this.target = target;
        this.state = state;
        this.param = param;
    }

    public boolean isFor(Object o) {
        // Compares references, not equals, so two equal but distinct targets each see only their
        // own events.
        return target == o;
    }
}
