/*
 * Stand-in for Google Mobile Ads (no served release fits support library 28):
 * CoinActivity only declares a field of this type.
 */
package com.google.android.gms.ads.doubleclick;

public class PublisherInterstitialAd {
}
