package com.ucweb.union.ads.union;

import android.view.View;

/**
 * The click listener of a native ad's views.
 */
public final class UnionNative$1 implements View.OnClickListener {
    private final UnionNative ad;

    public UnionNative$1(UnionNative ad) {
        this.ad = ad;
    }

    @Override
    public void onClick(View v) {
        ad.click();
    }
}
