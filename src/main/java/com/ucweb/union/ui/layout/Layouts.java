/*
 * Shared layout params for full parent width and a height that fits the content.
 */
package com.ucweb.union.ui.layout;

import android.view.ViewGroup;

public final class Layouts {
    /**
     * One shared instance, so a view that changes these params changes them for every view using
     * them.
     */
    public static final ViewGroup.LayoutParams DEFAULT_PARAMS = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    private Layouts() {
    }
}
