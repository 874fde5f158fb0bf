/*
 * Receives a new group message (extras "number", "groupid", "message"); the notification's tap
 * opens that group's chat.
 */
package com.app.aphone.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CSGroupNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        HomeNotification.post(context, "group", HomeNotification.who(intent), intent.getStringExtra("message"),
                new Intent().putExtra("Notification", "group").putExtra("Sender", intent.getStringExtra("groupid"))
                        .putExtra("IS_GROUP", true));
    }
}
