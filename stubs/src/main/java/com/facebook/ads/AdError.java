/* Stand-in for Facebook Audience Network (ads): AdError. */
package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's AdError (4.x API): the error the ad stand-ins report,
 * which is always "no fill".
 */
public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No Fill");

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
