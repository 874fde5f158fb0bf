/*
 * The launcher. It shows nothing: a signed-in user (the splash_pref_is_already_login flag that
 * HelpScreenActivity sets and logout clears) goes to HomeScreenActivity, a new install without an
 * operator code (pref "opcode", stored by OPCodeActivity) to OPCodeActivity, and everyone else to
 * the sign-in screen HelpScreenActivity.
 */
package com.app.aphone.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.app.aphone.R;

import app.util.AppUtils;
import app.util.PhonePrefs;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.initialize(getApplicationContext());
        PhonePrefs prefs = new PhonePrefs(getApplicationContext());
        Class<?> next;
        if (prefs.getBoolean(getString(R.string.splash_pref_is_already_login))) {
            next = HomeScreenActivity.class;
        } else if (prefs.getString("opcode").isEmpty()) {
            next = OPCodeActivity.class;
        } else {
            next = HelpScreenActivity.class;
        }
        startActivity(new Intent(this, next));
        finish();
    }
}
