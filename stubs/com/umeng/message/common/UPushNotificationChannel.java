// Stand-in for the Umeng push SDK's notification channels: the default and the silent channel,
// created in the system's notification manager.
package com.umeng.message.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

public class UPushNotificationChannel {
    public static final String DEFAULT_ID = "upush_default";
    public static final String SILENCE_ID = "upush_silence";
    public final NotificationChannel channel;

    private UPushNotificationChannel(Context context, String id, int importance) {
        channel = new NotificationChannel(id, id, importance);
        context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
    }

    public static UPushNotificationChannel getDefaultMode(Context context) {
        return new UPushNotificationChannel(context, DEFAULT_ID, NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static UPushNotificationChannel getSilenceMode(Context context) {
        return new UPushNotificationChannel(context, SILENCE_ID, NotificationManager.IMPORTANCE_LOW);
    }
}
