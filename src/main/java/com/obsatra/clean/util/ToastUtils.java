/*
 * Shows a short toast through the application context.
 */
package com.obsatra.clean.util;

import android.widget.Toast;

public class ToastUtils {

    public static void show(String text) {
        Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
