/*
 * Receives the incoming-call broadcast that PushMessageHandler sends to the class registered for
 * ActionFilters.incomingCall, and opens the call screen with the caller's number as "Sender"; the
 * push extras (callType, callid, callstarttime, ...) are passed on unchanged.
 */
package com.app.aphone.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.aphone.activity.ChatAdvancedActivity;

public class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent callIntent = new Intent(context, ChatAdvancedActivity.class);
        callIntent.putExtras(intent);
        callIntent.putExtra("Sender", intent.getStringExtra("srcnumber"));
        callIntent.putExtra("IS_GROUP", false);
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(callIntent);
    }
}
