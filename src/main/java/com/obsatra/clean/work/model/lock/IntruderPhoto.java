/*
 * Wraps a decoded intruder photo so that it can be shown.
 */
package com.obsatra.clean.work.model.lock;

import android.graphics.drawable.Drawable;

/**
 * One intruder photo, ready to show.
 */
public class IntruderPhoto {

    public final Drawable drawable;

    public IntruderPhoto(Drawable drawable) {
        this.drawable = drawable;
    }
}
