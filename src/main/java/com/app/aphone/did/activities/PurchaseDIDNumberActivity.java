/*
 * Lets the user buy the phone number passed in the launching intent on a yearly or monthly plan.
 * The plan is paid from an account balance, and Google Play Billing tops that balance up when the
 * server says it is too low. Choosing a plan sends a purchase request and then a confirmation
 * request. On success the number is saved as the caller ID and a success dialog offers a
 * do-not-disturb toggle. A low-balance reply launches a billing flow for a recharge product, whose
 * purchase is stored locally, consumed and posted for verification. A successful top-up refetches
 * the balance, and if it now covers the price the same plan option is clicked again to retry the
 * number purchase.
 */
package com.app.aphone.did.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.android.billingclient.api.PurchasesUpdatedListener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.app.aphone.R;
import com.app.aphone.activity.HomeScreenActivity;

import databinding.PurchaseDidNumberBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import purchase.PriceItem;
import purchase.PurchaseRecord;

import app.util.AppLogger;
import app.util.AppUtils;
import app.util.ApiUrls;
import app.util.NetworkClient;
import app.util.PhonePrefs;

import retrofit2.Response;

import com.google.gson.JsonObject;

import app.contacts.DatabaseFacade;
import model.DidNumber;
import app.api.ApiClient;
import app.api.ApiService;
import retrofit2.Call;
import retrofit2.Callback;
import db.DatabaseHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.sdk.IntentActions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.SkuDetailsResponseListener;

/**
 * Implements PurchasesUpdatedListener because startBillingConnection registers this activity as
 * the billing client's listener, so every completed or failed billing flow arrives in
 * onPurchasesUpdated.
 */
