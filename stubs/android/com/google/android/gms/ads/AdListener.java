/*
 * Stand-in for Google Mobile Ads (no served release fits support library 28):
 * what a banner or interstitial tells of its loading.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
