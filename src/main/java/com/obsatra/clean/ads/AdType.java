/*
 * Tells a provider whether it serves interstitials (INSERT) or native ads.
 */
package com.obsatra.clean.ads;

/**
 * The kinds of ad a provider serves.
 */
public enum AdType {
    INSERT,
    NATIVE
}
