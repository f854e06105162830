/*
 * Adds a small text badge to a native ad container so that it reads as an ad.
 */
package com.obsatra.clean.util;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obsatra.clean.R;

/**
 * Marks a native ad view as an ad.
 */
public class AdViewDecorator {

    /**
     * Adds the "Ad" badge at the top start corner of the ad view (a FrameLayout).
     */
    public static void decorate(View adView) {
        // The cast below needs adView to be a ViewGroup. The FrameLayout params with TOP|START
        // gravity place the badge in that corner only inside a FrameLayout.
        TextView badge = new TextView(adView.getContext());
        badge.setText(R.string.ad_badge);
        badge.setTextColor(Color.WHITE);
        badge.setBackgroundResource(R.color.ad_badge_background);
        // The padding is in raw pixels, not dp, so the badge's inner spacing changes with screen
        // density.
        badge.setPadding(8, 2, 8, 2);
        ((ViewGroup) adView).addView(badge, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }
}
