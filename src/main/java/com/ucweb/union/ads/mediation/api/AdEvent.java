/*
 * A single method giving the name of the ad platform behind an event.
 */
package com.ucweb.union.ads.mediation.api;

/**
 * What adapters are, and what listeners are told about.
 */
public interface AdEvent {
    String getPlatformName();
}
