/*
 * Stand-in for Google Mobile Ads (no served release fits support library 28):
 * the reward of a watched video; no member of it is called.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
