package com.obsatra.clean.ads;

/**
 * Names of the scenes ads are shown in.
 */
public class AdUnitIds {

    /** A native ad that fills the whole screen. */
    public static final String FULL_SCREEN_SCENE = "full_screen";
}
