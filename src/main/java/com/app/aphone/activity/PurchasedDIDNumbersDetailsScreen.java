/*
 * Shows one rented phone number passed in the intent extra "purchasednumber": its formatted
 * number, flag, expiry, a subscription label derived from the start and end dates, and its DND
 * state. It also lets the user toggle DND, cancel the number or extend it. Extending calls the
 * server, and a low-balance error starts a Google Play recharge. Each purchase is saved locally
 * through onPurchasesUpdated, consumed in consumeProduct, and verified by VerifyPurchaseTask; a
 * verified topup that the extend started replays the extend click. Fields such as selectedSku,
 * consumedTokens, balance, topupDone, purchaseInProgress and the shared dialog carry state between
 * these steps. onCreate registers the broadcast receiver and then calls initViews, which loads the
 * balance and connects billing; the recharge list must be loaded before a low-balance extend can
 * pick a product.
 */
package com.app.aphone.activity;

import static android.content.ContentValues.TAG;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import app.api.ApiClient;
import app.api.ApiService;

import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsResponseListener;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.app.aphone.R;

import app.contacts.DatabaseFacade;

import databinding.PurchasedDidNumbersActivityBinding;

import app.sdk.IntentActions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonObject;

import model.DidNumber;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import purchase.PriceItem;
import purchase.PurchaseRecord;

import app.util.ApiUrls;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.NetworkClient;
import app.util.PhonePrefs;

