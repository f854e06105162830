/*
 * Passes every ad event straight to Logger.info with its scene and message; nothing is counted or
 * stored here.
 */
package com.obsatra.clean.ads;

import com.obsatra.loglib.Logger;

/**
 * Ad events per scene (loads, shows, clicks), written to the log under the tag "AdStats".
 */
public class AdStats {

    public static void record(String scene, String msg) {
        Logger.info("AdStats", scene, msg);
    }
}
