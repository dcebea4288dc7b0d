/*
 * Lists the failures that config lookups report; toString returns the readable message instead of
 * the constant name.
 */
package com.adsdk.common.config;

public enum AdSdkConfigErrorCode {
    NO_RESULT("No result from config"),
    NETWORK_ERROR("Network error"),
    UNSPECIFIED("Unspecified error.");
    private final String message;

    private AdSdkConfigErrorCode(String message) {
        this.message = message;
    }

    public String toString() {
        return this.message;
    }

}
