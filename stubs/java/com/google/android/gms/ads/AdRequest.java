/*
 * Stand-in for the Google Mobile Ads AdRequest (the ad service is not rebuilt here): an empty
 * request; the unit id is handed to the loader.
 */
package com.google.android.gms.ads;

public class AdRequest {

    /** The code a load fails with when its unit id is blank. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    /**
     * Has no setters, unlike the library's Builder.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
