/*
 * Receives a new promotional message (extra "message"); the notification's tap opens the
 * promotions list.
 */
package com.app.aphone.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PromotionalMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        HomeNotification.post(context, "promotion", "Promotion", intent.getStringExtra("message"),
                new Intent().putExtra("PromotionalNotification", "promotion"));
    }
}
