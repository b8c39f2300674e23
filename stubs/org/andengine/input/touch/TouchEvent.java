// Stand-in for AndEngine's TouchEvent (the game engine is not on any registry): plain state, no drawing.
package org.andengine.input.touch;

import android.view.MotionEvent;

public class TouchEvent {
    public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;
    public static final int ACTION_UP = MotionEvent.ACTION_UP;

    private final int action;

    private TouchEvent(int pAction) {
        action = pAction;
    }

    public static TouchEvent obtain(float pX, float pY, int pAction) {
        return new TouchEvent(pAction);
    }

    public boolean isActionDown() { return action == ACTION_DOWN; }
    public boolean isActionUp() { return action == ACTION_UP; }
}
