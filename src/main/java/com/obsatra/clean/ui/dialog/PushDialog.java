/*
 * Shows one IPushCondition's icon and text in a dialog built from the float push layout, and
 * passes taps on to a ClickListener. Both handlers call the listener without checking it, so
 * setClickListener must be called before the dialog is shown.
 */
package com.obsatra.clean.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatra.clean.R;
import com.obsatra.clean.work.push.info.IPushCondition;

/**
 * A push condition shown as a dialog, laid out like the float window: a tap on it is a click, the
 * close button closes.
 */
public class PushDialog extends Dialog {

    public interface ClickListener {
        void onClose(PushDialog dialog);

        void onClick(IPushCondition condition, PushDialog dialog);
    }

    private ClickListener clickListener;

    public PushDialog(Context context, IPushCondition condition) {
        super(context);
        // The layout is inflated with no parent and then made the content, so the whole root view
        // is the tap target for onClick.
        View view = getLayoutInflater().inflate(R.layout.layout_float_push, null);
        setContentView(view);
        ((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(condition.getIconRes());
        ((TextView) view.findViewById(R.id.tv_desc)).setText(condition.getContent());
        // The close icon has its own handler, so a tap on it goes to onClose and does not reach
        // the root's onClick.
        view.findViewById(R.id.iv_close).setOnClickListener(v -> clickListener.onClose(this));
        view.setOnClickListener(v -> clickListener.onClick(condition, this));
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
