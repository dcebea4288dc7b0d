/* Stand-in for MoPub (ads): NativeErrorCode. */
package com.mopub.nativeads;

/**
 * Stand-in for MoPub's NativeErrorCode: the error the MoPub native stand-ins report, "no fill".
 */
public enum NativeErrorCode {
    NETWORK_NO_FILL
}
