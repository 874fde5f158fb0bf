/*
 * Receives a missed call (extras "number", "name"). The notification's tap brings the home screen
 * forward (a running one gets the intent in onNewIntent) with the missed-call flag, so that it
 * shows the tab it keeps for missed calls.
 */
package com.app.aphone.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.aphone.R;

public class CSCallMissed extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        HomeNotification.post(context, "missedcall", HomeNotification.who(intent), "Missed call",
                new Intent().putExtra(context.getString(R.string.home_activity_intent_is_missed_call_notif), true)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }
}
