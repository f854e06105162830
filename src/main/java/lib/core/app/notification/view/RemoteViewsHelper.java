/*
 * Sets a TextView's text inside RemoteViews, such as a notification's custom layout, by view id;
 * the change shows once the RemoteViews is applied again.
 */
package lib.core.app.notification.view;

import android.widget.RemoteViews;

public class RemoteViewsHelper {

    public static void setText(RemoteViews remoteViews, int viewId, CharSequence text) {
        remoteViews.setTextViewText(viewId, text);
    }
}
