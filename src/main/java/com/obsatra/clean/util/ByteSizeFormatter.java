/*
 * Turns byte counts into short text for display.
 */
package com.obsatra.clean.util;

import java.util.Locale;

public class ByteSizeFormatter {

    /**
     * A byte count in binary units with one decimal: 524288000 gives "500.0 MB".
     */
    public static String format(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        // unit is the largest power of 1024 not above the count. For 524288000 it is 2, which
        // picks 'M' at index 1.
        int unit = (int) (Math.log(bytes) / Math.log(1024));
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(1024, unit), "KMGTPE".charAt(unit - 1));
    }
}
