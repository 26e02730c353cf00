/*
 * Stand-in for Google Mobile Ads (no served release fits support library 28):
 * a request for an ad, with no targeting.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    /** No ad service answers here, so every load ends with this code. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
