/*
 * Hosts the main tabbed screen: a ViewPager of five fragments (IM, call logs, keypad, contacts,
 * more) whose tab headers are rebuilt with highlighted or plain icons on every page change, plus a
 * toolbar showing balance, registration state and the active caller ID. On creation it resets
 * call-related preferences, starts registration or treats it as done, loads API URLs from the
 * local database (which also starts a background balance fetch), routes notification, share and
 * deep-link intents to other screens, and retries stored in-app purchases. A local broadcast
 * receiver reacts to login, registration and network events by updating status views and
 * scheduling retries with growing delays. The caller ID lives in the IN_CALL_CALLER_ID preference,
 * is checked against the server list and is changed through a dialog backed by a RecyclerView
 * adapter. Several fields are static so static helpers and the purchase task can reach the context
 * and tabs, which holds only after onCreate has run.
 */
package com.app.aphone.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.PurchasesUpdatedListener;

import com.android.billingclient.api.Purchase;
import com.app.aphone.R;
import com.app.aphone.did.activities.DNDNumbersActivity;
import com.app.aphone.fragment.ContactsFragment;
import com.app.aphone.fragment.MoreFragment;
import com.app.aphone.utils.MyService;
import com.google.android.material.tabs.TabLayout;

import app.calllog.CallLogsFragment;
import app.calllog.DialpadFragment;
import app.calllog.ImFragment;
import app.contacts.ApiCallHelper;
import app.contacts.ContactSyncManager;
import app.contacts.DatabaseFacade;
import app.contacts.GroupManager;
import app.util.ApiUrls;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.NetworkClient;
import app.util.PermissionUtils;
import app.util.PhonePrefs;

import app.api.ApiClient;
import app.api.ApiService;
import model.DidNumber;
import purchase.PurchaseRecord;
import common.ActionFilters;
import common.ContactReadMode;
import app.sdk.IntentActions;
import db.DatabaseHelper;
import retrofit2.Response;
import model.ApiRequest;
import model.ReceiverList;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;

