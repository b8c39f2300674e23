/*
 * Callbacks a platform ad reports through: loaded, shown, failed, closed and clicked.
 */
package com.ucweb.union.ads.union;

import com.ucweb.union.ads.AdError;

public interface UnionAdListener {
    void onAdLoaded(UnionAd ad);

    void onAdShow();

    void onAdError(AdError adError);

    void onAdClosed();

    void onAdClicked();
}
