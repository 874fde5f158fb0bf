/*
 * Moves part of the user's balance to another number through the back end's balance-transfer URL
 * (ApiUrls.balanceTransferUrl; fields username, password, to, amount). An empty or non-numeric
 * amount, or one above the balance cached by the home screen (pref bal_trans_pref_avail_message),
 * is refused with a toast before anything is sent. After the reply the balance is fetched again,
 * shown and cached.
 */
package com.app.aphone.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.aphone.R;

import org.json.JSONObject;

import app.contacts.DatabaseFacade;
import app.util.ApiUrls;
import app.util.AppUtils;
import app.util.NetworkClient;
import app.util.PhonePrefs;

public class BalanceTransferActivity extends AppCompatActivity {

    EditText amountText, numberText;
    TextView balanceText;

    /** The password that every back end request carries. */
    static String passwordHash() {
        try {
            return AppUtils.hashPassword(DatabaseFacade.getPhoneNumber() + DatabaseFacade.getRandomId());
        } catch (Exception e) {
            AppUtils.logException(e);
            return "";
        }
    }

    /**
     * Asks the back end for the balance (off the main thread), caches it as the home screen does
     * and returns it; "" when there is no answer.
     */
    static String fetchBalance(Context context) {
        String reply = NetworkClient.get(ApiUrls.balanceUrl + "%2B" + DatabaseFacade.getPhoneNumber() + "?password=" + passwordHash(), false);
        try {
            String balance = new JSONObject(reply).getJSONObject(context.getString(R.string.dialpad_response_message_key))
                    .getJSONArray(context.getString(R.string.dialpad_response_message_value)).getJSONObject(0)
                    .getString(context.getString(R.string.home_activity_response_balance_key));
            new PhonePrefs(context).putString2(context.getString(R.string.bal_trans_pref_avail_message), balance);
            return balance;
        } catch (Exception e) {
            AppUtils.logException(e);
            return "";
        }
    }

    /** The data.message text of a reply, else its error.message, else a generic failure text. */
    static String replyMessage(String reply) {
        try {
            JSONObject json = new JSONObject(reply);
            return json.has("data") ? json.getJSONObject("data").getString("message") : json.getJSONObject("error").getString("message");
        } catch (Exception e) {
            return "Something went wrong, Please try again later";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_transfer);
        setTitle(R.string.more_activity_list_balance_transfer);
        amountText = findViewById(R.id.et_transfer_amount);
        numberText = findViewById(R.id.et_transfer_number);
        balanceText = findViewById(R.id.tv_transfer_balance);
        balanceText.setText("$" + new PhonePrefs(this).getString(getString(R.string.bal_trans_pref_avail_message)));
        findViewById(R.id.btn_transfer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transfer();
            }
        });
    }

    void transfer() {
        double amount, balance;
        String amountValue = amountText.getText().toString().trim();
        try {
            amount = Double.parseDouble(amountValue);
        } catch (NumberFormatException e) {
            Toast.makeText(this, R.string.transfer_invalid_amount, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            balance = Double.parseDouble(new PhonePrefs(this).getString(getString(R.string.bal_trans_pref_avail_message)));
        } catch (NumberFormatException e) {
            balance = 0;
        }
        if (amount > balance) {
            Toast.makeText(this, R.string.transfer_low_balance, Toast.LENGTH_SHORT).show();
            return;
        }
        String to = numberText.getText().toString().trim();
        if (to.equals("")) {
            Toast.makeText(this, R.string.transfer_enter_number, Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String reply = "";
                try {
                    JSONObject body = new JSONObject();
                    body.put("username", DatabaseFacade.getPhoneNumber());
                    body.put("password", passwordHash());
                    body.put("to", to);
                    body.put("amount", amountValue);
                    reply = NetworkClient.postJson(BalanceTransferActivity.this, ApiUrls.balanceTransferUrl, body, true, null);
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
                final String message = replyMessage(reply);
                final String newBalance = fetchBalance(BalanceTransferActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BalanceTransferActivity.this, message, Toast.LENGTH_LONG).show();
                        if (!newBalance.equals("")) {
                            balanceText.setText("$" + newBalance);
                        }
                    }
                });
            }
        }).start();
    }
}
