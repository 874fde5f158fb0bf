/*
 * Receives the login-elsewhere broadcast: the account was signed in on another device, so the
 * session here ends as a logout does (signed-in flag off, ContactSyncManager logout) and the
 * sign-in screen opens.
 */
package com.app.aphone.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.aphone.R;
import com.app.aphone.activity.HelpScreenActivity;

import app.contacts.ContactSyncManager;
import app.util.PhonePrefs;

public class LoginSomeWhereElseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new PhonePrefs(context).putBoolean2(context.getString(R.string.splash_pref_is_already_login), false);
        try {
            new ContactSyncManager().logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
        context.startActivity(new Intent(context, HelpScreenActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
