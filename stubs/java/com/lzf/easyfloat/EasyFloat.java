/*
 * Stand-in for the EasyFloat library (com.lzf.easyfloat), which no registry here serves. It keeps
 * only the members the app calls: a Builder that inflates a layout, hands it to the caller and
 * shows it as an overlay window through WindowManager, and dismiss by tag.
 */
package com.lzf.easyfloat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;

import java.util.HashMap;
import java.util.Map;

public class EasyFloat {

    /** The windows on screen, by tag. */
    private static final Map<String, View> windows = new HashMap<>();

    public interface OnInvokeView {
        void invoke(View view);
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * Removes the window shown under this tag, if any.
     */
    public static void dismiss(String tag) {
        View view = windows.remove(tag);
        if (view != null) {
            windowManager(view.getContext()).removeView(view);
        }
    }

    private static WindowManager windowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static class Builder {
        private final Context context;
        private int gravity;
        private boolean dragEnable;
        private SidePattern sidePattern;
        private boolean widthMatch;
        private boolean heightMatch;
        private int layoutId;
        private OnInvokeView invokeView;
        private String tag;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setDragEnable(boolean dragEnable) {
            this.dragEnable = dragEnable;
            return this;
        }

        /** Where the window goes back to when a drag ends. */
        public Builder setSidePattern(SidePattern sidePattern) {
            this.sidePattern = sidePattern;
            return this;
        }

        /** ALL_TIME, the one pattern there is: an overlay window stays over every app. */
        public Builder setShowPattern(ShowPattern showPattern) {
            return this;
        }

        public Builder setMatchParent(boolean widthMatch, boolean heightMatch) {
            this.widthMatch = widthMatch;
            this.heightMatch = heightMatch;
            return this;
        }

        public Builder setLayout(int layoutId, OnInvokeView invokeView) {
            this.layoutId = layoutId;
            this.invokeView = invokeView;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Inflates the layout, hands it to the OnInvokeView and adds it as an overlay window. A
         * window already shown under the same tag is replaced.
         */
        @SuppressLint("ClickableViewAccessibility")
        public void show() {
            dismiss(tag);
            View view = LayoutInflater.from(context).inflate(layoutId, null);
            if (invokeView != null) {
                invokeView.invoke(view);
            }
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    widthMatch ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    heightMatch ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = gravity;
            if (dragEnable) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    private float lastY;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            // Moves the window only vertically, unlike the library, which drags it
                            // in both directions.
                            params.y += (int) (event.getRawY() - lastY);
                        } else if (event.getAction() == MotionEvent.ACTION_UP && sidePattern == SidePattern.TOP) {
                            params.y = 0;
                        }
                        lastY = event.getRawY();
                        windowManager(context).updateViewLayout(v, params);
                        return false;
                    }
                });
            }
            // The window is added without checking the overlay permission; the library first
            // checks it and asks for it.
            windowManager(context).addView(view, params);
            windows.put(tag, view);
        }
    }
}
