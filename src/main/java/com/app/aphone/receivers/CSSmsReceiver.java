/*
 * Receives a new SMS (extras "number", "name", "message"): an open conversation and the SMS tab's
 * badge show it at once, and the notification's tap opens the conversation with that number.
 */
package com.app.aphone.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.aphone.activity.HomeScreenActivity;

import app.sdk.IntentActions;

public class CSSmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(IntentActions.chatEvent).putExtras(intent));
        HomeScreenActivity.updateSmsBadge();
        HomeNotification.post(context, "sms", HomeNotification.who(intent), intent.getStringExtra("message"),
                new Intent().putExtra("Notification", "sms").putExtra("Sender", intent.getStringExtra("number")));
    }
}
