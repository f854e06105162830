/*
 * Stand-in for the Google Mobile Ads LoadAdError (the ad service is not rebuilt here): why a load
 * failed, as a code.
 */
package com.google.android.gms.ads;

/**
 * Only the code; no message.
 */
public class LoadAdError {

    private final int code;

    public LoadAdError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
