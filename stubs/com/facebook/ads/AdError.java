/*
 * Stand-in for the ad service (com.facebook.ads), which no registry serves and which is not
 * rebuilt here: loading never shows an ad and reports an error to the listener.
 */
package com.facebook.ads;

public class AdError {
    public static final AdError NO_SERVICE = new AdError(1001, "No ad service in this build");

    private final int errorCode;
    private final String errorMessage;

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
