/* Stand-in for MoPub (ads): MoPubErrorCode. */
package com.mopub.mobileads;

/**
 * Stand-in for MoPub's MoPubErrorCode: the error the MoPub stand-ins report, "no fill".
 */
public enum MoPubErrorCode {
    NO_FILL("No ads found.");

    private final String message;

    MoPubErrorCode(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
