/*
 * Sign-up in two steps. First the user picks a country (R.array.CountryCodes, "ISO,dial,Name") and
 * enters a number; ContactSyncManager.authenticate asks the VoIP service for a code, which the
 * service hands back through the AuthCallback and which is put in the code field. The
 * SIGNUP_RESPONSE broadcast then shows the code step, or "Invalid Number" (retcode 12) /
 * "SignUp Failure". Then the code goes to signInWithPin, and LOGIN_RESPONSE either stores the
 * signed-in state and opens HomeScreenActivity with the number and "+dial" region, as
 * HelpScreenActivity does, or shows "Wrong Code.".
 */
package com.app.aphone.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.aphone.R;

import app.contacts.ContactSyncManager;
import app.sdk.IntentActions;
import app.util.PhonePrefs;

/**
 * The number and dial code chosen at the send step are kept in fields, because both the verify
 * step and the login response need them later.
 */
public class SignupActivity extends AppCompatActivity {

    private Spinner countrySpinner;
    private EditText numberInput, codeInput;
    private View codeLayout;
    private String[] countries;
    /**
     * Set on each send and read by verify and by the login response. They start empty, so a verify
     * before any send passes an empty number.
     */
    private String phoneNumber = "", dialingCode = "";
    private ProgressDialog progressDialog;
    private ContactSyncManager activationManager = new ContactSyncManager();
    /**
     * One receiver serves both broadcasts; onReceive tells them apart by the intent's action.
     */
    private SignupReceiver signupReceiver = new SignupReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        countrySpinner = findViewById(R.id.sp_signup_country);
        numberInput = findViewById(R.id.et_signup_number);
        codeInput = findViewById(R.id.et_signup_code);
        codeLayout = findViewById(R.id.ll_signup_code);

        // Each entry is "iso,dialCode,countryName"; the spinner shows "countryName (+dialCode)"
        countries = getResources().getStringArray(R.array.CountryCodes);
        String[] labels = new String[countries.length];
        for (int i = 0; i < countries.length; i++) {
            String[] g = countries[i].split(",");
            // An entry whose dial part is 44 and name part is Name appears as "Name (+44)". The
            // labels keep the array's order, so a spinner position also indexes countries.
            labels[i] = g[2] + " (+" + g[1] + ")";
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(adapter);

        findViewById(R.id.btn_signup_send).setOnClickListener(v -> onSendClicked());
        findViewById(R.id.btn_signup_verify).setOnClickListener(v -> onVerifyClicked());
    }

    private void onSendClicked() {
        // Leading zeros are stripped, so "0712" becomes "712"; an input of only zeros becomes
        // empty and gets the prompt.
        String number = numberInput.getText().toString().trim().replaceFirst("^0+", "");
        if (number.isEmpty()) {
            Toast.makeText(this, "Please enter your number", Toast.LENGTH_SHORT).show();
            return;
        }
        String[] g = countries[countrySpinner.getSelectedItemPosition()].split(",");
        dialingCode = "+" + g[1];
        // With dial part 44 and input "712", dialingCode is "+44" and phoneNumber is "+44712".
        phoneNumber = dialingCode + number;
        showProgressBar();
        // The ISO part of the entry is passed with the number. The callback fills the code field
        // with the code the service returns, and the outcome arrives later as SIGNUP_RESPONSE,
        // whose handler dismisses the dialog.
        activationManager.authenticate(phoneNumber, g[0], code -> codeInput.setText(code), "");
    }

    private void onVerifyClicked() {
        String code = codeInput.getText().toString().trim();
        if (code.isEmpty()) {
            Toast.makeText(this, "Please enter the code", Toast.LENGTH_SHORT).show();
            return;
        }
        showProgressBar();
        // Verifies against the phoneNumber from the most recent send.
        activationManager.signInWithPin(phoneNumber, code);
    }

    private void showProgressBar() {
        // A new dialog is made on each call and the field keeps only the latest one, which is the
        // one the receiver dismisses. It cannot be cancelled, so the user has to wait for the
        // service's answer.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.bal_trans_wait_message));
        progressDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and removed in onPause, so the receiver acts only while this
        // screen is in front. The two filters are registered separately, but the single
        // unregisterReceiver call removes both.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(signupReceiver, new IntentFilter(IntentActions.SIGNUP_RESPONSE));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(signupReceiver, new IntentFilter(IntentActions.LOGIN_RESPONSE));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(signupReceiver);
    }

    public class SignupReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every response, success or failure, closes the waiting dialog.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Only an exact "success" in RESULT counts as success; a missing extra counts as
            // failure.
            boolean success = "success".equals(intent.getStringExtra("RESULT"));
            if (IntentActions.SIGNUP_RESPONSE.equals(intent.getAction())) {
                if (success) {
                    codeLayout.setVisibility(View.VISIBLE);
                } else if (intent.getIntExtra("retcode", 0) == 12) {
                    Toast.makeText(SignupActivity.this, "Invalid Number", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SignupActivity.this, "SignUp Failure", Toast.LENGTH_SHORT).show();
                }
            } else if (success) {
                PhonePrefs prefs = new PhonePrefs(getApplicationContext());
                prefs.putBoolean2(getString(R.string.splash_pref_is_already_login), true);
                // The country is stored without the plus sign, so "+44" is saved as "44".
                prefs.putString2("userRegistredCountry", dialingCode.replace("+", ""));
                Intent homeIntent = new Intent(getApplicationContext(), HomeScreenActivity.class);
                homeIntent.putExtra("phoneNumber", phoneNumber);
                homeIntent.putExtra("region", dialingCode);
                startActivity(homeIntent);
                // Finishing means Back from the home screen does not return to sign-up.
                finish();
            } else {
                Toast.makeText(SignupActivity.this, "Wrong Code.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
