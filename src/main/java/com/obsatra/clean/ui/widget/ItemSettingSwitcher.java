/*
 * A SwitchCompat that passes the state changes made through toggle() on to an OnSwitchListener.
 */
package com.obsatra.clean.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * A settings row with a switch. The listener hears the user's toggles only, not setChecked.
 */
public class ItemSettingSwitcher extends SwitchCompat {

    public interface OnSwitchListener {
        void onSwitchChanged(ItemSettingSwitcher switcher, boolean isOpen);
    }

    private OnSwitchListener onSwitchListener;

    public ItemSettingSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
        this.onSwitchListener = onSwitchListener;
    }

    @Override
    public void toggle() {
        // A user click reaches the switch through toggle(), while setChecked skips it. The
        // listener is told after the flip, so isChecked() gives the new state.
        super.toggle();
        if (onSwitchListener != null) {
            onSwitchListener.onSwitchChanged(this, isChecked());
        }
    }
}
