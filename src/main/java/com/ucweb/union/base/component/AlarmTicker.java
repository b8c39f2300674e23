/*
 * A holder that cannot be built; its nested receiver base keeps an IntentFilter for the one action
 * it was made with, ready for registering.
 */
package com.ucweb.union.base.component;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

public final class AlarmTicker {
    private AlarmTicker() {
    }

    /**
     * A receiver for one alarm action; filter is what it is registered with.
     */
    public abstract static class AbstractAlarmReceiver extends BroadcastReceiver {
        public final IntentFilter filter;

        public AbstractAlarmReceiver(String action) {
            filter = new IntentFilter(action);
        }
    }
}
