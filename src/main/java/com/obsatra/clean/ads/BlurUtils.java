/*
 * Makes a soft background image by shrinking a bitmap to a quarter of each side, blurring its ARGB
 * pixels and returning the small result. blur does the scaling and the pixel copying. boxBlur runs
 * twice, first along rows and then along columns, and the second pass reads the first pass's
 * output.
 */
package com.obsatra.clean.ads;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a picture for an ad's background.
 */
public class BlurUtils {

    /** The blur runs on a copy this many times smaller, which also widens it. */
    private static final int SCALE = 4;

    /**
     * Returns a blurred, smaller copy of the bitmap: a box blur of the given radius (in pixels of
     * the original), once across and once down. The context is not needed.
     */
    public static Bitmap blur(Context context, Bitmap source, float radius) {
        // Example: a 1000x600 source becomes 250x150, and a side shorter than 4 pixels still gets
        // 1.
        int width = Math.max(1, source.getWidth() / SCALE);
        int height = Math.max(1, source.getHeight() / SCALE);
        // The radius shrinks with the image: 25 becomes round(6.25) = 6, a 13-pixel window; a
        // smaller radius, even 0, is raised to 1.
        int r = Math.max(1, Math.round(radius / SCALE));
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        pixels = boxBlur(boxBlur(pixels, width, height, r, true), width, height, r, false);
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    /**
     * Each pixel becomes the average of the pixels within r of it along one direction.
     */
    private static int[] boxBlur(int[] in, int width, int height, int r, boolean across) {
        int[] out = new int[in.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, red = 0, green = 0, blue = 0, n = 0;
                for (int i = -r; i <= r; i++) {
                    int sx = across ? x + i : x;
                    int sy = across ? y : y + i;
                    // Samples past the edge are skipped and n counts only the ones used, so edge
                    // pixels average fewer neighbours: at x = 0 with r = 6 the window holds 7. n
                    // is never 0, because i = 0 always falls inside.
                    if (sx < 0 || sy < 0 || sx >= width || sy >= height) continue;
                    int c = in[sy * width + sx];
                    // The unsigned shift keeps alpha in 0..255 even when the top bit makes c
                    // negative.
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    green += (c >> 8) & 0xff;
                    blue += c & 0xff;
                    n++;
                }
                out[y * width + x] = (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | blue / n;
            }
        }
        return out;
    }
}
