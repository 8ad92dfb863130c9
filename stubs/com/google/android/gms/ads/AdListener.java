// Stand-in for the ad SDK's AdListener (the ad service is not rebuilt here): only what Settings uses.
package com.google.android.gms.ads;

/** Told about an interstitial ad's life; Settings overrides onAdClosed. */
public abstract class AdListener {
    /** Called when a shown ad is closed. */
    public void onAdClosed() {
    }
}
