/*
 * The toolbar's More button: the account page (MoreFragment) as a screen of its own.
 */
package com.app.aphone.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.app.aphone.fragment.MoreFragment;

public class MoreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new MoreFragment()).commit();
        }
    }
}
