/*
 * Lists the user's transactions from the back end's transaction-history URL
 * (ApiUrls.transactionHistoryUrl + "/+<phone>?password=<hash>"; data.message is the list of
 * {date, description, amount, balance}, oldest first), newest first.
 */
package com.app.aphone.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.aphone.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.contacts.DatabaseFacade;
import app.util.ApiUrls;
import app.util.AppUtils;
import app.util.NetworkClient;

/**
 * Fetches the list once when the screen is created and has no refresh or retry.
 */
public class TransactionHistoryActivity extends AppCompatActivity {

    ListView transactionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transactionList = new ListView(this);
        setContentView(transactionList);
        setTitle(R.string.more_activity_list_transaction_history);
        // NetworkClient.get returns the response body directly, so the request and JSON parsing
        // run on a background thread and only the adapter is set on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null if anything in the try block fails, whether the request, the JSON
                // parsing or a missing key. That null is what makes the main-thread step show the
                // network toast instead of a list.
                List<Map<String, String>> rows = null;
                try {
                    // "%2B" is the URL-encoded "+", so the path ends in "/+<phone>". The password
                    // hash is taken from BalanceTransferActivity.
                    JSONArray list = new JSONObject(NetworkClient.get(ApiUrls.transactionHistoryUrl + "/%2B" + DatabaseFacade.getPhoneNumber()
                            + "?password=" + BalanceTransferActivity.passwordHash(), false)).getJSONObject("data").getJSONArray("message");
                    rows = new ArrayList<>();
                    // Walks from the last element to the first, so the oldest-first server list is
                    // shown newest first.
                    for (int i = list.length() - 1; i >= 0; i--) {
                        JSONObject t = list.getJSONObject(i);
                        Map<String, String> row = new HashMap<>();
                        // A description of "Top-up" with an amount of "5.00" gives the first line
                        // "Top-up   $5.00".
                        row.put("what", t.getString("description") + "   $" + t.getString("amount"));
                        row.put("when", t.getString("date") + "   " + getString(R.string.transaction_balance) + " $" + t.getString("balance"));
                        rows.add(row);
                    }
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
                // Copied into a final local so the inner Runnable can read it.
                final List<Map<String, String>> result = rows;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result means the fetch failed, and the list stays empty. An empty
                        // server list is not null, so it shows an empty list with no toast.
                        if (result == null) {
                            Toast.makeText(TransactionHistoryActivity.this, R.string.network_message, Toast.LENGTH_SHORT).show();
                        } else {
                            transactionList.setAdapter(new SimpleAdapter(TransactionHistoryActivity.this, result, android.R.layout.simple_list_item_2,
                                    new String[]{"what", "when"}, new int[]{android.R.id.text1, android.R.id.text2}));
                        }
                    }
                });
            }
        }).start();
    }
}
