/* Stand-in for MoPub (ads): RequestParameters. */
package com.mopub.nativeads;

/**
 * Stand-in for MoPub's RequestParameters (targeting of a native ad request); the app sets none.
 */
public class RequestParameters {
    private RequestParameters() {
    }

    public static class Builder {
        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
