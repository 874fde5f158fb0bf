/*
 * Receives the user-joined broadcast (extras "number" and "name") and posts a notification saying
 * that the contact has joined; the name is empty when the number is not a stored contact.
 */
package com.app.aphone.receivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class CSUserJoined extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String number = intent.getStringExtra("number");
        String name = intent.getStringExtra("name");
        String who = (name == null || name.isEmpty()) ? number : name;

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("userjoined", "Joined", NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(String.valueOf(number).hashCode(), new NotificationCompat.Builder(context, "userjoined")
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(who)
                .setContentText(who + " joined")
                .setAutoCancel(true)
                .build());
    }
}
