/*
 * Sign-in of a registered user: the number and password go to the VoIP client through
 * ContactSyncManager.checkCredentials, and the LOGIN_RESPONSE broadcast brings the answer. On
 * success the signed-in flag is stored (so the launcher opens the home screen next time) and
 * HomeScreenActivity opens; otherwise the user stays here with a toast.
 */
package com.app.aphone.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.aphone.R;

import app.contacts.ContactSyncManager;
import app.sdk.IntentActions;
import app.util.PhonePrefs;

/**
 * checkCredentials returns no answer; the sign-in result arrives later as a local broadcast
 * handled by LoginReceiver.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText numberInput, passwordInput;
    private ProgressDialog progressDialog;
    private ContactSyncManager activationManager = new ContactSyncManager();
    private LoginReceiver loginReceiver = new LoginReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        numberInput = findViewById(R.id.et_login_number);
        passwordInput = findViewById(R.id.et_login_password);
        findViewById(R.id.btn_login).setOnClickListener(v -> onLoginClicked());
    }

    private void onLoginClicked() {
        String number = numberInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        // Both fields are trimmed before the check, so input of only spaces counts as empty and no
        // request is sent.
        if (number.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "Please enter number and password", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each attempt creates a new dialog that cannot be cancelled; it stays on screen until
        // LoginReceiver dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.bal_trans_wait_message));
        progressDialog.show();
        activationManager.checkCredentials(number, password);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered in onResume and removed in onPause, so registrations stay
        // paired and it only hears replies while the screen is in front.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(loginReceiver, new IntentFilter(IntentActions.LOGIN_RESPONSE));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(loginReceiver);
    }

    public class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast can arrive before any attempt has created the dialog, so it is checked
            // for null.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Comparing from the literal treats a missing RESULT extra as a failure instead of
            // throwing.
            if ("success".equals(intent.getStringExtra("RESULT"))) {
                new PhonePrefs(getApplicationContext()).putBoolean2(getString(R.string.splash_pref_is_already_login), true);
                Intent homeIntent = new Intent(getApplicationContext(), HomeScreenActivity.class);
                // The number is read from the field again and trimmed the same way as in the
                // request.
                homeIntent.putExtra("phoneNumber", numberInput.getText().toString().trim());
                startActivity(homeIntent);
                // Finishing takes the sign-in screen off the back stack, so Back from the home
                // screen does not return here.
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "Invalid number or password", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
