/*
 * A Runnable that also returns the AdInfo it works with.
 */
package com.ucweb.union.ads.mediation.loader;

import com.ucweb.union.ads.common.source.model.AdInfo;

public interface AdLoader extends Runnable {
    AdInfo getAdInfo();
}
