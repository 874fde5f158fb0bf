/*
 * Lists the per-minute call rates from the back end's call-rates URL (ApiUrls.callRatesUrl; the
 * reply's data.message is the list of {name, price}) through CallRateAdapter.
 */
package com.app.aphone.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.aphone.R;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.adapter.CallRateAdapter;
import app.model.CallRate;
import app.util.ApiUrls;
import app.util.AppUtils;
import app.util.NetworkClient;

/**
 * Each onCreate starts its own fetch on a plain background thread; the rate list is not kept
 * anywhere between creations.
 */
public class CallRatesActivity extends AppCompatActivity {

    ListView rateList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ListView is built in code and is the whole content view, so no layout file is used,
        // and it stays blank until an adapter is set.
        rateList = new ListView(this);
        setContentView(rateList);
        setTitle(R.string.call_rates);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<CallRate> rates = null;
                try {
                    // Any failure on the way, such as a network error, a reply that is not JSON or
                    // a missing data object, is logged and ends with rates null; a missing or
                    // JSON-null message also gives null.
                    rates = new Gson().fromJson(JsonParser.parseString(NetworkClient.get(ApiUrls.callRatesUrl, false))
                            .getAsJsonObject().getAsJsonObject("data").get("message"), new TypeToken<ArrayList<CallRate>>() {}.getType());
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
                // The anonymous Runnable can only capture effectively final locals, and rates is
                // reassigned inside the try, so its value is copied into a final local.
                final List<CallRate> result = rates;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Null means the fetch failed somewhere. An empty list from the server is
                        // not null, so it sets an adapter with no rows and no toast.
                        if (result == null) {
                            Toast.makeText(CallRatesActivity.this, R.string.network_message, Toast.LENGTH_SHORT).show();
                        } else {
                            rateList.setAdapter(new CallRateAdapter(CallRatesActivity.this, result, R.layout.callrates_adapter));
                        }
                    }
                });
            }
        }).start();
    }
}
