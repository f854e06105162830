/*
 * Builds a dialog with no title bar from the dialog_common layout through its Builder. The builder
 * collects a title, an icon, the button text and two click listeners, then build creates the
 * dialog and fills its views in one pass. The icon and message can still be changed on the dialog
 * afterwards, but the title and buttons cannot. Nothing here dismisses the dialog on a click, so
 * the listeners have to do that if it is needed.
 */
package com.obsatra.clean.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatra.clean.R;

/**
 * A recommendation dialog: icon, optional title, message, one action button and a close button.
 */
public class CommonDialog extends Dialog {

    private final ImageView iconView;
    private final TextView messageView;

    /**
     * Private, so dialogs come only from Builder.build.
     */
    private CommonDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android refuses window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
        iconView = findViewById(R.id.iv_icon);
        messageView = findViewById(R.id.tv_message);
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private Drawable icon;
        private String positiveText;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /**
         * The close button's action.
         */
        public Builder setNegativeButton(View.OnClickListener listener) {
            negativeListener = listener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public CommonDialog build() {
            CommonDialog dialog = new CommonDialog(context);
            TextView titleView = dialog.findViewById(R.id.tv_title);
            titleView.setText(title);
            // A null title hides the title row, leaving only the icon and message.
            titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
            dialog.setIcon(icon);
            Button positive = dialog.findViewById(R.id.btn_positive);
            positive.setText(positiveText);
            // A null listener leaves the button doing nothing when it is tapped.
            positive.setOnClickListener(positiveListener);
            dialog.findViewById(R.id.btn_close).setOnClickListener(negativeListener);
            return dialog;
        }
    }
}
