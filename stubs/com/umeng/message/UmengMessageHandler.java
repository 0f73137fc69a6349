// Stand-in for the Umeng push SDK's message handler base: a notification message is built into a
// notification and shown in the default channel.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.umeng.message.common.UPushNotificationChannel;
import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    private static int nextId = 1;

    public void dealWithNotificationMessage(Context context, UMessage msg) {
        Notification notification = getNotification(context, msg);
        if (notification != null) {
            context.getSystemService(NotificationManager.class).notify(nextId++, notification);
        }
    }

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    public Notification getNotification(Context context, UMessage msg) {
        return new Notification.Builder(context, UPushNotificationChannel.DEFAULT_ID)
                .setContentTitle(msg.getTitle())
                .setContentText(msg.getContent())
                .build();
    }
}
