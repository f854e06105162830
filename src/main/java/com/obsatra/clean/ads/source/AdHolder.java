/*
 * Wraps one loaded ad of any type with its load time and a used flag, and tells whether it is
 * still fresh enough to show.
 */
package com.obsatra.clean.ads.source;

import android.text.format.DateUtils;

/**
 * A loaded ad, with when it was loaded and whether it has been shown.
 */
public class AdHolder<T> {

    /** How long after loading an ad may still be shown. */
    private static final long VALID_MILLIS = DateUtils.HOUR_IN_MILLIS;

    protected T ad;
    public boolean used;
    public long loadTime;

    public AdHolder(T ad) {
        this.ad = ad;
        this.loadTime = System.currentTimeMillis();
    }

    public T getAd() {
        return ad;
    }

    /**
     * True while the ad is held and less than an hour old.
     */
    public boolean isValid() {
        // An ad loaded 59 minutes ago is valid and one loaded 60 minutes ago is not; the used flag
        // plays no part here.
        return ad != null && System.currentTimeMillis() - loadTime < VALID_MILLIS;
    }
}