public class PurchasedDIDNumbersDetailsScreen extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Price of the number being extended, copied in purchaseNumber's low-balance branch and
     * compared with the parsed balance.
     */
    Double amount;

    private PurchasedDidNumbersActivityBinding binding;
    private boolean billingConnected;

    private BillingClient billingClient;
    /**
     * Product ids queried once billing connects; parseAmount turns each into a whole amount by
     * removing the "rech." prefix, so "rech.10" gives 10.
     */
    private final List<String> rechargeSkus = new ArrayList<>(
            Arrays.asList("rech.02", "rech.03", "rech.10", "rech.15", "rech.25")
    );
    private AlertDialog infoDialog;
    private boolean dndEnabled = false;
    /**
     * Purchase tokens already handed to consumeAsync by this activity; consumeProduct skips any
     * token listed here, and a CLEAR_CONSUMED broadcast empties it so saved purchases can be
     * consumed again.
     */
    List<String> consumedTokens = new ArrayList<String>();
    DidNumber purchasedNumber;
    private AlertDialog.Builder alertBuilder;
    /**
     * Recharge product chosen by purchaseNumber; onPurchasesUpdated only consumes a purchase whose
     * product id matches it, and VerifyPurchaseTask sets it back to null.
     */
    SkuDetails selectedSku;
    int selectedIndex = -1;
    /**
     * Delay in milliseconds (80 seconds) before startTimeout gives up on the wait dialog.
     */
    int timeoutMillis = 80000;
    /**
     * Single slot shared by the price and cancel dialogs; while it is non-null neither show method
     * builds a new dialog, and every button handler resets it to null.
     */
    public Dialog dialog = null;
    /**
     * Value sent with setDoNotDisturb: 1 when DND is turned off and 0 when on, matching initViews, which
     * treats a stored status of 1 as off.
     */
    private int dndValue=1;
    private String phoneNumber = "";
    float days;
    private PhonePrefs preferences;
    /**
     * Balance text from the balance endpoint; it stays null until parseBalanceResponse succeeds,
     * and purchaseNumber converts it with Double.valueOf.
     */
    private String balance;
    private ProgressDialog waitDialog;
    private Handler timeoutHandler;
    private Runnable timeoutRunnable;

    List<String> prices = new ArrayList<>();
    List<PriceItem> rechargeItems = new ArrayList<>();

    private String username = "";
    private String hashedPassword = "";
    /**
     * Recharge products returned by the billing query; purchaseNumber picks from it by product id,
     * and it is null until queryRechargeAmounts succeeds.
     */
    List<SkuDetails> skuDetailsList;
    ProgressDialog progressDialog;
    /**
     * Set once a topup is verified; after that the extend button calls purchaseNumber directly
     * instead of showing the price confirmation.
     */
    private boolean topupDone = false;
    /**
     * Set when purchaseNumber starts a recharge for the extend; only then does a verified topup
     * replay the extend click, so a leftover purchase verified here extends nothing.
     */
    private boolean purchaseInProgress = false;
    private PurchasedDIDNumbersDetailsScreen.PurchaseResponseReceiver responseReceiver = new PurchasedDIDNumbersDetailsScreen.PurchaseResponseReceiver();

    /**
     * Retries consumption of every purchase saved by onPurchasesUpdated; consumeProduct drops
     * tokens already in consumedTokens, so repeated calls only send new ones. It does nothing
     * before billingClient exists, and any exception is printed and ignored.
     */
    private void consumeSavedPurchases() {
        try {
            if (billingClient != null) {
                ArrayList<PurchaseRecord> records = AppUtils.getPendingPurchases(getApplicationContext());
                AppLogger.logger.info("IAP test size:"+records.size());
                for (PurchaseRecord rec : records) {
                    consumeProduct(rec.getPurchaseToken(),rec.getSku());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a fresh BillingClient on every call, so a retry from the error dialog ends and replaces
     * the earlier client; purchase results come back through this activity's onPurchasesUpdated.
     */
    private void startBillingConnection() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
        billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "Google in-app purchase response code1: " + billingResult.getResponseCode());
                billingConnected = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                // Querying products and consuming leftovers both need the client, so they run only
                // after the connection reports OK.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryRechargeAmounts();
                    consumeSavedPurchases();
                } else {
                   // isFinishing is checked so no error dialog is shown for an activity that is
                   // already closing.
                   if(!isFinishing()){
                       showBillingError();
                   }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                billingConnected = false;
                if(!isFinishing()){
                    showBillingError();
                    // The toast is posted through runOnUiThread instead of being shown directly
                    // from the disconnect callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PurchasedDIDNumbersDetailsScreen.this, "purchase is not working ,please try again", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        });
    }

 /**
  * Reacts to two broadcasts registered in onCreate: CLEAR_CONSUMED forgets consumed tokens, and
  * RECHARGE_RESULT with the extra "RESULT" equal to "success" retries the saved purchases. A
  * missing action or extra throws inside the try and is only printed.
  */
 public class PurchaseResponseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                AppLogger.logger.info("Response=" + intent.getAction());
                if(intent.getAction().equals(IntentActions.CLEAR_CONSUMED)) {
                    consumedTokens.clear();
                }else if(intent.getAction().equals(IntentActions.RECHARGE_RESULT)) {
                    String response = intent.getStringExtra("RESULT");
                    if (response.equals("success")) {
                        consumeSavedPurchases();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Consumes one purchase, then asks the server to credit it. Null arguments and tokens already
     * in consumedTokens return at once. The token is recorded before consumeAsync runs, so a
     * repeat call returns early even if this consumption later fails, until CLEAR_CONSUMED clears
     * the list. The method is synchronized because it is reached from the billing callback, the
     * receiver and consumeSavedPurchases.
     */
    private synchronized void consumeProduct(String purchasetoken, String sku) {

        if (purchasetoken == null || sku== null)
            return;

        if (consumedTokens.contains(purchasetoken))
            return;

        consumedTokens.add(purchasetoken);
        AppLogger.logger.info("IAP test consumeProduct purchasetoken:"+purchasetoken);
        AppLogger.logger.info("IAP test consumeProduct sku:"+sku);
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchasetoken).build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // parseAmount gives -1 for a product id that is not "rech." plus digits; such a
                // purchase is not verified and only closes the wait dialog. For example, "rech.15"
                // gives 15 and is sent for verification.
                int amount =parseAmount(sku);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && amount!=-1) {
                    // The username here comes straight from DatabaseFacade, while
                    // onPurchasesUpdated stores the username field that fetchBalance stripped of
                    // "+".
                    String username = DatabaseFacade.getPhoneNumber();

                    JSONObject obj = new JSONObject();

                    Log.i("Params", "productid ="+ sku);

                    Log.i("Params", "token ="+ purchaseToken);

                    Log.i("Params", "amount ="+ amount);

                    Log.i("Params", "username ="+ username);

                    try {
                        obj.put("productid", sku);
                        obj.put("token", purchaseToken);
                        obj.put("amount", amount);
                        obj.put("username", username);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The same values go into a PurchaseRecord, which the verify task passes to
                    // NetworkClient.post and then to handleVerifyResponse to find the saved record
                    // by its token.
                    PurchaseRecord data = new PurchaseRecord();
                    data.setSku(sku);
                    data.setPurchaseToken(purchaseToken);
                    data.setAmount(amount);
                    data.setUsername(username);

                    Log.i(TAG, "InAppPurchaseData==" + data.toString());

                    Log.i("paramsobj", "obj =" + obj);
                    Log.i("paramsobj", "data =" + data);

                    // Verification runs on the thread pool; its onPostExecute closes the wait
                    // dialog and handles the reply on the main thread.
                    new VerifyPurchaseTask(ApiClient.BASE_URL + "api/verifygoogleplay", obj, data)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                } else {
                    // When consumption fails or the amount is unusable, only the wait dialog and
                    // timeout are cleared; the saved record stays for a later retry.
                    cancelTimeout();
                }
            }

        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Cancels the number on the server. The password is the hash of phone number plus random id,
     * the same scheme as toggleDnd and purchaseNumber, and an empty string is sent if hashing
     * throws.
     */
    private void deleteNumber(DidNumber purchasedNumber) {

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait deleting number from list");
        progressDialog.setCancelable(false);

        // Generate SHA for password
        String password = "";
        try {
            password = AppUtils.hashPassword(DatabaseFacade.getPhoneNumber() + DatabaseFacade.getRandomId());
        }catch (Exception e){
            e.printStackTrace();
        }

        progressDialog.show();

        String finalPassword = password;
        ApiClient.getClient()
                .create(ApiService.class)
                .deleteNumber(DatabaseFacade.getPhoneNumber(), finalPassword, purchasedNumber.getNumber(),1)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        progressDialog.dismiss();
                        // Only a reply passing both status checks clears the saved in-call caller
                        // id, raises the static PhonePrefs flags for the number and caller id
                        // lists, and closes the screen; any other reply or failure just removes
                        // the spinner.
                        if (response!=null & response.isSuccessful() & response.code()==200) {
                            new PhonePrefs(PurchasedDIDNumbersDetailsScreen.this).putString2("IN_CALL_CALLER_ID","");
                            PhonePrefs.numberRefresh = true;
                            PhonePrefs.callerIdRefresh = true;
                            Toast.makeText(PurchasedDIDNumbersDetailsScreen.this, "Number Successfully Deleted", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Posts the verification body off the main thread, then on the main thread clears the timeout,
     * resets the selected product and hands the reply to handleVerifyResponse.
     */
    class VerifyPurchaseTask extends AsyncTask<Void, Void, Void> {

        private String url;
        JSONObject requestBody;
        PurchaseRecord purchaseData;
        String result = "";

        VerifyPurchaseTask(String url, JSONObject requestBody, PurchaseRecord purchaseData) {
            this.url = url;
            this.requestBody = requestBody;
            this.purchaseData= purchaseData;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            result = NetworkClient.post(PurchasedDIDNumbersDetailsScreen.this, url, requestBody, true,purchaseData);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            cancelTimeout();
            // The selection is reset before handling the reply so a later purchase update is not
            // matched against the product just verified.
            selectedSku=null;
            selectedIndex=-1;
            handleVerifyResponse(result,purchaseData);
        }
    }

    /**
     * An empty reply is treated as no answer and keeps the saved record for a later retry. Any
     * other reply removes the record with the same token before the reply is parsed, so even an
     * error reply stops further retries. A reply with "data" then shows "Topup Successful". A
     * reply such as {"error":{"message":"X"}} throws on the "data" lookup, and the catch shows X.
     * Text that is not JSON leaves obj null, so the default message is shown.
     */
    private void handleVerifyResponse(String response, PurchaseRecord data) {
          AppLogger.logger.info("IAP test response iap screen:" + response);

          if(!response.equals("")) {

              ArrayList<PurchaseRecord> records = AppUtils.getPendingPurchases(getApplicationContext());
              for (PurchaseRecord i : records) {
                  if (i.getPurchaseToken().equals(data.getPurchaseToken())) {
                      // The loop breaks right after remove, which keeps the for-each iterator from
                      // being advanced on a changed list.
                      records.remove(i);
                      break;
                  }
              }
              AppUtils.savePendingPurchases(getApplicationContext(), records);

              JSONObject obj = null;
              JSONObject data1 = null;
              String message = "";

              String msg = "Something went wrong, Please try again later";
              try {

                  obj = new JSONObject(response);
                  if (obj != null) {

                      data1 = obj.getJSONObject("data");
                      if (data1 != null) {
                          message = data1.getString("message");
                          Log.i(TAG, "deserializeResponse: message " + message);
                          msg = "Topup Successful";
                      }
                  }
              } catch (Exception ex) {
                  ex.printStackTrace();
                  try {
                      msg = obj.getJSONObject("error").getString("message");
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
              }
              showTopupResult(msg);
          }
    }

    /**
     * Confirmation dialog showing the price text; OK calls purchaseNumber with the button that
     * opened it, and both buttons reset the shared dialog field so the next dialog can be built.
     * Nothing happens while another dialog holds the field.
     */
    private void showPriceDialog(String amount, View view) {
        if (dialog == null) {
            try {
                dialog = new Dialog(PurchasedDIDNumbersDetailsScreen.this, R.style.Theme_Dialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.alertdialog_extend_subscripation);
                dialog.setCancelable(false);

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                lp.copyFrom(window.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                Button btnOk = dialog.findViewById(R.id.btn_alert_ok);
                Button btnCancel = dialog.findViewById(R.id.btn_alert_cancel);
                TextView tvAmount = dialog.findViewById(R.id.tv_number_price);

                tvAmount.setText(amount);


                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        purchaseNumber(purchasedNumber,view);
                        dialog.dismiss();
                        dialog = null;
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        dialog = null;
                    }
                });

                if (dialog != null) {
                    dialog.show();
                }
                window.setAttributes(lp);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Strips "rech." and parses the rest: "rech.02" becomes "02" and then 2. Null input or
     * non-numeric text returns -1, which callers use to mean no usable amount.
     */
    private int parseAmount(String sku) {
        int res = -1;
        if (sku == null) return res;
        try {
            res = Integer.parseInt(sku.replace("rech.", ""));
        } catch (NumberFormatException ne) {
            Log.e(TAG, "doller conversion problem ");
        }
        return res;
    }

    /**
     * Loads the account balance into the balance field. The username field loses its "+", and the
     * URL adds it back encoded as %2B, so "+12" becomes "12" and the path ends in "%2B12". A new
     * thread computes the password hash and starts BalanceTask, whose result is parsed on the main
     * thread.
     */
    private void fetchBalance() {

        username = DatabaseFacade.getPhoneNumber();
        username = username.replace("+", "");
        DatabaseFacade.getRandomId();

        Thread myThread;

        Runnable r = new Runnable() {
            public void run() {
                try {
                    String passwordStr = DatabaseFacade.getPhoneNumber() + DatabaseFacade.getRandomId();
                    AppLogger.logger.debug("Password for username==" + username);

                    try {
                        hashedPassword = AppUtils.hashPassword(passwordStr);
                        AppLogger.logger.debug("Password after SHA computed");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String url = ApiUrls.balanceUrl + "%2B"
                                            +  username + "?password=" +hashedPassword;
                    BalanceTask b = new BalanceTask(url,getString(R.string.dialpad_balance_api_message));
                    b.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };

       myThread = new Thread(r);
       myThread.start();

    }

    /**
     * Fetches the balance URL off the main thread and passes the reply, with the key it was
     * created with, to parseBalanceResponse on the main thread.
     */
    class BalanceTask extends AsyncTask<Void, Void, Void> {

        private String url;
        String messageKey;
        String result = "";

        BalanceTask(String url,String messageKey) {
            this.url = url;
            this.messageKey = messageKey;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The query string carries the password hash, so it is left out of the log
            Log.i("Balance","url ="+url.replaceAll("\\?.*$", ""));
            result = NetworkClient.get(url, false);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The key is passed along so parseBalanceResponse can check which request the text
            // belongs to before parsing it.
            parseBalanceResponse(messageKey, result);
        }
    }

    /**
     * Loads store details for the recharge ids; a result other than 0 only shows a toast. On
     * success the list is kept for purchaseNumber, and prices and rechargeItems are appended to
     * without clearing, so each successful query adds its entries again.
     */
    private void queryRechargeAmounts() {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(rechargeSkus).setType("inapp");

        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult result,
                                             @Nullable List<SkuDetails> skuDetailsList) {
                Log.d(TAG, "getRechargeAmounts==" + result.getResponseCode());
                Log.d(TAG, "getRecharge list==" + skuDetailsList);

                if (result.getResponseCode() != 0) {
                    Toast.makeText(PurchasedDIDNumbersDetailsScreen.this, "No Recharge amounts found try again!!", Toast.LENGTH_SHORT).show();

                } else {
                     // The list is stored in the order the query returned it; purchaseNumber
                     // picks from it by product id.
                     PurchasedDIDNumbersDetailsScreen.this.skuDetailsList=skuDetailsList;
                    for (SkuDetails details : skuDetailsList) {
                        PriceItem item = new PriceItem();
                        Log.d(TAG, "pricesList==" + details.getSku());
                        item.setPrice(details.getPrice());
                        item.setSku(details.getSku());
                        prices.add(details.getSku());
                        rechargeItems.add(item);
                    }

                    Log.d(TAG, "pricesList==" + rechargeItems.size());
                    Log.d(TAG, "productIdList==" + prices.size());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                        }
                    });
                }
            }
        });
    }

    /**
     * Asks for confirmation before deleting the number; OK runs deleteNumber and Cancel only
     * closes. Because it shares the dialog field with showPriceDialog, it does nothing while that
     * dialog is open.
     */
    private void showCancelDialog(String msg) {

        if (dialog == null) {
            try {
                dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.alertdialog_close);
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                Button btnOk = dialog.findViewById(R.id.btn_alert_ok);
                Button btnCancel = dialog.findViewById(R.id.btn_alert_cancel);
                TextView tvTitle = dialog.findViewById(R.id.tv_alert_title);
                TextView tvMessage = dialog.findViewById(R.id.tv_alert_message);

                Typeface typeface = AppUtils.getTitleTypeface(getApplicationContext());
                Typeface bodyFont = AppUtils.getBodyTypeface(getApplicationContext());
                tvTitle.setTypeface(typeface);
                tvMessage.setTypeface(bodyFont);
                tvMessage.setText(msg);
                btnOk.setTypeface(bodyFont);
                btnCancel.setTypeface(bodyFont);

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteNumber(purchasedNumber);
                        dialog.dismiss();
                        dialog = null;
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        dialog = null;
                    }
                });

                if (dialog != null) {
                    dialog.show();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Opens the DND info page in Chrome first; if Chrome is not found, the package is cleared and
     * the same intent goes to any app that handles the link.
     */
    private void openDndPage(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ApiUrls.dndInfoUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.android.chrome");
        try{
            startActivity(intent);
        }catch (ActivityNotFoundException ex){
         Toast.makeText(getApplicationContext(),"unable to open chrome",Toast.LENGTH_SHORT).show();
            intent.setPackage(null);
            startActivity(intent);
        }
    }

     /**
      * Flips the DND state and its icon before sending the request, so the icon shows the
      * requested state while the server call runs. A blocking spinner is kept in the
      * progressDialog field, and the reply goes to a DndUpdateCallback built with this activity.
      */
     private void toggleDnd(View v) {
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("please wait ...");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Log.i("TAG","selected=="+ dndEnabled);
        if(dndEnabled){
            dndEnabled=false;
            dndValue=1;
            binding.dndToggle.setImageResource(R.drawable.ic_dnd_off);
        }else{
            dndEnabled=true;
            dndValue=0;
            binding.dndToggle.setImageResource(R.drawable.ic_dnd_on);
        }

         // The number being changed is kept in the phoneNumber field, separate from the account
         // phone number used for login.
         phoneNumber =purchasedNumber.getNumber();

        String hashedPassword = "";
        try {
            hashedPassword = AppUtils.hashPassword(DatabaseFacade.getPhoneNumber() + DatabaseFacade.getRandomId());
        }catch (Exception e){
            e.printStackTrace();
        }

        ApiClient.getClient()
                .create(ApiService.class)
                .setDoNotDisturb(DatabaseFacade.getPhoneNumber(), hashedPassword,phoneNumber,dndValue)
                .enqueue(new DndUpdateCallback(this));
    }

    private void closeScreen(View view) {
        finish();
    }

    private void onCancelClicked(View view) {
        showCancelDialog("Are you sure want to cancel this number?");
    }

    /**
     * Retry from the billing error dialog builds a brand new billing client and connection.
     */
    private void onRetryClicked(DialogInterface dialog, int which) {
        startBillingConnection();
    }
    /**
     * Runs only for the balance request key. It follows the object and array names held in string
     * resources and keeps the balance of the last array entry; an empty value becomes "0". A parse
     * error leaves balance unchanged, which is still null on the first call.
     */
    private void parseBalanceResponse(String messageKey,String balanceResult){
        if(messageKey.equals(getString(R.string.dialpad_balance_api_message))) {
            try {
                JSONObject balanceResp = new JSONObject(balanceResult);
                JSONObject mainRespObj = balanceResp.getJSONObject(getString(R.string.dialpad_response_message_key));
                JSONArray mainRespObjArray = mainRespObj.getJSONArray(getString(R.string.dialpad_response_message_value));
                String currBalance = "";
                for (int i = 0; i < mainRespObjArray.length(); i++) {
                    JSONObject currObj = mainRespObjArray.getJSONObject(i);
                    currBalance = currObj.getString(getString(R.string.home_activity_response_balance_key));
                }
                AppLogger.logger.info("Balance " + currBalance);
                if(currBalance!=null && !currBalance.isEmpty()) {
                    balance = currBalance;
                }else{
                    balance = "0";
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs the "purchasednumber" extra; a missing extra fails at the first getDndStatus call. It
     * fills the views from that number, starts the balance fetch, wires the buttons, and connects
     * billing last.
     */
    private void initViews() {

        purchasedNumber = getIntent().getParcelableExtra("purchasednumber");
        preferences = new PhonePrefs(getApplicationContext());
        fetchBalance();
        if(purchasedNumber.getDndStatus()==1){
            binding.dndToggle.setImageResource(R.drawable.ic_dnd_off);
            dndEnabled=false;
        }else{
            binding.dndToggle.setImageResource(R.drawable.ic_dnd_on);
            dndEnabled=true;
        }

        // Dates are read as yyyy-MM-dd and the expiry is shown as "Expires " plus day, short month
        // name and year; a bad date only skips that text.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String strDate = purchasedNumber.getStartDate();
        String endDate = purchasedNumber.getEndDate();

        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
        try {
            Date expiry = dateFormat.parse(endDate);
            String finalDate = outputFormat.format(expiry);

            binding.expiryText.setText("Expires "+finalDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date start;
        try {
            start = dateFormat.parse(strDate);
            Date end = dateFormat.parse(endDate);

            long diff = end.getTime() - start.getTime();
            // The millisecond gap is divided in long arithmetic by 86,400,000, so only whole days
            // are kept before the value becomes a float. A 365-day span gives 31,536,000,000 /
            // 86,400,000 = 365.
            days = diff / (24 * 60 * 60 * 1000);
            System.out.println("Days: "+ TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) + "days====="+days);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Belgian and British numbers get a leading "+" if missing and international formatting;
        // all others use formatPhoneNumber.
        if (!purchasedNumber.getRegion().equalsIgnoreCase("BE") &&
            !purchasedNumber.getRegion().equalsIgnoreCase("GB")) {
            binding.numberText.setText(HomeScreenActivity.formatPhoneNumber(purchasedNumber.getNumber()));
        } else {
            String internationalNumber = purchasedNumber.getNumber();
            if (!internationalNumber.startsWith("+")) {
                internationalNumber = "+"+purchasedNumber.getNumber();
            }
            binding.numberText.setText(HomeScreenActivity.formatInternationalNumber(internationalNumber));
        }

        // Day bands choose the label: above 364 up to 397 is one year, and each further band adds
        // a year up to 1492. Anything above 1492 is five years and hides the extend button. Up to
        // 364 days, including exactly 364, counts as monthly. For example, 365 days gives "1-Year
        // Subscription" and 730 gives "2-Year".
        if (days > 364 && days <= 397) {
            binding.subscriptionText.setText("1-Year Subscription");
                binding.extendButton.setVisibility(View.VISIBLE);
        } else if (days > 397 && days <= 762) {
            binding.subscriptionText.setText("2-Year Subscription");
                binding.extendButton.setVisibility(View.VISIBLE);
        } else if (days > 762 && days <= 1127) {
            binding.subscriptionText.setText("3-Year Subscription");
                binding.extendButton.setVisibility(View.VISIBLE);
        } else if (days > 1127 && days <= 1492) {
            binding.subscriptionText.setText("4-Year Subscription");
                binding.extendButton.setVisibility(View.VISIBLE);
        } else if ((days > 1492 && days <= 1857) || days > 1857) {
            binding.subscriptionText.setText("5-Year Subscription");
            binding.extendButton.setVisibility(View.GONE);
        } else {
            binding.extendButton.setVisibility(View.VISIBLE);
            binding.subscriptionText.setText("Monthly Subscription");
        }

        binding.dndInfo.setOnClickListener(this::openDndPage);
        binding.dndToggle.setOnClickListener(this::toggleDnd);

        binding.backButton.setOnClickListener(this::closeScreen);
        binding.cancelButton.setOnClickListener(this::onCancelClicked);
        // Before any topup the user confirms the price first; after a verified topup,
        // showTopupResult clicks this button again and the extend request goes out directly.
        binding.extendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(topupDone){

                    purchaseNumber(purchasedNumber,view);
                }else{
                    showPriceDialog("$"+purchasedNumber.getPrice().toString(),view);
                }
                }
            });
        int flagResId;
        // The flag drawable name is a resource prefix plus the dial code, with Canada using the
        // fixed suffix "1587"; getIdentifier returns 0 when no such drawable exists.
        if(purchasedNumber.getRegion().equalsIgnoreCase("Ca")) {
            flagResId = getResources().getIdentifier(getString(R.string.dialpad_flow_message) + "1587", getString(R.string.dialpad_drawable_message), getPackageName());
        }else{
            flagResId = getResources().getIdentifier(getString(R.string.dialpad_flow_message) + purchasedNumber.getCountryCode(), getString(R.string.dialpad_drawable_message), getPackageName());
        }
        binding.flagImage.setImageResource(flagResId);

        startBillingConnection();

    }

    /**
     * Non-cancelable error dialog whose Retry callback leads to onRetryClicked and a new billing
     * connection.
     */
    private void showBillingError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Error!");
        builder.setMessage("Client not connected ");
        builder.setCancelable(false);
        builder.setPositiveButton("Retry", (dialog, which) -> onRetryClicked(dialog, which));
        builder.create().show();
    }

    /**
     * The outcome of the purchase screen comes back through onPurchasesUpdated, not through this
     * method.
     */
    private void launchBillingFlow(SkuDetails skuDetails) {
        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        billingClient.launchBillingFlow(this, flowParams);
    }


    /**
     * Asks the server to extend the number; success closes the screen. Otherwise it reads the
     * error body. Only the exact low-balance message, ignoring case, leads to a recharge, and only
     * when the parsed balance is below the price; any other message is shown as a toast. A null
     * balance or product list throws inside the try, and a toast says that something went wrong.
     */
    private void purchaseNumber(DidNumber number,View view) {

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);

        // Generate SHA for password
        String password = "";
        try {
            password = AppUtils.hashPassword(DatabaseFacade.getPhoneNumber() + DatabaseFacade.getRandomId());
        }catch (Exception e){
            e.printStackTrace();
        }

        progressDialog.show();

        String finalPassword = password;
        ApiClient.getClient()
                .create(ApiService.class)
                .extendNumber(DatabaseFacade.getPhoneNumber(), finalPassword, number.getNumber(),"1")
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        progressDialog.dismiss();
                        if (response!=null & response.isSuccessful() & response.code()==200) {
                            finish();
                        } else {
                            try {
                                JSONObject balanceResp = new JSONObject(response.errorBody().string());
                                JSONObject error = balanceResp.getJSONObject("error");
                                String message =error.getString("message");
                                if(message.equalsIgnoreCase("Unable to purchase the Number Due to Low Balance")){
                                    amount=number.getPrice();
                                    Log.i("balance =","mybal ="+balance+"amount=="+amount);
                                    int index=0;

                                    if(Double.valueOf(balance)<amount){
                                        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
                                        animation.setDuration(10);
                                        view.startAnimation(animation);
                                        // Position in the recharge SKU list (rech.02 ... rech.25) picked by the price;
                                        // a price above 25 takes the largest
                                        if(amount>0.0 && amount<2.0){
                                            index=0;
                                        }else if(amount>2.0 && amount<=3.0){
                                            index=1;
                                        }else if(amount>3.0 && amount<=10.0){
                                            index=2;
                                        }else if(amount>10.0 && amount<=15.0){
                                            index=3;
                                        }else if(amount>15.0){
                                            index=4;
                                        }
                                        // The product is looked up by its id, as the store may list
                                        // the products in any order, and the choice is stored so
                                        // onPurchasesUpdated can match the resulting purchase.
                                        selectedSku=null;
                                        for (SkuDetails details : skuDetailsList) {
                                            if (details.getSku().equals(rechargeSkus.get(index))) {
                                                selectedSku=details;
                                            }
                                        }

                                        Log.i("Skude","details ="+selectedSku);
                                        selectedIndex=index;

                                        if(selectedSku!=null) {
                                            purchaseInProgress=true;
                                            launchBillingFlow(selectedSku);
                                        }
                                    }
                                }else {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Something went wrong, Please try again later", Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Closes the wait dialog and drops any pending timeout; each part is skipped when startTimeout
     * has not created it, so the consume, verify and timeout paths can all call it.
     */
    public void cancelTimeout() {
        try {
            if (waitDialog != null) {
                waitDialog.dismiss();
            }
            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacks(timeoutRunnable);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this,R.layout.purchased_didnumbers_activity);
        // The receiver is registered for both actions before initViews starts billing, so
        // broadcasts sent during setup are already received.
        IntentFilter intentFilterCns = new IntentFilter(IntentActions.RECHARGE_RESULT);
        IntentFilter intentFilterRest = new IntentFilter(IntentActions.CLEAR_CONSUMED);
        LocalBroadcastManager.getInstance(PurchasedDIDNumbersDetailsScreen.this).registerReceiver(responseReceiver, intentFilterCns);
        LocalBroadcastManager.getInstance(PurchasedDIDNumbersDetailsScreen.this).registerReceiver(responseReceiver, intentFilterRest);
        initViews();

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
     * Shows the reply text in the alertinfo layout, with a button that cancels it. A text
     * containing "Topup Successful" for a recharge that the extend started closes the dialog at
     * once, sets topupDone, replays the extend click so purchaseNumber runs without the price
     * dialog, and refreshes the balance. It returns false only when building the dialog throws.
     */
    public boolean showTopupResult(String info) {
        try {
            LayoutInflater inflater = getLayoutInflater();
            alertBuilder = new AlertDialog.Builder(PurchasedDIDNumbersDetailsScreen.this);
            View dialogView = inflater.inflate(R.layout.alertinfo, null);
            alertBuilder.setView(dialogView);
            Button button = (Button) dialogView.findViewById(R.id.button6);
            TextView t = (TextView) dialogView.findViewById(R.id.editText2);
            t.setText(info);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (infoDialog != null) {
                        infoDialog.cancel();
                    }
                }
            });

            alertBuilder.setCancelable(false);
            infoDialog = alertBuilder.show();

            if (info.contains("Topup Successful") && purchaseInProgress) {
                if (infoDialog != null) {
                    infoDialog.cancel();
                }
                purchaseInProgress=false;
                topupDone=true;
                binding.extendButton.performClick();
                fetchBalance();
            }

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Shows a non-cancelable wait dialog and arms a timeout 80000 ms ahead. When it fires, the
     * runnable reposts itself and then calls cancelTimeout, which removes that repost, so the
     * network toast appears once. Verification or a failed consume cancels it earlier.
     */
    public void startTimeout() {
        try {
            waitDialog = new ProgressDialog(PurchasedDIDNumbersDetailsScreen.this);
            waitDialog.setCancelable(false);
            waitDialog.setMessage(getString(R.string.bal_trans_wait_message));
            waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            waitDialog.setProgress(0);
            waitDialog.show();

            timeoutHandler = new Handler();
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    timeoutHandler.postDelayed(this, timeoutMillis);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cancelTimeout();
                            Toast.makeText(PurchasedDIDNumbersDetailsScreen.this, getString(R.string.network_message), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            };
            timeoutHandler.postDelayed(timeoutRunnable, timeoutMillis);
        }catch (Exception ex)    {
            ex.printStackTrace();
        }
    }

/**
 * Every returned purchase is first saved locally, whatever the result code, so
 * consumeSavedPurchases can retry it on the next connection or success broadcast. More than 10
 * saved records drops the oldest before adding, so at most 11 are kept. Only on OK is a purchase
 * matching selectedSku consumed; a user cancel is silent, and other codes show a toast, with code
 * 4 getting its own message.
 */
@Override
public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {

        if (purchases != null && purchases.size() != 0) {
            for (Purchase purchase : purchases) {
                AppLogger.logger.info("IAP test getSku"+purchase.getSkus().get(0));
                AppLogger.logger.info("IAP test getPurchaseState"+purchase.getPurchaseState());
                AppLogger.logger.info("IAP test getPurchaseToken"+purchase.getPurchaseToken());
                AppLogger.logger.info("IAP test getOriginalJson"+purchase.getOriginalJson());
                PurchaseRecord record = new PurchaseRecord();
                record.setSku(purchase.getSkus().get(0));
                record.setPurchaseToken(purchase.getPurchaseToken());
                record.setAmount(parseAmount(purchase.getSkus().get(0)));
                record.setUsername(username);
                ArrayList<PurchaseRecord> records = AppUtils.getPendingPurchases(this);
                if (records.size() > 10) {
                    records.remove(0);
                }
                records.add(record);
                AppUtils.savePendingPurchases(this, records);
            }
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                for (Purchase purchase : purchases) {
                    Log.i("selskudet","selectedSkuDetails ="+selectedSku);
                    if (selectedSku!=null && purchase.getSkus().get(0).equals(selectedSku.getSku())) {
                        purchase.getPurchaseToken();
                        // The wait dialog starts before consumption so it covers both consumeAsync
                        // and the server verification that follows it.
                        startTimeout();
                        consumeProduct(purchase.getPurchaseToken(), purchase.getSkus().get(0));
                        break;
                    }
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            } else {
                String msg="Recharge failed please try again";
                if(billingResult.getResponseCode()==4){
                  msg="Sorry recharge not available";
                }else{
                   msg="Recharge failed please try again";
                }
                Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
            }
        }

}

}