public class PurchaseDIDNumberActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Number being bought, read from the "DIDData" parcelable extra in setupViews. setupViews and
     * the purchase callbacks call its getters directly, so the screen needs that extra to be
     * present.
     */
    DidNumber didData;
    PhonePrefs preferences;

    /**
     * Last balance from the balance API, kept as a string and parsed with Double.valueOf whenever
     * it is compared with price; an empty value from the server is stored as "0".
     */
    private String balance;
    PurchaseDidNumberBinding binding;
    private BillingClient billingClient;


    /**
     * Plan code sent to the purchase API: "0" after the yearly option is clicked, "1" after the
     * monthly option, and null until one of them has been clicked.
     */
    String period = null;
    /**
     * Price of the chosen plan without the fee. It is compared with the balance to decide whether
     * a recharge is needed, and it picks the recharge tier in purchaseNumber.
     */
    Double price;
    private String username = "";
    private String hashedPassword = "";
    private ProgressDialog progressDialog;
    private Handler timeoutHandler;
    private Runnable timeoutRunnable;
    private boolean isBillingReady;
    /**
     * Set once a top-up is reported successful, so the next balance response retries the number
     * purchase if the new balance covers the price.
     */
    private boolean needsBalanceRecheck = false;
    boolean isComingFromHelp = false;
    /**
     * Recharge product whose billing flow purchaseNumber launched. onPurchasesUpdated consumes
     * only a purchase whose SKU matches it, and VerifyPurchaseTask resets it to null when
     * verification ends.
     */
    SkuDetails selectedSku;
    private AlertDialog.Builder infoDialogBuilder;
    private AlertDialog infoDialog;

    /**
     * Delay before the wait dialog gives up, in milliseconds: 80000 ms is 80 seconds.
     */
    int timeoutMillis = 80000;
    /**
     * Product IDs sent to the billing service. parseRechargeAmount reads the part after "rech." as
     * a whole-number top-up amount, so "rech.15" yields 15.
     */
    private final List<String> rechargeSkus = new ArrayList<>(Arrays.asList("rech.02", "rech.03", "rech.10", "rech.15", "rech.25"));
    List<SkuDetails> skuDetailsList;
    List<String> productIds = new ArrayList<>();
    List<PriceItem> priceList = new ArrayList<>();
    /**
     * Index of selectedSku within rechargeSkus, or -1 when no recharge is in progress.
     */
    int selectedSkuIndex = -1;
    private ResponseReceiver responseReceiver = new ResponseReceiver();
    /**
     * Tokens already passed to consumeProduct while this activity lives. Billing setup, recharge
     * broadcasts and purchase updates can each trigger consumption, and this list stops one token
     * from being consumed and verified twice.
     */
    List<String> consumedTokens = new ArrayList<>();

    /**
     * Handles the two broadcasts registered in onCreate. CLEAR_CONSUMED empties consumedTokens so
     * stored purchases can be consumed again. A RECHARGE_RESULT whose RESULT extra is "success"
     * replays every stored purchase through consumePendingPurchases.
     */
    public class ResponseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                AppLogger.logger.info("Response=" + intent.getAction());
                if (intent.getAction().equals(IntentActions.CLEAR_CONSUMED)) {
                    consumedTokens.clear();
                } else if (intent.getAction().equals(IntentActions.RECHARGE_RESULT)) {
                    String result = intent.getStringExtra("RESULT");
                    // A RECHARGE_RESULT without a RESULT extra makes this call throw, which ends
                    // in the catch below and only prints the stack trace.
                    if(result.equals("success")){
                        consumePendingPurchases();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Replays every purchase record saved by onPurchasesUpdated through consumeProduct. It does
     * nothing until billingClient has been built. Tokens already in consumedTokens are skipped
     * inside consumeProduct, so repeated calls only act on tokens not seen before.
     */
    private void consumePendingPurchases() {
        try {
            if (billingClient != null) {
                ArrayList<PurchaseRecord> purchaseRecords = AppUtils.getPendingPurchases(getApplicationContext());
                AppLogger.logger.info("IAP test size:" + purchaseRecords.size());
                for (PurchaseRecord purchaseRecord : purchaseRecords) {
                    consumeProduct(purchaseRecord.getPurchaseToken(), purchaseRecord.getSku());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Establish Service Connection with the Play Store.
     */
    private void startBillingConnection() {
        // A new client is built on every call, including each Retry from showBillingError, which
        // ends the earlier one. enablePendingPurchases is set on the builder before build.
        if (billingClient != null) {
            billingClient.endConnection();
        }
        billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(final BillingResult result) {

                Log.d("ContentValues", "Google in-app purchase response code1: " + result.getResponseCode());

                isBillingReady = false;

                // Response code 0 is the billing library's OK code; any other code counts as a
                // failed setup.
                if (result.getResponseCode() == 0) {

                    // Service connection is successful.
                    isBillingReady = true;

                    // Both the product query and the replay of stored purchases need a connected
                    // client, which is why they run only after a successful setup.
                    queryRechargeSkus();

                    /*
                    * Consume pending purchases
                    * */
                    consumePendingPurchases();
                } else {
                    // Check for response code and try to connect again.
                    if (!isFinishing()) {
                        // Skipped while the activity is finishing, so no dialog is raised over a
                        // screen that is closing.
                        showBillingError();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                isBillingReady = false;
                if (!isFinishing()) {
                    // The dialog's Retry button calls startBillingConnection, which reconnects
                    // with a fresh client.
                    showBillingError();

                    // Posted through runOnUiThread so the toast is shown from the main thread,
                    // whichever thread delivers this callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Toast.makeText(PurchaseDIDNumberActivity.this, "purchase is not working ,please try again", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        });

    }


    /**
     * Consumes one purchase token and, once the billing service replies OK, posts the token with
     * its amount for server verification. A null token, a null SKU or a token already in
     * consumedTokens returns at once. synchronized makes the check and the add on consumedTokens
     * one step when several triggers arrive together.
     */
    private synchronized void consumeProduct(String purchaseToken, String sku) {
        if (purchaseToken == null) {
            return;
        }

        if (sku == null) {
            return;
        }

        if (consumedTokens.contains(purchaseToken)) {
            return;
        }

        // The token is recorded before the asynchronous consume, so an overlapping call is
        // rejected at once. It stays recorded even if the consume fails, until a CLEAR_CONSUMED
        // broadcast empties the list.
        consumedTokens.add(purchaseToken);

        AppLogger.logger.info("IAP test consumeProduct purchasetoken:" + purchaseToken);
        AppLogger.logger.info("IAP test consumeProduct sku:" + sku);

        ConsumeParams consumeParams =
                ConsumeParams
                        .newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();

        ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {

                // The amount comes from the SKU: "rech.10" gives 10. An SKU without a numeric
                // suffix gives -1, and verification is then skipped.
                int amount = parseRechargeAmount(sku);

                // Only a consume reported OK with a valid amount is verified. In any other case
                // the wait dialog and its timeout are removed, and the stored record stays saved
                // because only handleVerifyResponse deletes records.
                if (billingResult.getResponseCode() == 0 && amount != -1) {
                    // Handle the success of the consume operation.
                    String username = DatabaseFacade.getPhoneNumber();

                    // Request body with productid, token, amount and username. A JSONException
                    // from put is only printed, and the body is still sent with whatever fields
                    // were added.
                    JSONObject obj = new JSONObject();//productid,token,amount,username
                    Log.i("Params", "productid =" + sku);
                    Log.i("Params", "token =" + purchaseToken);
                    Log.i("Params", "amount =" + amount);
                    Log.i("Params", "username =" + username);
                    try {
                        obj.put("productid", sku);
                        obj.put("token", purchaseToken);
                        obj.put("amount", amount);
                        obj.put("username", username);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // The record travels with the request and comes back in handleVerifyResponse,
                    // which matches its token to drop the stored entry.
                    PurchaseRecord data = new PurchaseRecord();
                    data.setSku(sku);
                    data.setPurchaseToken(purchaseToken);
                    data.setAmount(amount);
                    data.setUsername(username);
                    Log.i("ContentValues", "InAppPurchaseData==" + data.toString());
                    Log.i("paramsobj", "obj =" + obj);
                    Log.i("paramsobj", "data =" + data);

                    // executeOnExecutor with THREAD_POOL_EXECUTOR keeps verification from queuing
                    // behind other AsyncTasks on the default serial executor.
                    new VerifyPurchaseTask(ApiClient.BASE_URL + "api/verifygoogleplay",
                            obj, data).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    dismissProgress();
                }
            }
        };

        billingClient.consumeAsync(consumeParams, consumeListener);

    }

    /**
     * Asks the API to delete the given number, authenticating with the account phone number and a
     * hash of that number plus the random ID. On HTTP 200 it clears the saved caller ID, shows a
     * toast and closes the activity. Any other reply, or a failure, only dismisses the spinner.
     */
    private void deleteNumber(DidNumber number) {
        ProgressDialog dialog = new ProgressDialog(PurchaseDIDNumberActivity.this);
        dialog.setMessage("Please wait deleting number from list");
        dialog.setCancelable(false);
        String hashedPassword = "";
        try {
            // If hashing throws, the empty string is kept and the request is still sent with it.
            hashedPassword = AppUtils.hashPassword(DatabaseFacade.getPhoneNumber() + DatabaseFacade.getRandomId());
        } catch (Exception e) {
            e.printStackTrace();
        }


        dialog.show();

        ApiClient.getClient().create(ApiService.class)
                .deleteNumber(DatabaseFacade.getPhoneNumber(), hashedPassword, number.getNumber(), 1)
                .enqueue(new Callback<JsonObject>() {

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        dialog.dismiss();
                        boolean isSuccessful = response != null & response.isSuccessful();

                        if (response.code() == 200 & isSuccessful) {

                            PhonePrefs phonePrefs = new PhonePrefs(PurchaseDIDNumberActivity.this);
                            // The purchase callbacks save the bought number under the same
                            // IN_CALL_CALLER_ID key, so deleting the number writes an empty string
                            // there.
                            phonePrefs.putString2("IN_CALL_CALLER_ID", "");

                            Toast.makeText(PurchaseDIDNumberActivity.this, "Number Successfully Deleted", Toast.LENGTH_SHORT).show();
                            finish();

                        }


                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Posts the verification JSON off the main thread. onPostExecute then runs on the main thread,
     * closes the wait dialog, clears the recharge selection and hands the raw reply to
     * handleVerifyResponse.
     */
    class VerifyPurchaseTask extends AsyncTask<Void, Void, Void> {
        String result = "";
        private String url;
        JSONObject obj;
        PurchaseRecord data;

        VerifyPurchaseTask(String url, JSONObject obj, PurchaseRecord data) {
            this.url = url;
            this.obj = obj;
            this.data = data;
        }

        @Override
        protected Void doInBackground(Void... params) {
            result = NetworkClient.postJson(PurchaseDIDNumberActivity.this, url, obj, true,data);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dismissProgress();
            // With the selection cleared, a later onPurchasesUpdated that did not come from a new
            // billing flow finds no match and consumes nothing.
            selectedSku = null;
            selectedSkuIndex = -1;
            handleVerifyResponse(result, data);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Only a non-empty reply, success or error, removes the stored record with the same token. An
     * empty reply removes nothing, but the token stays in consumedTokens, so the record is retried
     * only after CLEAR_CONSUMED or in a new activity instance.
     */
    private void handleVerifyResponse(String result, PurchaseRecord obj) {

        AppLogger.logger.info("IAP test response iap screen:" + result);
        if (!result.equals("")) {

            ArrayList<PurchaseRecord> purchaseRecords = AppUtils.getPendingPurchases(getApplicationContext());

            // Drop the verified purchase from the pending list
            for (PurchaseRecord purchaseRecord : purchaseRecords) {
                if (purchaseRecord.getPurchaseToken().equals(obj.getPurchaseToken())) {
                    // Breaking right after the removal keeps the for-each loop from advancing its
                    // iterator over a list that has just changed.
                    purchaseRecords.remove(purchaseRecord);
                    break;
                }
            }

            AppUtils.savePendingPurchases(getApplicationContext(), purchaseRecords);

            String msg = "";
            JSONObject jsonResponse = null;
            try {
                // A reply containing data.message counts as success. Any other shape falls to the
                // error branch, which reads error.message. If that is missing too, or the reply is
                // not JSON and jsonResponse stays null, the generic text is used.
                jsonResponse = new JSONObject(result);
                Log.i("ContentValues", "deserializeResponse: message " + jsonResponse.getJSONObject("data").getString("message"));
                msg = "Topup Successful";

            } catch (Exception ex) {
                ex.printStackTrace();

                try {
                    msg = jsonResponse.getJSONObject("error").getString("message");
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = "Something went wrong, Please try again later";
                }

            }

            // showInfoDialog checks for the "Topup Successful" text to start the balance recheck
            // that retries the number purchase.
            showInfoDialog(msg);

        }

    }

    /**
     * Loads the service URLs stored in the local database into ApiUrls.
     */
    private void loadUrls() {
        // Reads name and URL rows from the local database and copies each recognised name,
        // compared case-insensitively, into the matching static ApiUrls field. Unrecognised names
        // are ignored, and if a name appears twice the later row wins. Two different names both
        // fill stripePaymentUrl.
        new DatabaseHelper();
        Cursor urlCursor = DatabaseHelper.getUrlCursor();
        AppLogger.logger.info("onCreate: url cursor " + urlCursor.getCount());

        while (urlCursor.moveToNext()) {
            String urlname = urlCursor.getString(urlCursor.getColumnIndexOrThrow("urlname"));
            String urlurl = urlCursor.getString(urlCursor.getColumnIndexOrThrow("urlurl"));
            AppLogger.logger.info("urlname:" + urlname + "\nurl:" + urlurl + "\n");
            if ("url_balance".equalsIgnoreCase(urlname)) {
                ApiUrls.balanceUrl = urlurl;
            } else if ("url_voucherrecharge".equalsIgnoreCase(urlname)) {
                ApiUrls.voucherRechargeUrl = urlurl;
            } else if ("url_transactionhistory".equalsIgnoreCase(urlname)) {
                ApiUrls.transactionHistoryUrl = urlurl;
            } else if ("url_subscribepackage".equalsIgnoreCase(urlname)) {
                ApiUrls.subscribePackageUrl = urlurl;
            } else if ("url_getmypackages".equalsIgnoreCase(urlname)) {
                ApiUrls.getMyPackagesUrl = urlurl;
            } else if ("url_callrates".equalsIgnoreCase(urlname)) {
                ApiUrls.callRatesUrl = urlurl;
            } else if ("url_balancetransfer".equalsIgnoreCase(urlname)) {
                ApiUrls.balanceTransferUrl = urlurl;
            } else if ("url_getpackages".equalsIgnoreCase(urlname)) {
                ApiUrls.getPackagesUrl = urlurl;
            } else if ("url_paypalgetclientid".equalsIgnoreCase(urlname)) {
                ApiUrls.paypalClientIdUrl = urlurl;
            } else if ("url_paypalverifypayment".equalsIgnoreCase(urlname)) {
                ApiUrls.paypalVerifyPaymentUrl = urlurl;
            } else if ("url_getstripekey".equalsIgnoreCase(urlname)) {
                ApiUrls.getStripeKeyUrl = urlurl;
            } else if ("url_stripepayment".equalsIgnoreCase(urlname) || "veifystripepayment".equalsIgnoreCase(urlname)) {
                ApiUrls.stripePaymentUrl = urlurl;
            } else if ("createstripepaymentintent".equalsIgnoreCase(urlname)) {
                ApiUrls.createStripePaymentIntentUrl = urlurl;
            } else if ("url_dtone".equalsIgnoreCase(urlname)) {
                ApiUrls.dtOneUrl = urlurl;
            }
        }
        // The cursor is closed only after the whole result has been read.
        urlCursor.close();
    }

    /**
     * A helper function get numeric value from the productId of Google Play Billing
     * service
     *
     * @param productId - Google Play Billing Product ID
     * @return - numeric value
     */
    private int parseRechargeAmount(String productId) {

        // Only the literal "rech." is removed before parsing, so "rech.25" gives 25. "rech.2.5" or
        // an ID without the prefix throws NumberFormatException and gives -1, which callers use to
        // skip verification.
        if (productId == null) {
            return -1;
        }

        int amount = -1;
        try {
            amount = Integer.parseInt(productId.replace("rech.", ""));
        } catch (NumberFormatException e) {
            Log.e("ContentValues", "doller conversion problem ");
        }
        return amount;
    }

    private void fetchBalance() {

        // The username field keeps the account number without its "+". The URL below adds "%2B",
        // the URL-encoded plus, back before it. onPurchasesUpdated also copies this field into
        // each stored purchase record.
        username = DatabaseFacade.getPhoneNumber();
        username = username.replace("+", "");
        DatabaseFacade.getRandomId();

        //fetch balance
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String password = DatabaseFacade.getPhoneNumber() + DatabaseFacade.getRandomId();

                    AppLogger.logger.debug("username==" + username);
                    try {
                        hashedPassword = AppUtils.hashPassword(password);
                        AppLogger.logger.debug("Password after SHA");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String urlStr = ApiUrls.balanceUrl + "%2B" + username + "?password=" + hashedPassword;
                    new BalanceFetchTask(urlStr, getString(R.string.dialpad_balance_api_message)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();

    }

    class BalanceFetchTask extends AsyncTask<Void, Void, Void> {

        String result = "";
        private String url;
        String messageKey;

        BalanceFetchTask(String url, String messageKey) {
            this.url = url;
            this.messageKey = messageKey;

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Only the part before '?' is logged, which keeps the password hash in the query out
            // of the log.
            Log.i("Balance", "url =" + url.split("\\?")[0]);
            result = NetworkClient.get(url, false);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // messageKey selects the parser in handleBalanceResponse, which acts only on the
            // balance-message key passed by fetchBalance.
            handleBalanceResponse(messageKey, result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }

    /**
     * Looks up billing details for every ID in rechargeSkus. On success it keeps the returned list
     * for purchaseNumber's tier lookup and appends one PriceItem per entry. The lists are appended
     * to and never cleared, so each successful query after a Retry adds its entries again. A
     * failed query only shows a toast.
     */
    private void queryRechargeSkus() {
        //This queries the rechargeSkus list and calls the SkuDetailsResponseListener
        //with the result.
        SkuDetailsParams.Builder params =
                SkuDetailsParams.newBuilder();
        params
                .setSkusList(rechargeSkus)
                .setType("inapp");

        billingClient.querySkuDetailsAsync(
                params.build(),
                new SkuDetailsResponseListener() {

                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        Log.d("ContentValues", "getRechargeAmounts==" + billingResult.getResponseCode());
                        Log.d("ContentValues", "getRecharge list==" + skuDetailsList);

                        if (billingResult.getResponseCode() == 0) {
                            // purchaseNumber looks a price tier's product up in this list by its
                            // id, so the order the service returns does not matter.
                            PurchaseDIDNumberActivity.this.skuDetailsList = skuDetailsList;

                            for (SkuDetails sDetails : skuDetailsList) {

                                PriceItem item = new PriceItem();
                                Log.d("ContentValues", "pricesList==" + sDetails.getSku());
                                item.setSku(sDetails.getPrice());
                                item.setPrice(sDetails.getSku());
                                productIds.add(sDetails.getSku());
                                priceList.add(item);

                            }


                            Log.d("ContentValues", "pricesList==" + priceList.size());
                            Log.d("ContentValues", "productIdList==" + productIds.size());

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                        } else {
                            Toast.makeText(PurchaseDIDNumberActivity.this, "No Recharge amounts found try again!!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }

    /**
     * Walks the JSON with keys taken from string resources: an object, then an array inside it,
     * then the balance field of each element. The value from the last element wins, and an empty
     * value becomes "0". A parse failure is printed and leaves balance unchanged.
     */
    private void handleBalanceResponse(String messageKey, String result) {

        if (messageKey.equals(getString(R.string.dialpad_balance_api_message))) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String key = getString(R.string.dialpad_response_message_key);
                JSONObject jsonInobj = jsonObject.getJSONObject(key);
                String value = getString(R.string.dialpad_response_message_value);
                String res_balance_key = getString(R.string.home_activity_response_balance_key);
                JSONArray jArray = jsonInobj.getJSONArray(value);
                String strCallRate = "";
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject innerObj = jArray.getJSONObject(i);
                    strCallRate = innerObj.getString(res_balance_key);
                }
                AppLogger.logger.info("Balance " + strCallRate);

                if ((strCallRate != null) && (!strCallRate.isEmpty())) {
                    balance = strCallRate;
                } else {
                    balance = "0";
                }

                Log.i("balance ", "mainbal =" + balance + "intent.getExtras().get(key) =" + getIntent().getExtras().get(balance));
                Log.i("balance ", "yearly =" + period);

                // This check runs only after a top-up. When the balance now covers the price, the
                // option matching period is clicked again, which runs purchaseNumber once more.
                // Example: a balance of "12.50" and a price of 9.99 pass the check.
                if (needsBalanceRecheck) {
                    if (Double.valueOf(balance) >= price) {
                        String message = "";
                        // A period of "0" re-clicks the yearly option and "1" the monthly option.
                        // Any other value, or no period at all, only logs a message.
                        if (!TextUtils.isEmpty(period)) {
                            if (period.equals("0")) {
                                binding.yearlyOption.performClick();
                                return;
                            } else if (period.equals("1")) {
                                binding.monthlyOption.performClick();
                                return;
                            } else {
                                message = "not sufficient";
                            }
                        } else {
                            message = "year not getting";
                        }
                        Log.i("balance", message);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * The cancel button's label decides the action. The text "cancel", in any letter case, closes
     * the screen; any other label deletes didData's number through deleteNumber.
     */
    private void onCancelClick(View view) {

        String cancel = binding.cancelButton.getText().toString().toLowerCase();
        if (cancel.equalsIgnoreCase("cancel")) {
            finish();
        } else {
            deleteNumber(didData);
        }
    }


    /**
     * Tells api gateway to purchase the currently active number in the app
     *
     * @param view - the clicked option, animated when a recharge is started
     */
    private void purchaseNumber(View view) {
        // Purchases in two steps. purchaseNumber is sent with the plan code, and only an HTTP 200
        // is followed by confirmPurchase. Once confirmPurchase succeeds, the number becomes the
        // caller ID, static flags are raised and the success dialog opens; a refused confirmation
        // shows the generic message. A low-balance error instead starts a recharge billing flow.
        if (didData != null) {

            ProgressDialog dialog = new ProgressDialog(PurchaseDIDNumberActivity.this);
            dialog.setMessage("Please wait purchasing number.. ");
            dialog.setCancelable(false);

            String hashedPassword = "";
            try {
                hashedPassword = AppUtils.hashPassword(DatabaseFacade.getPhoneNumber() + DatabaseFacade.getRandomId());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // hashedPassword is reassigned inside the try, so it is not effectively final and
            // cannot be captured by the anonymous callback; this copy can.
            String finalHashedPassword = hashedPassword;
            dialog.show();

            ApiClient.getClient().create(ApiService.class)
                    .purchaseNumber(DatabaseFacade.getPhoneNumber(),
                            hashedPassword,
                            didData.getNumber(), period)
                    .enqueue(new Callback<JsonObject>() {

                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                            if (response != null && response.isSuccessful() && response.code() == 200) {

                                ApiClient.getClient().create(ApiService.class)
                                        .confirmPurchase(DatabaseFacade.getPhoneNumber(), finalHashedPassword, didData.getNumber()
                                        ).enqueue(new Callback<JsonObject>() {

                                    @Override
                                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                        dialog.dismiss();
                                        if (response == null || !response.isSuccessful()) {
                                            showMessageDialog("Something went wrong please try again later", false);
                                            return;
                                        }
                                        PhonePrefs phonePrefs = new PhonePrefs(PurchaseDIDNumberActivity.this);
                                        phonePrefs.putString2("IN_CALL_CALLER_ID", didData.getNumber());
                                        // Static flags set alongside the saved caller ID, marking
                                        // that a number was purchased and that the active number
                                        // changed.
                                        PhonePrefs.numberRefresh = true;
                                        PhonePrefs.callerIdRefresh = true;

                                        // BE and GB numbers get a leading "+" if missing and go
                                        // through formatInternationalNumber; every other region
                                        // uses formatPhoneNumber on the raw number.
                                        if (didData.getRegion().equalsIgnoreCase("BE") || didData.getRegion().equalsIgnoreCase("GB")) {
                                            String number = didData.getNumber();
                                            if (!number.startsWith("+")) {
                                                number = "+" + didData.getNumber();
                                            }

                                            binding.purchasedNumberText.setText(HomeScreenActivity.formatInternationalNumber(number));
                                        } else {
                                            binding.purchasedNumberText.setText(HomeScreenActivity.formatPhoneNumber(didData.getNumber()));
                                        }

                                        showPurchaseSuccessDialog(didData.getNumber(), didData.getCountryCode(), didData.getRegion(), true);
                                    }

                                    @Override
                                    public void onFailure(Call<JsonObject> call, Throwable t) {
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                dialog.dismiss();

                                try {
                                    // For a non-200 reply the error body is read as JSON. The
                                    // exact low-balance message leads to a recharge, any other
                                    // message is shown in a dialog, and an unreadable body shows
                                    // the generic text from the catch.
                                    String json = AppUtils.readStream(response.errorBody().byteStream());

                                    JSONObject jObj = new JSONObject(json);

                                    if (jObj.getJSONObject("error")
                                            .getString("message").equalsIgnoreCase("Unable to purchase the Number Due to Low Balance")) {
                                        Log.i("balance =", "mybal =" + balance);

                                        // A recharge starts only when the local balance is below
                                        // the price. If the server reports low balance but the
                                        // local value covers the price, nothing further happens.
                                        if (Double.valueOf(balance) < price) {


                                            // A 10 ms fade-in on the clicked option marks which
                                            // plan started the recharge.
                                            Animation anFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
                                            anFadeIn.setDuration(10);
                                            view.startAnimation(anFadeIn);
                                            int selectedYearPosition = 0;

                                            // Picks a recharge tier from the price. Example: 4.99
                                            // lies between 3 and 10 and picks index 2, while 1.50
                                            // picks index 0. A price of exactly 3, 10, 15 or 25
                                            // takes the tier of that amount; above 25 takes the
                                            // largest, index 4.
                                            if (price > 0d && price < 2d) {
                                                selectedYearPosition = 0;
                                            } else if (price > 2d && price <= 3d) {
                                                selectedYearPosition = 1;
                                            } else if (price > 3d && price <= 10d) {
                                                selectedYearPosition = 2;

                                            } else if (price > 10d && price <= 15d) {
                                                selectedYearPosition = 3;

                                            } else if (price > 15d) {
                                                selectedYearPosition = 4;

                                            }

                                            // The product is looked up by its id, as the store may
                                            // list the products in any order. If the product list
                                            // has not loaded yet, the loop throws and the catch
                                            // below shows the generic message.
                                            selectedSku = null;
                                            for (SkuDetails details : skuDetailsList) {
                                                if (details.getSku().equals(rechargeSkus.get(selectedYearPosition))) {
                                                    selectedSku = details;
                                                }
                                            }
                                            Log.i("Skude", "details =" + selectedSku);
                                            selectedSkuIndex = selectedYearPosition;
                                            if (selectedSku != null) {
                                                // The billing result comes back through
                                                // onPurchasesUpdated, which consumes the purchase
                                                // only if its SKU matches selectedSku.
                                                launchBillingFlow(selectedSku);
                                            }
                                        }

                                    } else {

                                        showMessageDialog(jObj.getJSONObject("error").getString("message"), false);

                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showMessageDialog("Something went wrong please try again later", false);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            dialog.dismiss();

                            showMessageDialog("Something went wrong please try again later", false);
                        }
                    });
        }
    }


    /**
     * Runs the same purchase-then-confirm sequence for the purchase button, handled by
     * PurchaseResponseCallback. price must be set by clicking a plan option first; otherwise a
     * toast asks the user to pick one.
     */
    private void onPurchaseClick(View view) {

        if (didData != null) {

            if (price != null) {
                ProgressDialog dialog = new ProgressDialog(PurchaseDIDNumberActivity.this);
                dialog.setMessage("Please wait purchasing number.. ");
                dialog.setCancelable(false);

                String hashedPassword = "";
                try {
                    hashedPassword = AppUtils.hashPassword(DatabaseFacade.getPhoneNumber() + DatabaseFacade.getRandomId());
                } catch (Exception e) {
                    e.printStackTrace();
                }


                dialog.show();

                ApiClient.getClient().create(ApiService.class)
                        .purchaseNumber(DatabaseFacade.getPhoneNumber(),
                                hashedPassword,
                                didData.getNumber(), period)
                        .enqueue(new PurchaseResponseCallback(this, hashedPassword,  dialog));
            } else {
                Toast.makeText(this, "Please select any one subscription", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Callback for the purchase button. It keeps the activity, the password hash and the spinner
     * so confirmPurchase can reuse the same hash and the spinner can be closed on every path.
     */
    public class PurchaseResponseCallback implements Callback<JsonObject> {

        final PurchaseDIDNumberActivity didNumberActivity;
        final String hashedPassword;
        final ProgressDialog dialog;

        public PurchaseResponseCallback(PurchaseDIDNumberActivity activity, String hashedPassword, ProgressDialog dialog) {
            didNumberActivity = activity;

            this.hashedPassword = hashedPassword;
            this.dialog = dialog;
        }

        @Override
        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

            // Only an HTTP 200 leads to confirmation. Once confirmPurchase succeeds, the caller ID
            // is saved, the flags are raised, the number is shown and the success dialog opens; a
            // refused confirmation shows the generic message.
            if (response != null && response.isSuccessful() && response.code() == 200) {

                ApiClient.getClient().create(ApiService.class)
                        .confirmPurchase(DatabaseFacade.getPhoneNumber(), hashedPassword, didNumberActivity.didData.getNumber()
                        ).enqueue(new Callback<JsonObject>() {

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        dialog.dismiss();
                        if (response == null || !response.isSuccessful()) {
                            didNumberActivity.showMessageDialog("Something went wrong please try again later", false);
                            return;
                        }

                        PhonePrefs phonePrefs = new PhonePrefs(didNumberActivity);
                        phonePrefs.putString2("IN_CALL_CALLER_ID", didNumberActivity.didData.getNumber());

                        PhonePrefs.numberRefresh = true;
                        PhonePrefs.callerIdRefresh = true;

                        if (didNumberActivity.didData.getRegion().equalsIgnoreCase("BE") || didNumberActivity.didData.getRegion().equalsIgnoreCase("GB")) {

                            String number = didNumberActivity.didData.getNumber();
                            if (!number.startsWith("+")) {
                                number = "+" + didNumberActivity.didData.getNumber();
                            }

                            didNumberActivity.binding.purchasedNumberText.setText(HomeScreenActivity.formatInternationalNumber(number));
                        } else {
                            didNumberActivity.binding.purchasedNumberText.setText(HomeScreenActivity.formatPhoneNumber(didNumberActivity.didData.getNumber()));

                        }

                        didNumberActivity.showPurchaseSuccessDialog(didNumberActivity.didData.getNumber(), didNumberActivity.didData.getCountryCode(), didNumberActivity.didData.getRegion(), true);
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        dialog.dismiss();
                    }
                });
            } else {
                dialog.dismiss();
                try {
                    String json = AppUtils.readStream(response.errorBody().byteStream());

                    JSONObject jObjError = new JSONObject(json);

                    String errorMessage = jObjError.getJSONObject("error").getString("message");

                    // Unlike purchaseNumber, a low-balance error here shows nothing and starts no
                    // recharge. Every other error message is shown in a dialog.
                    if (errorMessage.equalsIgnoreCase("Unable to purchase the Number Due to Low Balance")) {
                        // No message is shown for a low balance
                    } else {
                        didNumberActivity.showMessageDialog(errorMessage, false);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    // Reached when the error body is missing or is not JSON with error.message.
                    didNumberActivity.showMessageDialog("Something went wrong please try again later", false);
                }
            }
        }

        @Override
        public void onFailure(Call<JsonObject> call, Throwable t) {
            dialog.dismiss();

            didNumberActivity.showMessageDialog("Something went wrong please try again later", false);

        }
    }

    /**
     * Reads the number from the intent, binds it to the layout and wires the buttons. It then
     * starts the balance fetch and the billing connection, both in the background, so a balance
     * and recharge products can be loaded before a low-balance reply needs them.
     */
    private void setupViews() {

        didData = getIntent().getParcelableExtra("DIDData");
        binding.setDidData(didData);

        String number = didData.getNumber();
        binding.backButton.setOnClickListener(v -> onBackClick(v));
        binding.cancelButton.setOnClickListener(v -> onCancelClick(v));

        // BE and GB numbers get a "+" if missing and are shown in international form; every other
        // region uses formatPhoneNumber.
        if (didData.getRegion().equalsIgnoreCase("BE") || didData.getRegion().equalsIgnoreCase("GB")) {
            if (!number.startsWith("+")) {
                number = "+" + didData.getNumber();
            }

            binding.numberText.setText(HomeScreenActivity.formatInternationalNumber(number));
        } else {
            binding.numberText.setText(HomeScreenActivity.formatPhoneNumber(didData.getNumber()));
        }
        // The flag drawable is looked up by name: a prefix from a string resource followed by the
        // country code, with the resource type from another string. getIdentifier returns 0 when
        // no drawable matches.
        int flagResId = this.getResources().getIdentifier(getString(R.string.dialpad_flow_message) + didData.getCountryCode(), getString(R.string.dialpad_drawable_message), getPackageName());
        binding.flagImage.setImageResource(flagResId);

        binding.yearlyOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicking a plan records its code and price, shows the total with the fee and
                // starts the purchase at once. Example: a price of 12.0 and a fee of 1.5 display
                // "$ 13.5".
                period = "0";
                price = didData.getYearlyPrice();
                binding.totalContainer.setVisibility(View.VISIBLE);
                Double amount = price + didData.getFee();
                binding.totalText.setText("$ " + amount);
                purchaseNumber(v);

            }
        });

        binding.monthlyOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                period = "1";
                price = didData.getMonthlyPrice();
                binding.totalContainer.setVisibility(View.VISIBLE);
                Double amount = price + didData.getFee();
                binding.totalText.setText("$ " + amount);
                purchaseNumber(v);
            }
        });

        binding.purchaseButton.setOnClickListener(v -> onPurchaseClick(v));
        fetchBalance();
        startBillingConnection();
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Retry calls startBillingConnection,
     * which builds a new client and connects again.
     */
    private void showBillingError() {
        AlertDialog.Builder alertDialog =
                new AlertDialog.Builder(this);
        alertDialog.setTitle("Error!");
        alertDialog.setMessage("Client not connected ");

        // Will not dismiss by touching outside alertDialog area.
        alertDialog.setCancelable(false);

        alertDialog.setPositiveButton("Retry", (dialog, which) -> onRetryClick(dialog, which));

        alertDialog.create().show();
    }

    private void onRetryClick(DialogInterface dialog, int which) {
        startBillingConnection();
    }

    /**
     * Shows the purchase-success dialog and returns true, or returns false if any step threw. The
     * dialog holds the do-not-disturb toggle, a link button and an OK button that finishes the
     * activity when isFinish is true.
     */
    private boolean showPurchaseSuccessDialog(String phoneNumber, int countryCode, String region, boolean isFinish) {
        try {
            LayoutInflater inflater = getLayoutInflater();
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(PurchaseDIDNumberActivity.this);
            View view = inflater.inflate(R.layout.alert_purchasenumber_success, null);
            alertDialog.setView(view);

            ImageView flag, dndSelectIv;
            TextView dndEn,myNumber;
            flag = view.findViewById(R.id.iv_flag);
            dndSelectIv = view.findViewById(R.id.dnd_select_iv);
            dndEn = view.findViewById(R.id.tv_dnd_enable);
            myNumber = view.findViewById(R.id.tv_usnumber_purchased);

            // Single-element arrays let the click listener change these values. dndOn holds whether
            // do-not-disturb is on, and dndValue holds the value sent to the API: 0 when turning it
            // on, 1 when turning it off.
            final boolean[] dndOn = {false};
            final int[] dndValue = {1};

            // Region "Ca" uses a fixed suffix for the flag drawable instead of the country code.
            if (region.equalsIgnoreCase("Ca")) {
                int flagResId = getResources().getIdentifier(getString(R.string.dialpad_flow_message) + "1587", getString(R.string.dialpad_drawable_message), getPackageName());
                flag.setImageResource(flagResId);
            } else {
                int flagResId = getResources().getIdentifier(getString(R.string.dialpad_flow_message) + countryCode, getString(R.string.dialpad_drawable_message), getPackageName());
                flag.setImageResource(flagResId);
            }

            // Numbers starting with 32 or 44, with or without a "+", go through
            // formatInternationalNumber with a "+" added; all others use formatPhoneNumber.
            if(phoneNumber.startsWith("32") ||phoneNumber.startsWith("44")||phoneNumber.startsWith("+32")||phoneNumber.startsWith("+44") ) {

                myNumber.setText(HomeScreenActivity.formatInternationalNumber("+"+ phoneNumber));
            } else {
                myNumber.setText(HomeScreenActivity.formatPhoneNumber(phoneNumber));

            }

            dndSelectIv.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   ProgressDialog dialog = new ProgressDialog(PurchaseDIDNumberActivity.this);
                                                   dialog.setMessage("please wait ...");
                                                   dialog.setIndeterminate(true);
                                                   dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                                   dialog.setCancelable(false);
                                                   dialog.show();

                                                   // The flag and the icon flip as soon as the toggle
                                                   // is tapped, before the request is sent, and the
                                                   // spinner stays up until the API replies.
                                                   if (dndOn[0] == true) {

                                                       dndOn[0] = false;
                                                       dndValue[0] = 1;
                                                       dndSelectIv.setImageResource(R.drawable.ic_dnd_off);

                                                   } else {

                                                       dndOn[0] = true;
                                                       dndValue[0] = 0;
                                                       dndSelectIv.setImageResource(R.drawable.ic_dnd_on);

                                                   }
                                                   String hashedPassword = "";
                                                   try {
                                                       hashedPassword = AppUtils.hashPassword(DatabaseFacade.getPhoneNumber() + DatabaseFacade.getRandomId());
                                                   } catch (Exception e) {
                                                       e.printStackTrace();
                                                   }


                                               ApiClient.getClient().create(ApiService.class)
                                                            .setDoNotDisturb(DatabaseFacade.getPhoneNumber(), hashedPassword, phoneNumber, dndValue[0])
                                                            .enqueue(new Callback<JsonObject>() {

                                                                @Override
                                                                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                                                                    if (response != null && response.isSuccessful() && response.code() == 200) {

                                                                        dialog.dismiss();

                                                                        String message;

                                                                        new Gson();
                                                                        new TypeToken<List<DidNumber>>() {
                                                                        }.getType();
                              // data.message from the body is only logged; the user sees a
                              // "Success" toast on any HTTP 200 reply.
                              message = response.body().get("data").
                                getAsJsonObject().get("message").getAsString();

                                                                        Log.i("DoNotDisturbAdapter", "message====" + message);
                                                                        Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_SHORT).show();
                                                                    } else {
                                                                        dialog.dismiss();
                                                                        Toast.makeText(getApplicationContext(), "Fail", Toast.LENGTH_SHORT).show();
                                                                    }
                                                                }

                                                                @Override
                                                                public void onFailure(Call<JsonObject> call, Throwable t) {
                                                                    dialog.dismiss();
                                                                    Log.i("DoNotDisturbAdapter", "message====" + "onFailure");
                                                                }
                                                            });


                                               }
                                           }

            );

            dndEn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(ApiUrls.dndInfoUrl));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // A specific browser package is tried first. On ActivityNotFoundException the
                    // package is cleared, so any app that handles the link can open it.
                    String packageName = "com.android.chrome";
                    i.setPackage(packageName);

                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        // Chrome is probably not installed

                        Toast.makeText(getApplicationContext(), "unable to open chrome", Toast.LENGTH_SHORT).show();

                        i.setPackage(null);
                        startActivity(i);
                    }
                }
            });

            Button ok = (Button) view.findViewById(R.id.success_purchase_ok);

            final AlertDialog dialog = alertDialog.create();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        // With isFinish set, a user who came from help is sent to the home screen
                        // with the phone number. Otherwise RESULT_OK is returned to the caller,
                        // and the activity finishes either way.
                        if (isFinish) {
                            if(isComingFromHelp){
                                Intent intent = new Intent(getApplicationContext(), HomeScreenActivity.class);
                                intent.putExtra("phoneNumber", AppLogger.phoneNumber);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                            }
                            finish();
                        }
                        dialog.cancel();
                    }
                }
            });


            alertDialog.setCancelable(false);

            dialog.show();
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Registers the broadcast receiver for both actions before setupViews starts the billing
     * connection, so a recharge result or clear request sent after that point reaches this screen.
     * loadUrls fills the static ApiUrls fields before any view is wired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_purchase_didnumber);
        preferences = new PhonePrefs(getApplicationContext());
        isComingFromHelp = getIntent().getBooleanExtra("isComingFromHelp", false);

        IntentFilter filter = new IntentFilter(IntentActions.RECHARGE_RESULT);
        IntentFilter purFilter = new IntentFilter(IntentActions.CLEAR_CONSUMED);
        LocalBroadcastManager.getInstance(PurchaseDIDNumberActivity.this).registerReceiver(responseReceiver, filter);
        LocalBroadcastManager.getInstance(PurchaseDIDNumberActivity.this).registerReceiver(responseReceiver, purFilter);

        //load urls from local db
        loadUrls();
        setupViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(responseReceiver);
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    /**
     * The built dialog is kept in infoDialog so its OK button can cancel it. For the top-up
     * success text the dialog is cancelled at once and the balance refetched. needsBalanceRecheck
     * is set after the fetch starts but before its response is handled, because that response
     * arrives in onPostExecute on this same main thread.
     */
    public boolean showInfoDialog(String message) {
        try {
            LayoutInflater inflater = getLayoutInflater();
            infoDialogBuilder = new AlertDialog.Builder(this);
            View view = inflater.inflate(R.layout.alertinfo, null);
            infoDialogBuilder.setView(view);

            Button ok = (Button) view.findViewById(R.id.button6);
            TextView messageView = view.findViewById(R.id.editText2);

            messageView.setText(message);

            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (infoDialog != null) {
                        infoDialog.cancel();
                    }
                }
            });


            infoDialogBuilder.setCancelable(false);

            infoDialog = infoDialogBuilder.show();
            if (message.contains("Topup Successful")) {
                if (infoDialog != null) {
                    infoDialog.cancel();
                }
                fetchBalance();
                needsBalanceRecheck = true;
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Shows a message with one OK button. When isFinish is true, OK returns RESULT_OK and closes
     * the activity; otherwise it only closes the dialog. Returns false if building the dialog
     * threw.
     */
    public boolean showMessageDialog(String message, boolean isFinish) {
        try {
            LayoutInflater inflater = getLayoutInflater();
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            View view = inflater.inflate(R.layout.alertinfo, null);
            alertDialog.setView(view);

            Button ok = (Button) view.findViewById(R.id.button6);
            TextView messageView = view.findViewById(R.id.editText2);

            messageView.setText(message);
            final AlertDialog dialog = alertDialog.create();
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        if (isFinish) {
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        dialog.cancel();
                    }
                }
            });

            alertDialog.setCancelable(false);
            dialog.show();
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }


    /**
     * Shows a spinner the user cannot cancel and schedules a timeout on a Handler. If
     * dismissProgress has not removed the runnable within timeoutMillis, the timeout dismisses the
     * spinner and shows the network-error toast.
     */
    public void showWaitDialog() {
        try {
            progressDialog = new ProgressDialog(PurchaseDIDNumberActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.bal_trans_wait_message));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
            progressDialog.show();

            timeoutHandler = new Handler();
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    timeoutHandler.postDelayed(this, timeoutMillis);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            Toast.makeText(PurchaseDIDNumberActivity.this, PurchaseDIDNumberActivity.this.getString(R.string.network_message), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            };

            timeoutHandler.postDelayed(timeoutRunnable, timeoutMillis);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hides the spinner and cancels its pending timeout. Either step is skipped when that part was
     * never created, so it can be called whether or not showWaitDialog ran.
     */
    public void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacks(timeoutRunnable);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Saves every reported purchase first, whatever the result code. On OK it consumes only the
     * purchase matching selectedSku. A cancel does nothing, and other codes show a toast.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (purchases == null || purchases.size() == 0)
            return;

        for (Purchase purchase : purchases) {

            AppLogger.logger.info("IAP test getSku" + purchase.getSkus().get(0));
            AppLogger.logger.info("IAP test getPurchaseState" + purchase.getPurchaseState());
            AppLogger.logger.info("IAP test getPurchaseToken" + purchase.getPurchaseToken());
            AppLogger.logger.info("IAP test getOriginalJson" + purchase.getOriginalJson());

            PurchaseRecord data = new PurchaseRecord();
            data.setSku(purchase.getSkus().get(0));
            data.setPurchaseToken(purchase.getPurchaseToken());
            data.setAmount(parseRechargeAmount(purchase.getSkus().get(0)));
            data.setUsername(username);


            ArrayList<PurchaseRecord> purchaseRecords = AppUtils.getPendingPurchases(this);
            // Caps the stored list: with more than 10 records the oldest is dropped before the new
            // one is added. Example: 11 records become 10 and then 11 again.
            if (purchaseRecords.size() > 10) {
                purchaseRecords.remove(0);
            }

            purchaseRecords.add(data);
            AppUtils.savePendingPurchases(this, purchaseRecords);
        }



        if (billingResult.getResponseCode() == 0) {
            for (Purchase purchase : purchases) {
                boolean verified = false;
                Log.i("selskudet", "selectedSkuDetails =" + selectedSku);

                if (selectedSku != null) {
                    // Only the first SKU of the purchase is compared, against the value
                    // selectedSku.getSku() returns.
                    if (purchase.getSkus().get(0).equals(selectedSku.getSku())) {
                        verified = true;
                    }
                }

                if (verified) {
                    purchase.getPurchaseToken();
                    // The spinner stays up until VerifyPurchaseTask finishes or the consume
                    // callback reports a failure; both paths call dismissProgress.
                    showWaitDialog();
                    consumeProduct(purchase.getPurchaseToken(), purchase.getSkus().get(0));
                    // Only the first match is consumed here. Any other purchases stay stored for
                    // consumePendingPurchases.
                    break;
                }
            }

        } else if (billingResult.getResponseCode() == 1) {
            // Handle an error caused by a user cancelling the purchase flow.

        } else {
            // Handle other error codes.

            String msg = "Recharge failed please try again";

            // Code 4 is the billing library's item-unavailable code and gets its own message.
            if (billingResult.getResponseCode() == 4) {
                msg = "Sorry recharge not available";
            }

            Toast.makeText(PurchaseDIDNumberActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the billing purchase screen for the given product. The outcome is delivered to
     * onPurchasesUpdated, not returned here.
     */
    private void launchBillingFlow(SkuDetails selectedPackage) {
        BillingFlowParams billingFlowParams =
                BillingFlowParams.newBuilder().setSkuDetails(selectedPackage)
                        .build();
        billingClient.launchBillingFlow(PurchaseDIDNumberActivity.this, billingFlowParams);
    }
}
