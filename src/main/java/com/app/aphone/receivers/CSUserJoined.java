/*
 * Receives the user-joined broadcast (extras "number" and "name") and posts a notification saying
 * that the contact has joined; the name is empty when the number is not a stored contact.
 */
package com.app.aphone.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CSUserJoined extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String who = HomeNotification.who(intent);
        HomeNotification.post(context, "userjoined", who, who + " joined", new Intent());
    }
}
