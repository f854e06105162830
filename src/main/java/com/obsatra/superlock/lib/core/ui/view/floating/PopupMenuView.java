/*
 * A text view that works as a one-item menu: show makes it visible, and a tap hides it and then
 * asks the listener to start the forgotten-password action. dismiss calls onMenuClosed only when
 * the view was visible, so dismissing a menu that is already hidden reports nothing, and repeated
 * calls report nothing more.
 */
package com.obsatra.superlock.lib.core.ui.view.floating;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The lock screen's menu, shown over it when its button is tapped. Its one item is "forget
 * password".
 */
public class PopupMenuView extends TextView {

    public interface OnMenuActionListener {
        void onMenuClosed();

        void onMenuForgetPasswordClick();
    }

    /**
     * Nullable; with no listener set, a tap still hides the menu but nothing is reported.
     */
    private OnMenuActionListener onMenuActionListener;

    public PopupMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            // Dismissing first means the listener hears onMenuClosed (when the menu was shown)
            // before onMenuForgetPasswordClick.
            dismiss();
            if (onMenuActionListener != null) {
                onMenuActionListener.onMenuForgetPasswordClick();
            }
        });
    }

    public void setOnMenuActionListener(OnMenuActionListener onMenuActionListener) {
        this.onMenuActionListener = onMenuActionListener;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
            if (onMenuActionListener != null) {
                onMenuActionListener.onMenuClosed();
            }
        }
    }
}
