/*
 * One of the eight receiver classes whose names are registered with the VoIP service
 * (HomeScreenActivity, HelpScreenActivity); nothing in the app sends to this one.
 */
package com.app.aphone.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PromotionalMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
