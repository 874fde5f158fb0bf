/*
 * Posts the notification of a received event. Its tap opens HomeScreenActivity with the given
 * extras (and flags), and HomeScreenActivity's own routing opens the screen that shows the event.
 */
package com.app.aphone.receivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.app.aphone.activity.HomeScreenActivity;

final class HomeNotification {

    /** The event's "name" extra, or its "number" when the name is empty. */
    static String who(Intent event) {
        String name = event.getStringExtra("name");
        return (name == null || name.isEmpty()) ? event.getStringExtra("number") : name;
    }

    static void post(Context context, String channel, String title, String text, Intent extras) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_DEFAULT));
        }
        int id = (channel + title).hashCode();
        Intent home = new Intent(context, HomeScreenActivity.class).putExtras(extras)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | extras.getFlags());
        manager.notify(id, new NotificationCompat.Builder(context, channel)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, home, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build());
    }
}
