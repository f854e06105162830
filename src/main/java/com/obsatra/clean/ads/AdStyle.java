/*
 * Lists the three native ad layouts a provider's showNativeAd can be asked for.
 */
package com.obsatra.clean.ads;

/**
 * Which layout a native ad is shown in; any other choice shows the junk-clean layout.
 */
public enum AdStyle {
    APP_LOCK,
    BIG_NATIVE,
    SMALL_NATIVE
}
