/*
 * Starts a NotificationCompat builder bound to a channel id; on Android O and later that channel
 * must already exist, or the notification is not shown.
 */
package lib.core.app.notification.view.builder;

import android.content.Context;

import androidx.core.app.NotificationCompat;

public class NotificationBuilders {

    public static NotificationCompat.Builder create(Context context, String channelId) {
        return new NotificationCompat.Builder(context, channelId);
    }
}
