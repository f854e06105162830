/*
 * Builds and shows a two-button prompt. The Builder collects the title, message, button texts,
 * listeners and cancel flags, and create() fills and wires a new dialog in one pass. The
 * constructor is private, so create() is the only way to get an instance, and the views it fills
 * exist only once the constructor has set the content view. Each button goes through setButton,
 * which hands its DialogInterface button code to its listener and then dismisses the dialog.
 * setHeaderIcon and setMessageGravity act on the views of a dialog that has already been built.
 */
package com.obsatra.clean.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatra.clean.R;

/**
 * A prompt with a header icon, title, message and two buttons. A button click reaches its listener,
 * then closes the prompt.
 */
public class CommonPromptDialog extends Dialog {

    private CommonPromptDialog(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView, because window features cannot
        // change once content is set; the layout carries its own title view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
    }

    public void setHeaderIcon(Drawable icon) {
        ((ImageView) findViewById(R.id.iv_icon)).setImageDrawable(icon);
    }

    public void setMessageGravity(int gravity) {
        ((TextView) findViewById(R.id.tv_message)).setGravity(gravity);
    }

    /**
     * Serves both buttons. The listener receives which, so a single listener can tell
     * BUTTON_POSITIVE from BUTTON_NEGATIVE.
     */
    private void setButton(int id, String text, DialogInterface.OnClickListener listener, int which) {
        Button button = findViewById(id);
        button.setText(text);
        button.setOnClickListener(v -> {
            // A null listener is allowed; the click then only closes the prompt.
            if (listener != null) {
                listener.onClick(this, which);
            }
            // Dismissal runs after the listener, so the listener can still read the dialog's
            // views.
            dismiss();
        });
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Both cancel flags default to true, so the back key and outside touches close the prompt
         * unless the caller turns them off.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Each call makes a fresh dialog from the Builder's current values; a title, message or
         * button text that was never set stays null.
         */
        public CommonPromptDialog create() {
            CommonPromptDialog dialog = new CommonPromptDialog(context);
            ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);
            ((TextView) dialog.findViewById(R.id.tv_message)).setText(message);
            dialog.setButton(R.id.btn_positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            // The negative settings go to the btn_close view, so that button shows negativeText
            // and fires negativeListener with BUTTON_NEGATIVE.
            dialog.setButton(R.id.btn_close, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }
    }
}
