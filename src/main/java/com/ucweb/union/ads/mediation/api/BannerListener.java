/*
 * Banner callbacks: the AdConfig events plus a dismissal.
 */
package com.ucweb.union.ads.mediation.api;

public interface BannerListener extends AdConfig {
    void onDismissed(AdEvent event);
}
