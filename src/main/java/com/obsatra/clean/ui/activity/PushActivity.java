/*
 * Shows a push prompt as a dialog in its own activity and posts a notification instead if the user
 * does nothing. start sends an intent carrying an IPushCondition. onCreate shows a PushDialog for
 * it and schedules dismissRunnable after the configured number of seconds. The close button
 * cancels that timer; a content click also cancels it and broadcasts the condition; every
 * dismissal finishes the activity.
 */
package com.obsatra.clean.ui.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.obsatra.clean.ui.dialog.PushDialog;
import com.obsatra.clean.util.AppContext;
import com.obsatra.clean.util.HandlerUtils;
import com.obsatra.clean.util.stats.EventTracker;
import com.obsatra.clean.work.push.PushUtils;
import com.obsatra.clean.work.push.PushSettings;
import com.obsatra.clean.work.push.info.IPushCondition;

import java.util.concurrent.TimeUnit;

public class PushActivity extends Activity {

    private PushDialog dialog;
    /**
     * Read once in onCreate; dismissRunnable and the click event name both rely on it.
     */
    IPushCondition condition;
    /**
     * Runs only on timeout. Both buttons cancel it first and onDestroy cancels it, so a closed,
     * clicked or backed-out dialog posts no notification.
     */
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (dialog != null) {
                dialog.dismiss();
            }
            PushUtils.showNotification(condition);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        condition = getIntent().getParcelableExtra("key_condition");
        // A missing extra finishes the activity before any dialog or timer exists.
        if (condition == null) {
            finish();
            return;
        }
        dialog = new PushDialog(this, condition);
        // Every close path ends here, so the activity lives exactly as long as the dialog.
        dialog.setOnDismissListener(dialogInterface -> finish());
        dialog.setClickListener(new PushDialog.ClickListener() {
            @Override
            public void onClose(PushDialog dialog) {
                HandlerUtils.cancel(dismissRunnable);
                dialog.dismiss();
            }

            @Override
            public void onClick(IPushCondition condition, PushDialog dialog) {
                // The event prefix comes from this activity's condition, while the broadcast below
                // carries the condition the dialog passed in.
                EventTracker.getInstance().logEvent("push_floatwindow", PushActivity.this.condition.getKeyPrefix() + "float_click", false);
                HandlerUtils.cancel(dismissRunnable);
                dialog.dismiss();
                // Sent from the application context, with the condition under the same key that
                // start uses.
                Intent intent = new Intent("com.obsatra.clean.notification.NotificationClick");
                intent.putExtra("key_condition", condition);
                AppContext.getContext().sendBroadcast(intent);
            }
        });
        EventTracker.getInstance().logEvent("push_floatwindow", condition.getKeyPrefix() + "float_show", false);
        dialog.show();

        // The setting is in seconds and is converted to milliseconds, so 5 gives a 5000 ms delay.
        HandlerUtils.postDelayed(dismissRunnable, TimeUnit.SECONDS.toMillis(PushSettings.getFloatDismissSeconds()));
    }

    @Override
    protected void onPause() {
        // Unlike the other host activities here, a pause does not finish this one, so the dialog
        // and its timer continue.
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the timeout from posting a notification after the activity is
        // gone.
        HandlerUtils.cancel(dismissRunnable);
    }

    public static void start(IPushCondition condition) {
        Intent intent = new Intent(AppContext.getContext(), PushActivity.class);
        intent.putExtra("key_condition", condition);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with this condition. If sending fails with CanceledException, the intent is started
        // directly.
        PendingIntent pendingIntent = PendingIntent.getActivity(AppContext.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            AppContext.getContext().startActivity(intent);
        }
    }

}
