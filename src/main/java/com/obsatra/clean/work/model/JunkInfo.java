/*
 * Holds the icon that one junk item is shown with.
 */
package com.obsatra.clean.work.model;

import android.graphics.drawable.Drawable;

/**
 * Junk found on the device, shown with an icon.
 */
public class JunkInfo {

    public Drawable icon;
}
