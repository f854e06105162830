/*
 * A horizontal row that inflates its own child layout and exposes the title, description and check
 * box views found in it.
 */
package com.obsatra.clean.ui.widget.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatra.clean.R;

/**
 * A settings row: a title, a description under it and a check box. The box takes no clicks of its
 * own, so clicks land on the whole row.
 */
public class DetailSwitchItem extends LinearLayout {

    private final TextView titleView;
    private final TextView descView;
    private final CheckBox checkBox;

    public DetailSwitchItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The layout is inflated into this LinearLayout as its parent, so its children line up
        // horizontally and are centred vertically. The lookups below need the layout to hold
        // tv_title, tv_desc and cb_switch.
        inflate(context, R.layout.view_detail_switch_item, this);
        titleView = findViewById(R.id.tv_title);
        descView = findViewById(R.id.tv_desc);
        checkBox = findViewById(R.id.cb_switch);
    }

    public void setTexts(String title, String description) {
        titleView.setText(title);
        descView.setText(description);
    }

    /**
     * The row keeps no checked state of its own; callers read and change it through this box.
     */
    public CheckBox getCheckBox() {
        return checkBox;
    }
}
