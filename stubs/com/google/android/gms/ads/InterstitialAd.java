// Stand-in for the ad SDK's InterstitialAd (the ad service is not rebuilt here): nothing is fetched
// or shown. loadAd makes an ad ready at once, and show() uses it up and closes it.
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad: loaded once, shown once, then closed. */
public class InterstitialAd {
    private AdListener adListener;
    private boolean loaded;

    /**
     * The context is ignored here, while the SDK's InterstitialAd uses it to show its ad.
     */
    public InterstitialAd(Context context) {
    }

    /**
     * The id is dropped. The SDK needs one set before loadAd.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The request is ignored and no load callback is made. The SDK loads over the network and
     * reports through onAdLoaded or onAdFailedToLoad.
     */
    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Uses the ready ad up and reports it closed; does nothing when no ad is ready. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
