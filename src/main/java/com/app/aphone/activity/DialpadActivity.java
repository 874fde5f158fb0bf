/*
 * Shows the keypad (DialpadFragment) on its own, for the call-log and account shortcuts and for
 * tel: links from other apps; a number in the extra DialNumberFromAnotherApp is handed to the
 * fragment, which puts it in the number field.
 */
package com.app.aphone.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.calllog.DialpadFragment;

public class DialpadActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            DialpadFragment fragment = new DialpadFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
