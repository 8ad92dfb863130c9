// Stand-in for the ad SDK's AdRequest (the ad service is not rebuilt here): only what Settings uses.
package com.google.android.gms.ads;

/** A request for one ad, made by its Builder. */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        /**
         * Builds an empty request; the SDK's Builder also takes keywords, a content URL and
         * network extras.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