/** Home screen with the SMS, history, keypad, contacts and account tabs */
public class HomeScreenActivity extends androidx.appcompat.app.AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Cancelled wholesale on destroy and, when no call is running, when a network-error broadcast
     * arrives.
     */
    private NotificationManager notificationManager;
    private TelephonyManager telephonyManager;
    /**
     * Set to this activity in onCreate; handleIapResponse, the static PurchaseVerifyTask and the
     * notification intents built in onCreate read it, and it stays null until the first onCreate.
     */
    public static Context appContext;
    /**
     * Text of the current registration state; onRegistrationSuccess sets it to the registered
     * string and the receiver replaces it with a failure message.
     */
    public static String registrationStatus = "Not Registered";
    private String tag;
    /**
     * Assigned in onCreate; page indices 0 to 4 follow the order in which setupViewPager adds
     * fragments.
     */
    public static ViewPager viewPager;
    private ContactsFragment contactsFragment;
    private CallLogsFragment callLogsFragment;
    private ImFragment imFragment;
    /**
     * Static because the static updateSmsBadge reads tab 0's custom view through it;
     * updateTabIcons looks it up again on every page change.
     */
    public static TabLayout tabLayout;



    private DialpadFragment keypadFragment;
    private MoreFragment moreFragment;
    public static String statusMessage = "";
    private ImageView moreIcon;
    private ImageView registrationIcon;
    /**
     * elapsedRealtime of the last accepted tap on the more area; it starts at 0, so the first tap
     * passes the one-second check once the device has been up longer than a second.
     */
    private long lastMoreClickTime;
    private LinearLayout topupLayout;
    private LinearLayout moreLayout;

    private Toolbar toolbar;
    public static String packageName;
    /**
     * Holds the stored phone number from onCreate, then fetchBalance strips its '+', because the
     * balance URL supplies an encoded plus itself.
     */
    private String username = "";
    private String password = "";
    /**
     * Attached only when phone-state permission was granted at creation; onDestroy detaches it
     * only when it is non-null.
     */
    private CallStateListener callStateListener;
    public static boolean networkError;
    private String pendingRegion = null;
    private String pendingSender = null;
    private String contactId = null;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted by
     * scheduleRetry run on the main looper.
     */
    private Handler handler = new Handler();
    /**
     * Non-null while the auto-logout dialog exists; showAutoLogoutDialog checks it so repeated
     * failure broadcasts build at most one dialog.
     */
    Dialog logoutDialog = null;

    /**
     * Cleared the first time registration succeeds with no call running, and set again by a
     * network-error broadcast.
     */
    private boolean firstNotification = true;

    /**
     * Shared handle for the registration, sync, retry and contact-read calls made from this
     * screen.
     */
    private ContactSyncManager apiPresenter = new ContactSyncManager();

    /**
     * Replaced by a fresh instance in onCreate before it is registered for local broadcasts;
     * onDestroy unregisters whichever instance the field holds at that point.
     */
    private ConnectionStatusReceiver statusReceiver = new ConnectionStatusReceiver();
    PhonePrefs prefs;
    private Spinner callerIdSpinner;
    TextView callerIdText;
    List<String> callerIdList = new ArrayList<>();
    /**
     * Last entry tapped in the caller ID dialog, which can also be one of the two fixed entries.
     */
    private String selectedCallerId = null;

    /**
     * Hash of phone number plus random id made by fetchCallerIds; the set and clear caller ID
     * requests send it, so they depend on fetchCallerIds having run first, which onCreate does.
     */
    private String hashedPassword = "";
    /**
     * Same hash form, computed on fetchBalance's worker thread; onResume starts a balance request
     * only once this is non-empty.
     */
    String passwordHash = "";
    /**
     * Most recent runnable built by scheduleRetry; each call overwrites it.
     */
    private Runnable retryRunnable;
    Dialog callerIdDialog;
    RelativeLayout callerIdLayout;
    RecyclerView callerIdRecycler;
    /**
     * Full server list from the last successful caller ID fetch, inactive numbers included; it is
     * saved to preferences there.
     */
    List<DidNumber> didNumbers;
    /**
     * Labels shown in the caller ID dialog: active numbers first, then the fixed entries 'No
     * Caller ID' and '+Add a new number!'. Each fetch assigns a new list object rather than
     * changing the old one.
     */
    List<String> callerIdNames;
    TextView regStatusText;
    TextView balanceText;


    private String dialpadNumber = "";
    private String dialpadCountry = "";
    private String pendingNumber = "";
    /**
     * True after the billing client connects with an OK code, false after any other setup code or
     * a disconnect.
     */
    boolean purchaseOk;

    /**
     * Armed by the first back press and cleared by a runnable posted 2 seconds later; a second
     * press while it is armed exits.
     */
    boolean backPressedOnce = false;


    /**
     * Shown when a login response is not a success. The dialog cannot be dismissed by back or
     * outside taps, so its button is the only way out: it wipes the MyPrefs preference file, asks
     * a sync manager to log out and replaces this screen with HelpScreenActivity. Any exception
     * while building or showing it is printed and the screen stays as it was.
     */
    private void showAutoLogoutDialog() {
        try {

            // Skipping when a dialog already exists keeps repeated failure broadcasts from
            // stacking dialogs on top of each other.
            if (logoutDialog == null) {
                logoutDialog = new Dialog(this);
                logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                logoutDialog.setContentView(R.layout.dialog_auto_logout);
                logoutDialog.setCancelable(false);
                logoutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                Button autoLogoutOkBtn;
                autoLogoutOkBtn = logoutDialog.findViewById(R.id.auto_logout_ok_btn);
                autoLogoutOkBtn.setTypeface(AppUtils.getButtonTypeface(getApplicationContext()));
                autoLogoutOkBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Logout function
                        appContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().clear().commit();

                        // The preference file was cleared with commit, which writes before
                        // returning; a failing logout call is only printed, so dismissal and
                        // navigation still go ahead.
                        try {
                            ContactSyncManager apiPresenter = new ContactSyncManager();
                            apiPresenter.logout();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        logoutDialog.dismiss();
                        // Nulling the field returns it to the no-dialog state checked at the top
                        // of this method before the screen is finished.
                        logoutDialog = null;
                        Intent intent = new Intent(HomeScreenActivity.this, HelpScreenActivity.class);
                        startActivity(intent);
                        HomeScreenActivity.this.finish();

                    }
                });
                logoutDialog.show();

            }

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /** Creates the view for a single tab */
    private View createTabView(Context context, String tabName, Drawable drawable, int currentPosition) {

        // Inflates the shared tab layout without attaching it to a parent; the caller installs the
        // result as a tab's custom view, and only the icon and label differ between tabs.
        final View view = LayoutInflater.from(context).inflate(R.layout.tab_custom, null, false);
        final TextView txtName = view.findViewById(R.id.tabTitleText);

        final ImageView imgTab = view.findViewById(R.id.iv_tab);

        imgTab.setImageDrawable(drawable);

        AppUtils.getTabTypeface(getApplicationContext());

        txtName.setText(tabName);
        // For the SMS tab the badge is refreshed, but updateSmsBadge reads whichever custom view
        // is attached to tab 0 at that moment, not the view being built here.
        if (tabName != null && tabName.equalsIgnoreCase("SMS")) {
            updateSmsBadge();
        }
        return view;
    }

    /**
     * Each of these five builders picks the hover icon when position is anything other than -1 and
     * the normal icon for -1; updateTabIcons passes the real index only for the selected tab.
     * Example: createHistoryTab(1) yields the hover recents icon labelled History,
     * createHistoryTab(-1) the normal one.
     */
    private View createHistoryTab(int position) {
        return createTabView(this, "History", position != -1 ? getResources().getDrawable(R.drawable.ic_recents_hover) : getResources().getDrawable(R.drawable.ic_recents_normal), position);
    }

    private View createContactsTab(int position) {
        return createTabView(this, "Contacts", position != -1 ? getResources().getDrawable(R.drawable.ic_contacts_hover) : getResources().getDrawable(R.drawable.ic_contacts_normal), position);
    }

    private View createSmsTab(int position) {
        return createTabView(this, "SMS", position != -1 ? getResources().getDrawable(R.drawable.ic_sms_hover) : getResources().getDrawable(R.drawable.ic_sms_normal), position);
    }

    private View createAccountTab(int position) {
        return createTabView(this, "Account", position != -1 ? getResources().getDrawable(R.drawable.ic_account_hover) : getResources().getDrawable(R.drawable.ic_account_normal), position);
    }

    private View createKeypadTab(int position) {
        return createTabView(this, "Keypad", position != -1 ? getResources().getDrawable(R.drawable.ic_keypad_hover) : getResources().getDrawable(R.drawable.ic_keypad_normal), position);
    }

    /** Handles response received from an In-App Purchase */
    public static void handleIapResponse(String response, PurchaseRecord purchase) {
        // Called from PurchaseVerifyTask once the verification POST returns. Any non-empty body
        // counts as handled and removes the stored pending purchase with the same token; an empty
        // body leaves the record stored, so checkPurchases tries it again on the next onCreate.
        // Errors reading or saving the list are printed.
        AppLogger.logger.info("IAP test response home:"+response);
        AppLogger.logger.info("IAP test response data:"+purchase.toString());
        if (!response.equals("")) {
            try {
                ArrayList<PurchaseRecord> alp = AppUtils.getPendingPurchases(appContext);
                for (PurchaseRecord d : alp) {
                    if (d.getPurchaseToken().equals(purchase.getPurchaseToken())) {
                        // Breaking right after remove ends the for-each before its iterator
                        // advances again, which would throw ConcurrentModificationException; only
                        // the first record with that token is removed.
                        alp.remove(d);
                        break;
                    }
                }
                // The list is saved even when no token matched, rewriting the same content.
                AppUtils.savePendingPurchases(appContext, alp);


            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Inserts separators counted from the right end: '-' before the last 4 characters, ')' before
     * the last 8 and '(' before the last 12, then adds a leading '+' and spaces around the
     * brackets. Example: '12125551234' becomes '1212555-1234', then '1212)555-1234', then
     * '1(212)555-1234', then '+1(212)555-1234' and finally '+1 (212) 555-1234'. Input shorter than
     * 10 characters makes a substring index negative and throws StringIndexOutOfBoundsException;
     * callers pass strings matching their numeric pattern.
     */
    public static String formatPhoneNumber(final String phone){
        String formatNumber = phone.substring(0, phone.length() - 4) + "-" + phone.substring(phone.length() - 4, phone.length());
        formatNumber = formatNumber.substring(0, formatNumber.length() - 8) + ")" + formatNumber.substring(formatNumber.length() - 8, formatNumber.length());
        formatNumber = formatNumber.substring(0, formatNumber.length() - 12) + "(" + formatNumber.substring(formatNumber.length() - 12, formatNumber.length());
        // A 10-character input gets '(' at the very start, e.g. '2125551234' gives
        // '(212)555-1234', so the '+' lands before the bracket and the result is '+ (212)
        // 555-1234'.
        if(!formatNumber.startsWith("+")){
            formatNumber = "+" + formatNumber;
        }
        return formatNumber.replace("(", " (").replace(")",") ");
    }

    /** Loads the API URLs from the local DB for making further HTTP requests*/
    private void loadUrlsFromDb(){
        // Copies each name and url row of the URL table into the matching static field of ApiUrls,
        // comparing names case-insensitively; rows with other names are ignored and fields without
        // a row keep their previous value. Two different row names feed the same payment field.
        // The balance fetch is started last so its request uses the balanceUrl just loaded.
        String name, url;
        DatabaseHelper dbHelper = new DatabaseHelper();
        Cursor c = DatabaseHelper.getUrlCursor();
        while(c.moveToNext()){
            name = c.getString(c.getColumnIndexOrThrow("urlname"));
            url = c.getString(c.getColumnIndexOrThrow("urlurl"));
            if (("url_balance").equalsIgnoreCase(name)) {
                ApiUrls.balanceUrl = url;
            } else if (("url_voucherrecharge").equalsIgnoreCase(name)) {
                ApiUrls.voucherRechargeUrl = url;
            } else if (("url_transactionhistory").equalsIgnoreCase(name)) {
                ApiUrls.transactionHistoryUrl = url;
            } else if (("url_subscribepackage").equalsIgnoreCase(name)) {
                ApiUrls.subscribePackageUrl = url;
            } else if (("url_getmypackages").equalsIgnoreCase(name)) {
                ApiUrls.getMyPackagesUrl = url;
            } else if (("url_callrates").equalsIgnoreCase(name)) {
                ApiUrls.callRatesUrl = url;
            }else if ("url_balancetransfer".equalsIgnoreCase(name)) {
                ApiUrls.balanceTransferUrl = url;
            } else if (("url_getpackages").equalsIgnoreCase(name))
                ApiUrls.getPackagesUrl = url;
            else if (("url_paypalgetclientid").equalsIgnoreCase(name))
                ApiUrls.paypalClientIdUrl = url;
            else if (("url_paypalverifypayment").equalsIgnoreCase(name))
                ApiUrls.paypalVerifyPaymentUrl = url;
            else if (("url_getstripekey").equalsIgnoreCase(name))
                ApiUrls.getStripeKeyUrl = url;
            else if (("url_stripepayment").equalsIgnoreCase(name) || ("veifystripepayment").equalsIgnoreCase(name))
                ApiUrls.stripePaymentUrl = url;
            else if (("createstripepaymentintent").equalsIgnoreCase(name))
                ApiUrls.createStripePaymentIntentUrl = url;
            else if (("url_dtone").equalsIgnoreCase(name)) {
                ApiUrls.dtOneUrl = url;
            }
        }
        c.close();

        // Every URL reload, including the one triggered by the brand-URL broadcast, therefore also
        // refreshes the balance.
        fetchBalance();

    }

    /**
     * Background async task to get the balance
     *
     */
    class BalanceFetchTask extends AsyncTask<Void, Void, Void> {

        /**
         * Full GET target built by the caller, with the number and password hash already in it.
         */
        private String url;
        /**
         * Identifies the request kind; handleBalanceResponse ignores any message other than the
         * balance one.
         */
        String message;
        /**
         * Filled by doInBackground on a pool thread and handed over in onPostExecute, which
         * AsyncTask runs on the main thread after the background step.
         */
        String result = "";

        BalanceFetchTask(String in_url, String message) {
            this.url = in_url;
            this.message = message;
        }

        protected void onPreExecute() {
            super.onPreExecute();

        }


        @Override
        protected Void doInBackground(Void... params) {

            result = NetworkClient.get(url, false);

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // this.result is needed because the Void parameter named result hides the field inside
            // this method.
            handleBalanceResponse(message, this.result);
        }


    }

    /** Makes the API call to fetch the user's balance */
    private void fetchBalance(){
        // The '+' is removed because the URL below supplies an encoded plus ('%2B') itself.
        // Example: '+15551234567' becomes '15551234567' and the request path ends in
        // '%2B15551234567?password=' followed by the hash.
        username = DatabaseFacade.getPhoneNumber();
        username = username.replace("+", "");

        password = DatabaseFacade.getRandomId();

        // Hashing runs off the main thread; the thread then hands the request to the AsyncTask
        // pool instead of doing it inline, so the response still arrives through onPostExecute on
        // the main thread.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    String rawPassword = DatabaseFacade.getPhoneNumber() + DatabaseFacade.getRandomId();
                    AppLogger.logger.debug("Password hashing for username==" + HomeScreenActivity.this.username);

                    try {
                        // Kept in the field so onResume can build the same URL; if hashing throws,
                        // the field keeps its previous value, empty on first use, and the request
                        // goes out with that value.
                        passwordHash = AppUtils.hashPassword(rawPassword);
                        AppLogger.logger.debug("Password after SHA computed");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String balanceUrl = ApiUrls.balanceUrl + "%2B"
                            + HomeScreenActivity.this.username + "?password="
                            + passwordHash;

                    new BalanceFetchTask(balanceUrl, getString(R.string.dialpad_balance_api_message)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        thread.start();
    }
    /**
     * Caller ID this screen treats as selected; loaded from the IN_CALL_CALLER_ID preference in
     * onCreate, onResume and onActivityResult and changed by taps in the dialog. fetchCallerIds
     * compares server numbers against it.
     */
    String callerId;
    /**
     * Asks the server for the account's numbers and rebuilds callerIdNames from them. The hash is
     * made on the calling thread before enqueueing, and Retrofit delivers both callbacks on the
     * main thread, so they touch views directly. callerId must already hold the stored caller ID,
     * because the response compares against it; a success also re-checks that this ID is still an
     * active number.
     */
    private void fetchCallerIds() {



        try {

            hashedPassword = AppUtils
                    .hashPassword(DatabaseFacade.getPhoneNumber()
                            + DatabaseFacade.getRandomId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiClient.getClient().create(ApiService.class).getDidNumbers(DatabaseFacade.getPhoneNumber(), hashedPassword).enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {

            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, Response<com.google.gson.JsonObject> response) {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                // A null response, a failed status or any success code other than 200 shows 'No
                // Caller ID', clears the stored caller ID and leaves only the two fixed dialog
                // entries.
                if (response == null || !response.isSuccessful() || response.code() != 200) {
                    Log.i("didNumbersList", "error" + response.body());
                    Log.i("mTvCallerID", "mtvcaller id2");
                    callerIdText.setText("No Caller ID");
                    Log.i("mTvCallerID2", "mtvcaller id");
                    prefs.putString2("IN_CALL_CALLER_ID","");
                    callerIdNames = new ArrayList<>();
                    callerIdNames.add("No Caller ID");
                    callerIdNames.add("+Add a new number!");
                } else {

                    Type listType = new com.google.gson.reflect.TypeToken<List<DidNumber>>() {}.getType();

                    // Numbers are read from data.message in the JSON body and mapped onto
                    // DidNumber through the TypeToken; a body without those keys throws inside
                    // this callback.
                    didNumbers = gson.fromJson(response.body().get("data").getAsJsonObject().get("message"), listType);
                    callerIdNames = new ArrayList<>();
                    // Counts matches so that, once the stored caller ID has been found, later
                    // non-matching numbers no longer reset the label.
                    int matchCount = 0;
                    for (DidNumber dn : didNumbers) {

                        // Only numbers with status 0 become selectable entries, kept in server
                        // order.
                        if (dn.getStatus()==0 ) {
                            callerIdNames.add(dn.getNumber());
                        }


                        // A match stores the caller ID again and shows it formatted: digit-only
                        // IDs starting with 32 or 44 get a '+' and international formatting, other
                        // digit-only IDs go through formatPhoneNumber, and anything else is shown
                        // as is. The same three-way choice recurs in onActivityResult, onResume
                        // and the adapter.
                        if (dn.getStatus()==0 &&
                                dn.getNumber().equalsIgnoreCase(callerId.trim()) ){
                            Log.i("didnumbersList","in if condition");
                            prefs.putString2("IN_CALL_CALLER_ID",callerId);
                             matchCount++;
                             if (callerId.matches("-?\\d+(\\.\\d+)?")) {
                                 if (callerId.startsWith("32") || callerId.startsWith("44") || callerId.startsWith("+32") ||
                                         callerId.startsWith("+44")) {

                                     String phoneNumber = callerId;
                                     String intertionalNum = "+" + phoneNumber;
                                     intertionalNum = formatInternationalNumber(intertionalNum);
                                     callerIdText.setText(intertionalNum);

                                 } else {
                                     String phoneNumber = callerId;
                                     String number = formatPhoneNumber(phoneNumber);
                                     callerIdText.setText(number);
                                 }
                            } else {
                                 callerIdText.setText(callerId);
                             }

                        }

                        else if(matchCount==0) {
                            prefs.putString2("IN_CALL_CALLER_ID","");
                            Log.i("mTvCallerID1", "mtvcaller id else");
                            callerIdText.setText("No Caller ID");
                        }
                        if (dn.getNumber().equalsIgnoreCase(dn.getCallerId())){
                            didNumbers.indexOf(dn);

                        }



                        Log.i("callerIDname", "callerIDname++======" + dn.getNumber());


                    }
                    // The fixed entries come after the active numbers, matching the order of the
                    // failure paths.
                    callerIdNames.add("No Caller ID");
                    callerIdNames.add("+Add a new number!");
                    Log.i(tag, "callerIDname=========3" + callerIdNames.toString());
                    // The whole server list is persisted, inactive numbers included.
                    prefs.savePhoneNumbers(didNumbers);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
                // On a transport failure only the fixed entries remain, while the label and stored
                // caller ID are left unchanged.
                callerIdNames = new ArrayList<>();
                callerIdNames.add("No Caller ID");
                callerIdNames.add("+Add a new number!");
                Log.i(tag, "callerIDname=========1"+ callerIdNames);
            }
        });
    }
    /**
     * Formats with the phone number library in international style. Parsing with a null default
     * region succeeds only when the string starts with '+', which the callers add first. On any
     * parse failure the exception is printed and the input is returned unchanged.
     */
    public static  String formatInternationalNumber(String phone){
        try {
            com.google.i18n.phonenumbers.PhoneNumberUtil phoneUtil = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
            phone=phoneUtil.format(phoneUtil.parse(phone, null), com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return  phone;
    }

    /** Handler for deep link from 3rd party apps */
    private void handleDeepLink() {
        // Uses the launching intent. Any data URI is taken as a dial request: its first four
        // characters are dropped and the rest is URL-decoded. Example: 'tel:%2B15551234567' yields
        // '+15551234567', which DialpadActivity receives as DialNumberFromAnotherApp.
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            Uri data = intent.getData();
            String mydata = data.toString();
            String phoneNumber =Uri.decode( mydata.substring(4));
            Log.e(tag, "phoneNumber from 3rd paty app " + phoneNumber);
            Intent dialIntent = new Intent(HomeScreenActivity.this, DialpadActivity.class);
            dialIntent.putExtra("DialNumberFromAnotherApp", phoneNumber);

            startActivity(dialIntent);
        }
    }

    /**
     * Handles click event on more option
     * @param view instance
     */

    private void onMoreClicked(View view) {
        // Taps within one second of the last accepted tap are dropped, so a double tap opens
        // MoreActivity once; elapsedRealtime is not affected by changes to the wall clock.
        if (SystemClock.elapsedRealtime() - lastMoreClickTime > 1000) {


            Intent intent = new Intent(HomeScreenActivity.this,
                    MoreActivity.class);
            startActivity(intent);

            lastMoreClickTime = SystemClock.elapsedRealtime();
        }

    }




    /**
     * Handles the JSON response of the balance fetch API call
     * @param message
     * @param result
     */

    private void handleBalanceResponse(String message, String result) {

        // Acts only for the balance request tag. The response must hold an object under the
        // message key with an array inside; each iteration overwrites balance, so the last element
        // wins. Example: elements with balances '5' and '7.25' leave '7.25'. Parse errors are
        // printed and leave the label as it was.
        if (message.equals(getString(R.string.dialpad_balance_api_message))) {

            try {
                JSONObject jobj = new JSONObject(result);

                JSONArray jsonArray;

                String balance = "";

                jsonArray = jobj.getJSONObject(getString(R.string.dialpad_response_message_key)).getJSONArray(getString(R.string.dialpad_response_message_value));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject c = jsonArray.getJSONObject(i);
                    balance = c.getString(getString(R.string.home_activity_response_balance_key));
                }

                AppLogger.logger.info("Balance " + balance);

                final String finalBalance = balance;
                runOnUiThread(new Runnable(){

                    @Override
                    public void run() {
                        String shownBalance = finalBalance;
                        // An empty array leaves balance empty, which becomes '0' and shows as
                        // '$0'; only the exact string '0.0' gets the two-decimal '$0.00' form.
                        if (finalBalance.equals("")){
                            shownBalance ="0";
                        }
                        AppLogger.logger.info("Acme=Business balance is $" + shownBalance);
                        PhonePrefs phonePrefs = new PhonePrefs(getApplicationContext());

                        if (shownBalance.equalsIgnoreCase("0.0")){

                            balanceText.setText("$0.00");
                            phonePrefs.putString2(getString(R.string.bal_trans_pref_avail_message), "0.00");
                        } else {

                            // The balanceDelay flag is consumed once: the label is hidden and the
                            // new value appears 4 seconds later, while the preference below is
                            // written at once.
                            if (phonePrefs.getBoolean("balanceDelay")) {
                                balanceText.setVisibility(View.GONE);
                                Log.i(tag, "balanceDelay" + phonePrefs.getBoolean("balanceDelay"));
                                phonePrefs.putBoolean2("balanceDelay", false);
                                final String delayedBalance = shownBalance;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            balanceText.setVisibility(View.VISIBLE);
                                            balanceText.setText("$" + delayedBalance);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 4000);
                            }else  {
                                balanceText.setText("$" + shownBalance);
                            }

                            // Stored so onResume can show the last known balance before a new
                            // fetch answers.
                            phonePrefs.putString2(getString(R.string.bal_trans_pref_avail_message), shownBalance);
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Sets tab layout, adapter and listeners */
    private void setupViewPager(ViewPager viewPager) {
        // The order of addFragment calls fixes page indices: 0 IM, 1 call logs, 2 keypad, 3
        // contacts, 4 more. updateTabIcons, the starting page in onCreate and the keypad jumps on
        // missed-call notifications all depend on this order.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(imFragment, "IM");

        adapter.addFragment(callLogsFragment, "Call Logs");
        adapter.addFragment(keypadFragment, "Keypad");

        adapter.addFragment(contactsFragment, "Contacts");

        adapter.addFragment(moreFragment, "More");

        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageSelected(int position) {
                System.out.println("position:" + position);
                updateTabIcons(position);
                // The badge is refreshed after updateTabIcons so it lands on the SMS view just
                // attached to tab 0.
                updateSmsBadge();

                // Leaving for the contacts or more page hides any keyboard opened by the contacts
                // search field, using that view's window token; nothing happens before the view
                // exists.
                if (position == 3 || position == 4) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                        if (ContactsFragment.searchView != null) {
                            imm.hideSoftInputFromWindow(ContactsFragment.searchView.getWindowToken(), 0);

                        }
                }
            }
        });
    }

    /** Sets registration status UI indicators after successful registration */
    private void onRegistrationSuccess(){
        // Reloading URLs first also starts a fresh balance fetch.
        loadUrlsFromDb();
        final PhonePrefs phonePrefs = new PhonePrefs(getApplicationContext());
        phonePrefs.putBoolean2("RegistrationSuccess", true);
        registrationStatus = getString(R.string.registered);
        // firstNotification only changes here when no call is running, so a success during a call
        // leaves it set.
        boolean callRunning = phonePrefs.getBoolean("CallRunning");

        if (firstNotification && !callRunning) {
            firstNotification = false;
            AppLogger.logger.info("notification called and status " + registrationStatus);
        }

        if (balanceText != null) {
            balanceText.setVisibility(View.VISIBLE);

        }

        AppLogger.logger.info("Profile Cursor Called Home");

        if (regStatusText != null) {
            registrationIcon.setVisibility(View.VISIBLE);
        }

        // The green dot marks the registered state and the text status view is hidden instead of
        // showing a message.
        registrationIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_green_circle));
        regStatusText.setVisibility(View.GONE);
        phonePrefs.putBoolean2(getString(R.string.subscribe_package_buy_package_pref_my_packages), true);
        Intent intent = getIntent();
        // The launching intent's region extra sets contact reading to that numeric region, e.g.
        // '+91' becomes 91 once the '+' is removed; a value that is not all digits makes parseInt
        // throw NumberFormatException.
        if (intent.getStringExtra("region") != null){
            String region = intent.getStringExtra("region");
            region = region.replace("+", "");
            if (region != null)
                apiPresenter.setContactReadMode(ContactReadMode.READ, Integer.parseInt(region));
        }
        // Sent as a global broadcast, not through the LocalBroadcastManager this screen listens
        // on.
        Intent intentTemp = new Intent("com.app.aphone.RegistrationStatus");
        sendBroadcast(intentTemp);
    }

    /**
     * Counts all rows returned by DatabaseFacade.queryAllEntries and shows that number on tab 0's
     * badge, hiding it at zero. The badge is looked up in the custom view currently attached to
     * tab 0, so it only appears on a tab built from tab_custom. Every exception is swallowed, so a
     * call before tabLayout exists, or while tab 0 has no custom view, changes nothing.
     */
    public static void updateSmsBadge(){
        try {

            Cursor cr = DatabaseFacade.queryAllEntries();
            int count = cr.getCount();
            cr.close();
            System.out.println("cr.getCount()" + cr.getCount());



            View actionView = tabLayout.getTabAt(0).getCustomView();
            final TextView numMessagesTextView = actionView.findViewById(R.id.count);

            if (count <= 0) {
                numMessagesTextView.setVisibility(View.GONE);
            } else {
                numMessagesTextView.setVisibility(View.VISIBLE);
                numMessagesTextView.setText(String.valueOf(count));

            }
        }catch (Exception e){

        }

    }

    /** Sets the icon for selected tab */
    private void updateTabIcons(int position) {
        // setupWithViewPager repopulates the tabs from the adapter titles, dropping earlier custom
        // views, so every call must rebuild all five tab views.
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorHeight(0);

        // Cases 0, 1, 2 and default set the first three tabs and break to the two lines after the
        // switch, which set contacts and account unselected; cases 3 and 4 set all five and
        // return. Example: position 1 gives History the hover icon and the other four normal
        // icons.
        switch (position) {

            case 0:

                toolbar.setVisibility(View.VISIBLE);

                tabLayout.getTabAt(0).setCustomView(createSmsTab(position));
                tabLayout.getTabAt(1).setCustomView(createHistoryTab(-1));
                tabLayout.getTabAt(2).setCustomView(createKeypadTab(-1));
                break;

            case 1:
                toolbar.setVisibility(View.VISIBLE);
                tabLayout.getTabAt(0).setCustomView(createSmsTab(-1));
                tabLayout.getTabAt(1).setCustomView(createHistoryTab(position));
                tabLayout.getTabAt(2).setCustomView(createKeypadTab(-1));
                break;

            case 2:
            default:
                toolbar.setVisibility(View.VISIBLE);
                tabLayout.getTabAt(0).setCustomView(createSmsTab(-1));
                tabLayout.getTabAt(1).setCustomView(createHistoryTab(-1));
                tabLayout.getTabAt(2).setCustomView(createKeypadTab(position));
                break;

            case 3:
                toolbar.setVisibility(View.VISIBLE);
                tabLayout.getTabAt(0).setCustomView(createSmsTab(-1));
                tabLayout.getTabAt(1).setCustomView(createHistoryTab(-1));
                tabLayout.getTabAt(2).setCustomView(createKeypadTab(-1));
                tabLayout.getTabAt(3).setCustomView(createContactsTab(position));
                tabLayout.getTabAt(4).setCustomView(createAccountTab(-1));
                return;

            case 4:
                // Only the account page hides the toolbar.
                toolbar.setVisibility(View.GONE);
                tabLayout.getTabAt(0).setCustomView(createSmsTab(-1));
                tabLayout.getTabAt(1).setCustomView(createHistoryTab(-1));
                tabLayout.getTabAt(2).setCustomView(createKeypadTab(-1));
                tabLayout.getTabAt(3).setCustomView(createContactsTab(-1));
                tabLayout.getTabAt(4).setCustomView(createAccountTab(position));
                return;

        }
        // Reached only by breaking out of cases 0, 1, 2 and default.
        tabLayout.getTabAt(3).setCustomView(createContactsTab(-1));
        tabLayout.getTabAt(4).setCustomView(createAccountTab(-1));

    }

    /**
     * Retries After Failure
     */



    public void scheduleRetry() {
        // Each call bumps the shared AppLogger.retryCount and, up to 5000, posts one registration
        // attempt delayed by 1 s for the first, 3 s for the 2nd to 10th, 10 s for the 11th, 15 s
        // for the 12th and 30 s from the 13th on. Example: the 12th failure waits 15 s before
        // retrying. onCreate and a successful login reset the counter to 0, restarting the
        // schedule; past 5000 nothing is posted.
        try {
            AppLogger.retryCount++;

            if (AppLogger.retryCount <= 5000) {


                // Each call builds a new runnable and overwrites the field; posts queued by
                // earlier calls still run.
                retryRunnable = new Runnable() {
                    @Override
                    public void run() {

                        ApiRequest apiRequest = new ApiRequest(AppLogger.serverName,
                                AppLogger.serverKey);
                        apiPresenter.fetchInBackground(AppLogger.appId,
                                AppLogger.appKey, apiRequest);

                        // Removes any still-queued post of the runnable the field refers to when
                        // this runs.
                        handler.removeCallbacks(retryRunnable);

                    }
                };
                if (AppLogger.retryCount == 1) {

                    handler.postDelayed(retryRunnable, 1000);
                } else if (AppLogger.retryCount <= 10) {

                    handler.postDelayed(retryRunnable, 3000);

                } else if (AppLogger.retryCount == 11) {

                    handler.postDelayed(retryRunnable, 10000);

                } else if (AppLogger.retryCount == 12) {

                    handler.postDelayed(retryRunnable, 15000);

                } else if (AppLogger.retryCount >= 13) {

                    handler.postDelayed(retryRunnable, 30000);

                }



            }

        }

        catch(Exception e){
            try{
                e.printStackTrace();}
            catch (Exception e1){
                e1.printStackTrace();
            }
        }
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("onActivityResult first");
        // Request code 37 triggers a fresh fetch of the caller ID list; every result then reloads
        // the stored caller ID and redraws the header with the same formatting rules as
        // fetchCallerIds.
        if (requestCode == 37) {
            Log.i("onActivityResult first", "request code 37");
            fetchCallerIds();
        }
        callerId = prefs.getString("IN_CALL_CALLER_ID");
        if (!callerId.isEmpty()) {
            if (callerId.matches("-?\\d+(\\.\\d+)?")) {
                if (callerId.startsWith("32") || callerId.startsWith("44") || callerId.startsWith("+32") || callerId.startsWith("+44")) {

                    String phoneNumber = callerId;
                    String intertionalNum = "+" + phoneNumber;
                    intertionalNum = formatInternationalNumber(intertionalNum);
                    callerIdText.setText(intertionalNum);

                } else {
                    String phoneNumber = callerId;
                    String number = formatPhoneNumber(phoneNumber);
                    callerIdText.setText(number);
                }
            } else {
                callerIdText.setText(callerId);
            }

            // Writes back the value just read, so the preference is unchanged.
            prefs.putString2("IN_CALL_CALLER_ID",callerId);
        }
        else {
            Log.i("mTvCallerID onActivity", "mtvcaller id3");
            callerIdText.setText("No Caller ID");
            prefs.putString2("IN_CALL_CALLER_ID", "");
        }

    }

    @Override
    public void onBackPressed() {
        // While the CallRunning preference is true, back only shows a toast and never leaves the
        // screen. Otherwise the first press arms backPressedOnce for 2 seconds and a second press
        // within that window finishes the activity.
        PhonePrefs phonePrefs = new PhonePrefs(getApplicationContext());
        boolean callRunning = phonePrefs.getBoolean("CallRunning");
        if (callRunning){
            Toast.makeText(getApplicationContext(), "Call is in Progress. Please disconnect the call", Toast.LENGTH_SHORT).show();
        } else {
            if (!backPressedOnce) {
                Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();
                backPressedOnce = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressedOnce = false;
                    }
                },2000);
            } else {
                super.onBackPressed();
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_screen_activity);
        // tag is set before any logging or callback below that uses it.
        tag = getString(R.string.home_activity_tag);
        Log.i(tag, "HOmeScreenActivity:");

        new ApiCallHelper().setPort("80");
        viewPager = findViewById(R.id.viewpager);
        // A limit of 5 keeps all other pages of the five alive off screen, so fragments are not
        // torn down when tabs change.
        viewPager.setOffscreenPageLimit(5);
        tabLayout = findViewById(R.id.tabs);
        prefs=new PhonePrefs(this);
        moreIcon=findViewById(R.id.iv_more);
        balanceText=findViewById(R.id.tv_common_balance);
        regStatusText=findViewById(R.id.tv_home_reg_status);
        // The static context is set before the notification routing and purchase checks below read
        // it.
        appContext = this;
        topupLayout = (LinearLayout) findViewById(R.id.ll_topup);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        registrationIcon = (ImageView) findViewById(R.id.iv_registration);

        moreLayout = (LinearLayout) findViewById(R.id.ll_more);

        AppLogger.logger.info("hasPermissions: " + PermissionUtils.hasPermissions(this, PermissionUtils.allPermissions));

        // The request is asynchronous; the answer comes back in onRequestPermissionsResult.
        PermissionUtils.requestPermissions(this);


        // Fragments must exist before setupViewPager adds them to the adapter.
        contactsFragment = new ContactsFragment();
        callLogsFragment = new CallLogsFragment();
        imFragment = new ImFragment();
        keypadFragment = new DialpadFragment();
        moreFragment = new MoreFragment();

        didNumbers = new ArrayList<>();
        callerIdSpinner =findViewById(R.id.callerid_spinner);

        callerIdText=findViewById(R.id.tv_calletid);

        callerIdLayout =findViewById(R.id.rl_callerid);

        // Read before fetchCallerIds so its response can compare server numbers against it.
        callerId = prefs.getString("IN_CALL_CALLER_ID");

        Calendar.getInstance().getTime();

        TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        tManager.getNetworkCountryIso();
        tManager.getSimCountryIso();

        fetchCallerIds();

        toolbar.setVisibility(View.VISIBLE);
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorHeight(0);

        // Starts on the keypad page; updateTabIcons is called directly to draw the matching
        // headers.
        viewPager.setCurrentItem(2);
        updateTabIcons(viewPager.getCurrentItem());
        // Hidden until onRegistrationSuccess shows it.
        registrationIcon.setVisibility(View.GONE);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        packageName = getApplicationContext().getPackageName();


        // The listener is attached only when phone-state permission is already granted; a grant
        // given later in onRequestPermissionsResult does not attach it.
        if (callStateListener == null) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
                callStateListener = new CallStateListener();
                telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }

        username = DatabaseFacade.getPhoneNumber();
        PhonePrefs phonePrefs = new PhonePrefs(getApplicationContext());
        new ArrayList<>();


        callerIdNames = new ArrayList<>();

        // Call, ringing, login and chat flags are reset in preferences each time this screen is
        // created.
        phonePrefs.putBoolean2(getString(R.string.call_logs_pref_make_call), false);
        phonePrefs.putBoolean2(getString(R.string.play_video_call_pref_ringing_key), false);
        phonePrefs.putBoolean2(getString(R.string.play_video_call_pref_already_login), false);
        phonePrefs.putBoolean2(getString(R.string.profile_pref_my_packages), true); // for profile my packages refresh


        // activeDestination gets the number with its '+', because fetchBalance strips the field
        // only later in onCreate.
        phonePrefs.putString2("activeDestination", username);
        phonePrefs.putBoolean2("RegisterHome", true);
        phonePrefs.putBoolean2("isIncomingCall", false);
        phonePrefs.putString2("DialpadNumber", null);
        phonePrefs.putString2("DialpadNumberCountry", null);
        phonePrefs.putBoolean2("CallRunning", false);
        phonePrefs.putBoolean2("chatUpdated", false);
        phonePrefs.putBoolean2("clearBackground", false);
        phonePrefs.putBoolean2("ChatPageLaunch", false);

        // Without an active session a registration request is started, and the receiver registered
        // further down handles login and registration results; with one, success handling runs at
        // once.
        if (!DatabaseFacade.isSessionActive()) {
            ApiRequest apiRequest = new ApiRequest(AppLogger.serverName,
                    AppLogger.serverKey);
            apiPresenter.fetchInBackground(AppLogger.appId,
                    AppLogger.appKey, apiRequest);


        } else {
            onRegistrationSuccess();
        }



            Log.i("HelpScreenActivity", "hasPermissions: " + PermissionUtils.hasPermissions(this, PermissionUtils.allPermissions));
            PermissionUtils.requestPermissions(this);

        // Receiver class names are stored once per flag; the flag records the returned result and
        // onDestroy clears it, so each new creation of this screen stores them again.
        if (!phonePrefs.getBoolean("registerreceiversnew")) {
            phonePrefs.putBoolean2("registerreceiversnew", apiPresenter.storeSmsSettings(new ReceiverList("com.app.aphone.receivers.CSUserJoined",
                    "com.app.aphone.receivers.CallReceiver",
                    "com.app.aphone.receivers.ChatReceiver",
                    "com.app.aphone.receivers.CSGroupNotificationReceiver",
                    "com.app.aphone.receivers.CSCallMissed",
                    "com.app.aphone.receivers.PromotionalMessageReceiver",
                    "com.app.aphone.receivers.LoginSomeWhereElseReceiver",
                    "com.app.aphone.receivers.CSSmsReceiver")));
        }
        // Runs on every creation, also when onRegistrationSuccess above has already loaded the
        // URLs.
        loadUrlsFromDb();
        AppUtils.initialize(this);
        Intent intent = getIntent();
        if (intent != null) {

            AppLogger.logger.info("Notification Testing Home");
            String notification = intent.getStringExtra("Notification");
            String sender = intent.getStringExtra("Sender");

            // A notification extra with a sender opens the conversation: 'chat' goes to the chat
            // screen with Sender, otherwise IS_GROUP chooses between the SMS screen with
            // contactNumber and the group chat screen with Sender and IS_GROUP.
            if (notification != null && !notification.isEmpty() && sender != null) {
                AppLogger.logger.info("Notification notification " + notification);
                Intent notificationIntent = new Intent(appContext.getApplicationContext(), SmsAdvancedActivity.class);
                boolean isGroup = intent.getBooleanExtra("IS_GROUP", false);

                if ("chat".equals(notification)) {
                    notificationIntent = new Intent(appContext.getApplicationContext(), ChatAdvancedActivity.class);
                    notificationIntent.putExtra("Sender", sender);
                } else if (isGroup == false) {
                    notificationIntent = new Intent(appContext.getApplicationContext(), SmsAdvancedActivity.class);
                    notificationIntent.putExtra("contactNumber", sender);

                } else {
                    notificationIntent = new Intent(appContext.getApplicationContext(), GroupChatAdvancedActivity.class);
                    notificationIntent.putExtra("Sender", sender);
                    notificationIntent.putExtra("IS_GROUP", true);
                }

                notificationIntent.putExtra("videoCallRunning", false);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(notificationIntent);

            }


        }

        if (intent != null) {

            String promotionalNotification = intent.getStringExtra("PromotionalNotification");

            // Any non-empty PromotionalNotification value opens the promotions list.
            if (promotionalNotification != null && !promotionalNotification.isEmpty()) {
                AppLogger.logger.info("Notification notification " + promotionalNotification);
                Intent i;

                i = new Intent(this,ViewMyPromotionsActivity.class);

                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            }


        }

            String imageShare = getIntent().getStringExtra("ImageShare");
            // Share hand-off: the sender's display name comes from the first contact row with that
            // number, empty when none matches, and the SMS screen opens with the shared file only
            // when a file type is present.
            if (imageShare != null && imageShare.equalsIgnoreCase("ImageShare")){
                contactId = getIntent().getStringExtra("ContactID");
                pendingSender = getIntent().getStringExtra(getString(R.string.call_logs_intent_sender_key));
                String receivedFileType = getIntent().getStringExtra("receivedFileType");
                String receivedFilePath = getIntent().getStringExtra("receivedFilePath");
                String sendername = "";
                //fetching senders contact name from db through number
                Cursor c = DatabaseFacade.queryByContactNumber(pendingSender);

                if (c.getCount() > 0) {
                    c.moveToNext();
                    sendername = c.getString(c.getColumnIndexOrThrow("contact_name"));
                }

                c.close();

                Intent smsIntent = new Intent(appContext.getApplicationContext(), SmsAdvancedActivity.class);
                smsIntent.putExtra("contactNumber", pendingSender);
                smsIntent.putExtra("contactName", sendername);
                smsIntent.putExtra("videoCallRunning", false);

                if (receivedFileType != null && !receivedFileType.equals("")) {

                    PhonePrefs phonePrefs1 = new PhonePrefs(appContext);
                    // The is_file_share_available preference is set alongside the intent extras.
                    phonePrefs1.putBoolean2("is_file_share_available", true);
                    smsIntent.putExtra("isShareFileAvailable", true);
                    smsIntent.putExtra("receivedFileType", receivedFileType);
                    smsIntent.putExtra("receivedFilePath", receivedFilePath);

                }
                startActivity(smsIntent);
            }




        // Each tap builds a new dialog around the current callerIdNames list; a later fetch
        // assigns a new list to that field, so an open dialog keeps showing the list it was built
        // with.
        callerIdLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                Log.i(tag,"rl_callerid onclick");
                callerIdDialog=new Dialog(HomeScreenActivity.this, R.style.MaterialDialogSheet);
                callerIdDialog.setContentView(R.layout.home_callerid);
                callerIdDialog.setCancelable(true);
                callerIdDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                callerIdDialog.getWindow().setGravity(Gravity.TOP);
                callerIdRecycler = (RecyclerView) callerIdDialog
                        .findViewById(R.id.lv_callerid_data);
                HomeScreenActivity.CallerIdAdapter callerIdAdapter = new HomeScreenActivity.CallerIdAdapter(callerIdNames);

                callerIdRecycler.setHasFixedSize(true);

                (callerIdRecycler).setLayoutManager(new LinearLayoutManager(
                        HomeScreenActivity.this));
                callerIdRecycler.setAdapter(callerIdAdapter);

                callerIdDialog.show();


            }
        });

         moreLayout.setOnClickListener(view -> onMoreClicked(view));

        startService(new Intent(this, MyService.class));


        try {
            AppLogger.logger.info("Mainactivity on resume is called");
            // Resets the retry schedule so the first failure after creation waits 1 second.
            AppLogger.retryCount = 0;
            // LocalBroadcastManager treats unregistering an instance it never registered as a
            // no-op; a fresh receiver then takes the field.
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(HomeScreenActivity.this).unregisterReceiver(statusReceiver);
            statusReceiver = new ConnectionStatusReceiver();
            IntentFilter networkFilter = new IntentFilter(IntentActions.networkError);
            IntentFilter callFilter = new IntentFilter(IntentActions.LOGIN_RESPONSE);
            IntentFilter chatFilter = new IntentFilter(IntentActions.chatEvent);
            IntentFilter smsFilter = new IntentFilter(ActionFilters.smsEvent);
            IntentFilter addContactFilter = new IntentFilter(ActionFilters.contactEvent);
            IntentFilter networkFailureFilter = new IntentFilter(IntentActions.connectionResponse);

            IntentFilter registrationFilter = new IntentFilter(IntentActions.ACTION_REGISTRATION);

            IntentFilter getBrandPinRessuccessFilter = new IntentFilter("getBrandPinUrlsRessuccess");


            // The same receiver gets all eight actions; for chat, SMS and contact events it only
            // refreshes the online label, since onReceive has no branch for them.
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(HomeScreenActivity.this).registerReceiver(statusReceiver, networkFilter);
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(HomeScreenActivity.this).registerReceiver(statusReceiver, callFilter);
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(HomeScreenActivity.this).registerReceiver(statusReceiver, chatFilter);
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(HomeScreenActivity.this).registerReceiver(statusReceiver, smsFilter);

            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(HomeScreenActivity.this).registerReceiver(statusReceiver, networkFailureFilter);
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(HomeScreenActivity.this).registerReceiver(statusReceiver, registrationFilter);
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(HomeScreenActivity.this).registerReceiver(statusReceiver, addContactFilter);
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(HomeScreenActivity.this).registerReceiver(statusReceiver, getBrandPinRessuccessFilter);


            AppLogger.logger.info("notification status " + phonePrefs.getBoolean(getString(R.string.home_activity_intent_is_missed_call_notif)));
            // A pending missed-call flag is consumed and the pager moves to page 2, the keypad.
            if (phonePrefs.getBoolean(getString(R.string.home_activity_intent_is_missed_call_notif))) {

                phonePrefs.putBoolean2(getString(R.string.home_activity_intent_is_missed_call_notif), false);
                viewPager.setCurrentItem(2);
            }

            AppLogger.logger.info("Mainactivity on resume is called home");

        } catch (Exception e) {
            e.printStackTrace();

        }

        handleDeepLink();


        checkPurchases();

    }


    @Override
    public void onPurchasesUpdated(com.android.billingclient.api.BillingResult billingResult, List<Purchase> purchases) {
        //This method needs to be implemented to avoid interface errors.
    }


    /**Verify purchases made prior*/

    public void checkPurchases(){
        try{
            // A new billing client is built on each call with this activity as its purchase
            // listener.
            final com.android.billingclient.api.BillingClient client = com.android.billingclient.api.BillingClient.newBuilder(this).setListener(this) .enablePendingPurchases().build();

            client.startConnection(new com.android.billingclient.api.BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(com.android.billingclient.api.BillingResult billingResult) {
                    Log.d(tag, "Google in-app purchase response code1: " + billingResult.getResponseCode());
                    // Response code 0 is the billing library's OK code; any other code skips the
                    // retry entirely.
                    purchaseOk = billingResult.getResponseCode() == 0;

                    if (billingResult.getResponseCode() == 0) {
                        try {

                            ArrayList<PurchaseRecord> alp = AppUtils.getPendingPurchases(appContext);
                            AppLogger.logger.info("IAP test retry size:" + alp.size());
                            // Each stored purchase with both token and sku is consumed, and the
                            // verification POST is sent from the consume callback whatever its
                            // result code, so a purchase already consumed is still reported to the
                            // server.
                            for (final PurchaseRecord p : alp) {

                                if (p.getPurchaseToken() != null && p.getSku() != null) {

                                    AppLogger.logger.info("IAP test consumeProduct purchasetoken home screen:" + p.getPurchaseToken());
                                    AppLogger.logger.info("IAP test consumeProduct sku home screen:" + p.getSku());

                                    client.consumeAsync(com.android.billingclient.api.ConsumeParams.newBuilder().setPurchaseToken(p.getPurchaseToken()).build(), new com.android.billingclient.api.ConsumeResponseListener() {
                                        @Override
                                        public void onConsumeResponse(com.android.billingclient.api.BillingResult billingResult, String purchaseToken) {
                                            AppLogger.logger.info("IAP test retry getSku" + p.getSku());

                                            AppLogger.logger.info("IAP test getPurchaseToken" + p.getPurchaseToken());

                                            // The body carries productid, token, amount and
                                            // username; a JSON error is printed and the partly
                                            // filled body is still sent.
                                            JSONObject jsonBody = new JSONObject();
                                            try {
                                                jsonBody.put("productid", p.getSku());
                                                jsonBody.put("token", p.getPurchaseToken());
                                                jsonBody.put("amount", p.getAmount());
                                                jsonBody.put("username", p.getUsername());

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            // Copy passed to postJson and later to
                                            // handleIapResponse, which matches on its purchase
                                            // token; the sku is not copied into it.
                                            PurchaseRecord saveToCSorSqlite = new PurchaseRecord();
                                            saveToCSorSqlite.setOrderId(p.getOrderId());

                                            saveToCSorSqlite.setPurchaseToken(p.getPurchaseToken());
                                            saveToCSorSqlite.setAmount(p.getAmount());
                                            saveToCSorSqlite.setUsername(p.getUsername());
                                            // Verification goes to the fixed API base URL, not to
                                            // one loaded from the URL table.
                                            PurchaseVerifyTask task = new PurchaseVerifyTask(ApiClient.BASE_URL + "api/verifygoogleplay", jsonBody, saveToCSorSqlite);
                                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                        }
                                    });

                                }
                            }


                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    purchaseOk = false;
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a purchase verification in the background and then, on the main thread, lets
     * handleIapResponse drop the stored record. Being static, it keeps no reference to the
     * activity and reaches a context through the static appContext.
     */
    static class PurchaseVerifyTask extends AsyncTask<Void, Void, Void> {



        private String url;
        JSONObject jsonBody;
        String result = "";
        PurchaseRecord purchase;
        PurchaseVerifyTask(String url, JSONObject json, PurchaseRecord purchase) {
            this.url = url;
            this.jsonBody = json;
            this.purchase = purchase;
        }



        protected void onPreExecute() {
            super.onPreExecute();

        }


        @Override
        protected Void doInBackground(Void... params) {

            result = NetworkClient.postJson(appContext, url, jsonBody, true, purchase);

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            HomeScreenActivity.handleIapResponse(this.result, purchase);

        }




    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        PhonePrefs phonePrefs = new PhonePrefs(getApplicationContext());
        // Clearing registerreceiversnew makes the next onCreate store the receiver list again.
        phonePrefs.putBoolean2("RegisterHome", false);
        phonePrefs.putBoolean2("registerreceiversnew", false);
        if (notificationManager != null) {
            // cancelAll removes every notification this app has posted, not only those from this
            // screen.
            notificationManager.cancelAll();
        }
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(HomeScreenActivity.this).unregisterReceiver(statusReceiver);
        if (callStateListener != null) {
            // LISTEN_NONE detaches the listener; skipped when it was never attached for lack of
            // permission.
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLogger.logger.info("onNewIntent Method ");

        // Only the missed-call extra is read; setIntent is not called, so later getIntent calls
        // still see the launching intent.
        if (intent.getBooleanExtra(getString(R.string.home_activity_intent_is_missed_call_notif), false)) {

            new PhonePrefs(getApplicationContext()).putBoolean2(getString(R.string.home_activity_intent_is_missed_call_notif), false);
            viewPager.setCurrentItem(2);
        }


    }


    /** Receiver to listen to various broadcasts */
    public class ConnectionStatusReceiver extends BroadcastReceiver {
        /**
         * Every broadcast first refreshes the online label on the more page when that view exists,
         * then branches on the action. A missing RESULT extra makes equals throw, which the outer
         * catch prints.
         */
        public void onReceive(Context context, final Intent intent) {
            try {
                AppLogger.logger.info("Response=" + intent.getAction());
                if (MoreFragment.statusText != null){
                    if(AppUtils.isNetworkAvailable(getApplicationContext())) {
                        MoreFragment.statusText.setText("Online");
                        MoreFragment.statusText.setTextColor(getResources().getColor(R.color.color_country));
                    }
                    else {
                        MoreFragment.statusText.setText("Offline");
                        MoreFragment.statusText.setTextColor(getResources().getColor(R.color.color_red_new));
                    }
                }

                // A network error marks registration failed, sets balHit, re-arms
                // firstNotification and cancels notifications unless a call is running. With
                // connectivity the not-registered text is shown, without it a check-connection
                // text. The status text replaces the green dot, the balance is removed from layout
                // and a retry is scheduled.
                if (intent.getAction().equals(IntentActions.networkError)) {

                    PhonePrefs phonePrefs = new PhonePrefs(getApplicationContext());
                    phonePrefs.putBoolean2("balHit", true);
                    phonePrefs.putBoolean2("RegistrationSuccess", false);
                    AppLogger.logger.info("My NetworkError receieved:" + AppLogger.retryCount);
                    HomeScreenActivity.networkError = false;

                    firstNotification = true;
                    boolean callRunning = phonePrefs.getBoolean("CallRunning");
                    AppLogger.logger.info("Home Call Running outside" + callRunning);
                    if (!callRunning) {
                        AppLogger.logger.info("Home Call Running inside" + callRunning);
                        notificationManager.cancelAll();
                    }
                    String status = registrationStatus;

                    String failureMessage = "Please Check Your Internet Connection";

                    if (AppUtils.isNetworkAvailable(getApplicationContext())) {

                        failureMessage = getString(R.string.home_activity_not_registered_message);
                    }
                    status = failureMessage;
                    registrationStatus = status;
                    if (regStatusText != null) {
                        regStatusText.setVisibility(View.VISIBLE);
                        registrationIcon.setVisibility(View.GONE);
                        regStatusText.setText(status);
                        Log.i(tag, "status1======" + status);
                        AppLogger.logger.info("Dialpad Called network");
                    }
                    if (balanceText != null) {
                        balanceText.setVisibility(View.GONE);
                        AppLogger.logger.info("Dialpad Called network invisible");
                    }
                    scheduleRetry();
                } else if (intent.getAction().equals(IntentActions.connectionResponse)) {

                    // Only an explicit 'failure' result schedules a retry; other values are
                    // ignored.
                    if (intent.getStringExtra("RESULT").equals("failure")) {
                        scheduleRetry();
                    }
                } else if (intent.getAction().equals(IntentActions.LOGIN_RESPONSE)) {

                    // A successful login records the phone number and random id in AppLogger,
                    // resets the retry counter, turns on contact, message and call-log syncing and
                    // fetches groups; the password update runs once, guarded by isPassWordUpdated.
                    // Any other result opens the auto-logout dialog.
                    if (intent.getStringExtra("RESULT").equals("success")) {

                        onRegistrationSuccess();
                        AppLogger.lastUsername = DatabaseFacade.getPhoneNumber();
                        AppLogger.lastPassword = DatabaseFacade.getRandomId();
                        AppLogger.retryCount = 0;
                        apiPresenter.setContactsSync(true);
                        apiPresenter.setMessagesSync(true);
                        new GroupManager().fetchMyGroups();
                        apiPresenter.setCallLogActivityInChat(true);
                        PhonePrefs phonePrefs = new PhonePrefs(getApplicationContext());
                        if (!phonePrefs.getBoolean("isPassWordUpdated")){

                            phonePrefs.putBoolean2("isPassWordUpdated", true);
                            apiPresenter.updatePassword(DatabaseFacade.getRandomId(), DatabaseFacade.getRandomId());
                        }
                    } else {
                        AppLogger.logger.info("When login failed and receive 409 calling autoLogout()");
                        showAutoLogoutDialog();
                    }

                } else if (intent.getAction().equals(IntentActions.ACTION_REGISTRATION)) {

                    // A registration failure shows the same kind of status text as a network error
                    // but hides the balance with INVISIBLE, which keeps its space, and schedules
                    // no retry.
                    if (intent.getStringExtra("RESULT").equals("success")) {

                        onRegistrationSuccess();
                    } else {
                        String status = registrationStatus;

                        String failureMessage;

                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                            failureMessage = getString(R.string.home_activity_not_registered_message);
                        } else {
                            failureMessage = getString(R.string.internet_error);
                        }
                        status = failureMessage;
                        registrationStatus = status;
                        if (regStatusText != null) {
                            regStatusText.setVisibility(View.VISIBLE);
                            registrationIcon.setVisibility(View.GONE);
                            regStatusText.setText(status);
                            Log.i(tag, "status2======" + status);
                            AppLogger.logger.info("Dialpad Called network");
                        }
                        if (balanceText != null) {
                            balanceText.setVisibility(View.INVISIBLE);
                            AppLogger.logger.info("Dialpad Called network invisible");
                        }

                    }
                } else if (intent.getAction().equalsIgnoreCase("getBrandPinUrlsRessuccess")){
                    loadUrlsFromDb();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handle the results to permission request
     * @param requestCode : request code of the permission request
     * @param permissions : request permissions
     * @param grantResults : Result of permission request
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger logger = AppLogger.logger;
        logger.info("requestCode is" + requestCode);
        // For the app's own request code, contact reading is set to region 91 whatever the
        // outcome; a global LoadContacts broadcast is sent only when the first permission in the
        // answer was granted, and the others are not checked.
        if (requestCode == PermissionUtils.requestCode) {

            apiPresenter.setContactReadMode(ContactReadMode.READ, Integer.parseInt("91"));
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                logger.info("requestCode is contacts");
                Intent intentTemp = new Intent("LoadContacts");
                sendBroadcast(intentTemp);
            }
        }
    }

    /** Listen the state of phone call */
    private class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            try {

                PhonePrefs phonePrefs = new PhonePrefs(getApplicationContext());
                AppLogger.logger.info("Invoke onCallStateChanged in ServicePhoneStateReceiver init status="+state);
                // Off-hook or ringing stores true under the call-logs GSM key and idle stores
                // false, so the flag tracks the device's call state. Throwable is caught so a
                // failure inside this telephony callback is only logged.
                if(state == TelephonyManager.CALL_STATE_OFFHOOK || state == TelephonyManager.CALL_STATE_RINGING) {
                    phonePrefs.putBoolean2(getString(R.string.call_logs_pref_gsm_key), true);
                } else {
                    phonePrefs.putBoolean2(getString(R.string.call_logs_pref_gsm_key), false);

                }

                super.onCallStateChanged(state, incomingNumber);

            } catch (Throwable t) {
                t.printStackTrace();
                AppLogger.logger.info("Invoke onCallStateChanged Exception "+t);
            }
        }
    }

    /**
     * Pager adapter over two parallel lists kept in step by addFragment: fragments for page
     * content and titles, which setupWithViewPager uses as initial tab text before custom views
     * replace them. Positions follow insertion order.
     */
    class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(androidx.fragment.app.FragmentManager fm) {

            super(fm);
        }







        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);

        }


        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getItemPosition(Object object) {

            // no fixed position, so pages are always recreated
            return POSITION_NONE;

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);

        }
    }

    /**
     * Lists caller ID choices for the header dialog. Each row is formatted like the header, the
     * row equal to the current callerId gets a tick and accent colour, and the add-number row is
     * coloured too. A tap records the choice, then either opens the number screen or pushes the
     * new caller ID to the server, and closes the dialog.
     */
    public class CallerIdAdapter
            extends RecyclerView.Adapter<HomeScreenActivity.CallerIdAdapter.CallerIdViewHolder> {
        List<String> callerIds;

        public CallerIdAdapter(List<String> callerIds) {
            this.callerIds = callerIds;
        }

        @Override
        public HomeScreenActivity.CallerIdAdapter.CallerIdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.callerid_spinner, parent, false);

            return new HomeScreenActivity.CallerIdAdapter.CallerIdViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(CallerIdViewHolder holder, final int position) {

            final String callerIdEntry = callerIds.get(position);
            System.out.println("usString==" + callerIdEntry);
            holder.callerIdText.setSingleLine(true);
            if (callerIdEntry.matches("-?\\d+(\\.\\d+)?")) {
                if (callerIdEntry.startsWith("32") || callerIdEntry.startsWith("44") || callerIdEntry.startsWith("+32") ||
                        callerIdEntry.startsWith("+44")) {
                    String phoneNumber = callerIdEntry;
                    String intertionalNum = "+" + phoneNumber;
                    intertionalNum = formatInternationalNumber(intertionalNum);
                    holder.callerIdText.setText(intertionalNum);

                } else {
                    String phoneNumber = callerIdEntry;
                    String number= formatPhoneNumber(phoneNumber);
                    holder.callerIdText.setText(number);
                }
            }
           else {
                holder.callerIdText.setText(callerIdEntry);
            }


           // Compared case-insensitively against callerId as it stands when the row is bound.
           if (callerId.equalsIgnoreCase(callerIds.get(position))) {

                holder.selectedTick.setVisibility(View.VISIBLE);
                holder.callerIdText.setTextColor(getResources()
                        .getColor(R.color.callerid_color_bg));
            }

            if (callerIds.get(position).equalsIgnoreCase("+Add a new number!")) {
                holder.callerIdText.setTextColor(getResources()
                        .getColor(R.color.callerid_color_bg));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is updated even for the add-number row; onResume reloads callerId
                    // from the preference on return, so that label does not stay as the selection.
                    selectedCallerId =
                            callerIds.get(position);
                    callerId=selectedCallerId;


                    if (callerId.equalsIgnoreCase(callerIds.get(position))) {

                        holder.selectedTick.setVisibility(View.VISIBLE);
                        holder.callerIdText.setTextColor(getResources()
                                .getColor(R.color.callerid_color_bg));
                    }

                    if (selectedCallerId.equalsIgnoreCase("+Add a new number!")) {
                        Intent i = new Intent(HomeScreenActivity.this, DNDNumbersActivity.class);
                        startActivity(i);
                    } else {
                        // The header label changes at once, before the server answers.
                        if (callerId.matches("-?\\d+(\\.\\d+)?")) {
                            if (callerId.startsWith("32") || callerId.startsWith("44") || callerId.startsWith("+32") ||
                                    callerId.startsWith("+44")) {

                                String phoneNumber = callerId;
                                String intertionalNum = "+" + phoneNumber;
                                intertionalNum = formatInternationalNumber(intertionalNum);
                                callerIdText.setText(intertionalNum);

                            } else {
                                String phoneNumber = callerId;
                                String number = formatPhoneNumber(phoneNumber);
                                callerIdText.setText(number);
                            }
                        } else {
                            callerIdText.setText(callerId);

                        }

                        Log.i("callerIDname", "callerIDnamenewwwwww===" + selectedCallerId + "======" + DatabaseFacade.getPhoneNumber());
                        DatabaseFacade.getPhoneNumber();


                        if (selectedCallerId == "No Caller ID") {

                            ApiClient.getClient().create(ApiService.class).clearCallerId(DatabaseFacade.getPhoneNumber(), hashedPassword, "").enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {

                                @Override
                                public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, Response<com.google.gson.JsonObject> response) {

                                    prefs.putString2("IN_CALL_CALLER_ID","");
                                }

                                @Override
                                public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
                                    prefs.putString2("IN_CALL_CALLER_ID","");
                                }
                            });


                        } else {

                            // Hyphens, brackets, '+', slashes, quotes and spaces are removed
                            // before sending. Example: '+1 (212) 555-1234' becomes '12125551234'.
                            // withoutMarks is only logged.
                            final String withoutMarks= callerId.replaceAll("[?@,^]*", "");
                            final String withoutSymbols= callerId.replaceAll("[-;\\/:*+?\"<>|&()']","");
                            final String plainCallerId=withoutSymbols.replaceAll(" ","");
                            System.out.println("new string :"+withoutMarks);
                            System.out.println("new string1 :"+withoutSymbols.trim());
                            System.out.println("new string2 :"+plainCallerId.trim());
                            ApiClient.getClient().create(ApiService.class).setCallerId(DatabaseFacade.getPhoneNumber(), hashedPassword, plainCallerId.trim()).enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {

                                @Override
                                public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, Response<com.google.gson.JsonObject> response) {

                                    prefs=new PhonePrefs(HomeScreenActivity.this);
                                    // The stored value is the stripped form, which the header
                                    // formats again on the next refresh.
                                    prefs.putString2("IN_CALL_CALLER_ID",plainCallerId);
                                }

                                @Override
                                public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
                                    // On failure the header keeps showing the new choice while the
                                    // preference holds the old one until the next reload.
                                    Toast.makeText(HomeScreenActivity.this,"Set CallerId Failed",Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                    }
                    // Every tap closes the dialog, the add-number row included.
                    callerIdDialog.dismiss();
                }
            });

        }

        @Override
        public int getItemCount() {
            return callerIds.size();
        }


        /**
         * Holds the label and tick views of one row.
         */
        public class CallerIdViewHolder extends RecyclerView.ViewHolder {
            public TextView callerIdText;
            ImageView selectedTick;

            public CallerIdViewHolder(View itemView) {
                super(itemView);
                callerIdText = itemView.findViewById(R.id.tv_callerid_new);
                selectedTick=itemView.findViewById(R.id.iv_callerid_tick);
            }
        }
    }




    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("onActivityResult second");
        // Each of the three static refresh flags is cleared and triggers its own fetch when set,
        // so two set flags mean two requests.
        if (PhonePrefs.callerIdRefresh) {
            PhonePrefs.callerIdRefresh = false;
            Log.i("onActivityResult second", "onActivityResult second=");
            fetchCallerIds();
        }

        if (PhonePrefs.numberRefresh) {
            PhonePrefs.numberRefresh = false;
            fetchCallerIds();
            Log.i("onActivityResult second", "onActivityResult second1=");
        }

        if (PhonePrefs.dndRefresh) {
            PhonePrefs.dndRefresh = false;
            fetchCallerIds();
            Log.i("onActivityResult second", "onActivityResult isdndactive=");
        }

        // The stored caller ID is reloaded and drawn with the same formatting rules, discarding
        // any in-memory choice that was not saved to the preference.
        callerId = prefs.getString("IN_CALL_CALLER_ID");
        Log.i("callerIDString:onresume","callerIDString"+callerId);
        if (!callerId.isEmpty()) {
            if (callerId.matches("-?\\d+(\\.\\d+)?")) {
                if (callerId.startsWith("32") || callerId.startsWith("44") || callerId.startsWith("+32") || callerId.startsWith("+44")) {

                    String phoneNumber = callerId;
                    String intertionalNum = "+" + phoneNumber;
                    intertionalNum = formatInternationalNumber(intertionalNum);
                    callerIdText.setText(intertionalNum);

                } else {
                    String phoneNumber = callerId;
                    String number = formatPhoneNumber(phoneNumber);
                    callerIdText.setText(number);
                }
            } else {
                callerIdText.setText(callerId);
            }

            prefs.putString2("IN_CALL_CALLER_ID",callerId);
        }
        else {
            Log.i("mTvCallerID onResume", "mtvcaller id4");
            callerIdText.setText("No Caller ID");
            prefs.putString2("IN_CALL_CALLER_ID", "");
        }

        updateSmsBadge();

        // The last stored balance is shown at once; the request below replaces it when it answers.
        balanceText.setText("$" + prefs.getString(getString(R.string.bal_trans_pref_avail_message)));
        // username here is the '+'-stripped value fetchBalance set during onCreate, so this URL
        // matches the one built there.
        String url = ApiUrls.balanceUrl + "%2B"
                + HomeScreenActivity.this.username + "?password="
                + passwordHash;

        // Until fetchBalance's thread has the hash, that thread makes the request itself.
        if (!passwordHash.isEmpty())
            (new BalanceFetchTask(url, getString(R.string.dialpad_balance_api_message))).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
}
