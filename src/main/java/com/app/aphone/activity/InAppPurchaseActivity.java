/*
 * Buys credit (extra "ComingFrom" names the opening screen): lists the recharge products rech.02,
 * rech.03, rech.10, rech.15 and rech.25 from Play Billing and launches the purchase of the one
 * tapped. A paid purchase is stored among the pending purchases, consumed, and posted to the back
 * end (api/verifygoogleplay: productid, token, amount, username) with HomeScreenActivity's
 * PurchaseVerifyTask, which drops it from the pending list once answered; the back end then credits
 * the amount, and the new balance is fetched and shown. A cancelled or failed purchase changes
 * nothing; a failure is told in a toast.
 */
package com.app.aphone.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.app.aphone.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.api.ApiClient;
import app.contacts.DatabaseFacade;
import app.util.AppUtils;
import app.util.PhonePrefs;
import purchase.PurchaseRecord;

/**
 * The activity is its own PurchasesUpdatedListener, so the result of every launchBillingFlow
 * started here arrives in onPurchasesUpdated.
 */
public class InAppPurchaseActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * consume takes the credit amount from the part after "rech.": "rech.10" gives 10 and
     * "rech.02" gives 2. An id added here without a whole number after "rech." makes parseInt
     * throw.
     */
    private final List<String> rechargeSkus = Arrays.asList("rech.02", "rech.03", "rech.10", "rech.15", "rech.25");
    BillingClient billingClient;
    /**
     * It holds the SkuDetails in the same order as the row labels, so a tapped row position
     * indexes into it directly.
     */
    List<SkuDetails> skuDetailsList = new ArrayList<>();
    ListView productList;
    TextView balanceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_purchase);
        setTitle(R.string.buy_credit_title);
        balanceText = findViewById(R.id.tv_purchase_balance);
        productList = findViewById(R.id.lv_recharge_products);
        // This shows the stored balance; refreshBalance overwrites it after a verified purchase.
        balanceText.setText("$" + new PhonePrefs(this).getString(getString(R.string.bal_trans_pref_avail_message)));
        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                billingClient.launchBillingFlow(InAppPurchaseActivity.this,
                        BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(position)).build());
            }
        });

        // With enablePendingPurchases, a payment that is not finished yet comes back in state 2,
        // and onPurchasesUpdated leaves it alone.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // 0 is the billing OK code; product details can only be queried once the
                // connection is set up.
                if (result.getResponseCode() == 0) {
                    queryRechargeSkus();
                } else {
                    toast("purchase is not working ,please try again");
                }
            }

            // Nothing reconnects here after the billing service drops.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    void queryRechargeSkus() {
        // "inapp" is the one-time product type, which allows each recharge to be consumed and
        // bought again.
        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(rechargeSkus).setType("inapp").build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details) {
                        // A non-OK code or a null list gives the toast. An OK reply with an empty
                        // list gives an empty product list without a toast.
                        if (result.getResponseCode() != 0 || details == null) {
                            toast("No Recharge amounts found try again!!");
                            return;
                        }
                        final List<String> labels = new ArrayList<>();
                        for (SkuDetails sku : details) {
                            labels.add(sku.getSku() + "   " + sku.getPrice());
                        }
                        // skuDetailsList and the adapter are swapped together on the UI thread,
                        // the thread that handles row taps, so a tap always indexes the list that
                        // matches the rows on screen.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                skuDetailsList = details;
                                productList.setAdapter(new ArrayAdapter<>(InAppPurchaseActivity.this, android.R.layout.simple_list_item_1, labels));
                            }
                        });
                    }
                });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // One update can carry several purchases, and each one in state PURCHASED is consumed and
        // posted on its own.
        if (result.getResponseCode() == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                // Purchase state 1 is PURCHASED; a pending (2) purchase is not paid yet.
                if (purchase.getPurchaseState() == 1) {
                    // Only the first product id of the purchase is used, and the credited amount
                    // comes from it.
                    consume(purchase.getPurchaseToken(), purchase.getSkus().get(0));
                }
            }
        } else if (result.getResponseCode() != 1) {
            // 1 is a purchase the user cancelled; 4 an unavailable product.
            toast(result.getResponseCode() == 4 ? "Sorry recharge not available" : "Recharge failed please try again");
        }
    }

    /** Keeps the purchase as pending, consumes it and posts it for verification. */
    void consume(final String token, final String sku) {
        final PurchaseRecord record = new PurchaseRecord();
        record.setSku(sku);
        record.setPurchaseToken(token);
        // For example, "rech.25" becomes "25" and then 25.
        record.setAmount(Integer.parseInt(sku.replace("rech.", "")));
        record.setUsername(DatabaseFacade.getPhoneNumber());
        // The record is saved before consumeAsync, so the purchase is kept even when the consume
        // or the verify post never completes.
        ArrayList<PurchaseRecord> pending = AppUtils.getPendingPurchases(this);
        pending.add(record);
        AppUtils.savePendingPurchases(this, pending);

        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String purchaseToken) {
                // A failed consume returns here without posting, and the record stays in the
                // pending list.
                if (result.getResponseCode() != 0) {
                    return;
                }
                JSONObject body = new JSONObject();
                try {
                    body.put("productid", sku);
                    body.put("token", token);
                    body.put("amount", record.getAmount());
                    body.put("username", record.getUsername());
                } catch (Exception e) {
                    // A failed put is only logged, and the post still goes out with the fields
                    // added up to that point.
                    AppUtils.logException(e);
                }
                // The subclass adds the reply toast and a balance refresh after each verify
                // completes, on top of the base task's own onPostExecute.
                new HomeScreenActivity.PurchaseVerifyTask(ApiClient.BASE_URL + "api/verifygoogleplay", body, record) {
                    @Override
                    protected void onPostExecute(Void unused) {
                        super.onPostExecute(unused);
                        toast(BalanceTransferActivity.replyMessage(result));
                        refreshBalance();
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    void refreshBalance() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The fetch runs on its own thread. An empty string leaves the balance on screen
                // unchanged.
                final String balance = BalanceTransferActivity.fetchBalance(InAppPurchaseActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!balance.equals("")) {
                            balanceText.setText("$" + balance);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Billing and task callbacks call this, so every toast is posted to the UI thread.
     */
    void toast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(InAppPurchaseActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
