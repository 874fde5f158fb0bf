/*
 * Receives a new chat message (extras "number", "message"): an open chat shows it at once, and the
 * notification's tap opens the conversation with that number.
 */
package com.app.aphone.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.sdk.IntentActions;

public class ChatReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(IntentActions.chatEvent).putExtras(intent));
        HomeNotification.post(context, "chat", HomeNotification.who(intent), intent.getStringExtra("message"),
                new Intent().putExtra("Notification", "chat").putExtra("Sender", intent.getStringExtra("number")));
    }
}
