/*
 * One startup step, given the Context to work with.
 */
package com.ucweb.union.base.app;

import android.content.Context;

public interface StartupTask {
    void run(Context context);
}
