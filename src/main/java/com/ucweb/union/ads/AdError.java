/*
 * Holds an error code and message for a failed ad load, with three shared constants for network,
 * no-fill and internal failures.
 */
package com.ucweb.union.ads;

public class AdError {
    /** The network failed: no other source is tried. */
    public static final AdError NETWORK_ERROR = new AdError(1000, "Network error");
    public static final AdError NO_FILL = new AdError(1001, "No fill");
    public static final AdError INTERNAL_ERROR = new AdError(1002, "Internal error");

    private final int errorCode;
    private final String errorMessage;

    /**
     * The constructor is public, so other codes can be made; callers compare errors by code, not
     * by identity.
     */
    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
