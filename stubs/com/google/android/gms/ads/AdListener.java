// Stand-in for the ads SDK (not served, and an ad service is not rebuilt): the members this app calls.
package com.google.android.gms.ads;

/** Told by InterstitialAd when its ad loads; each event does nothing unless overridden. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
