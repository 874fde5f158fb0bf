/*
 * Runs the start screen, which gates login, signup and Google signup behind a policy checkbox, and
 * drives the Google signup chain from start to finish. The Google button sets awaitingActivation
 * and asks activationManager to fetch in the background. An INIT_RESPONSE broadcast then prepares
 * a one-time code and a random username and starts the Google sign-in screen, whose result comes
 * back through onActivityResult. The account's googleId becomes a credential handed to
 * firebaseAuth, and the token that follows is posted with email, username, country and code to the
 * server. The returned password and username feed activationManager.signInWithPin, and a
 * LOGIN_RESPONSE broadcast opens the number list, so the receiver registered in onResume must be
 * live while this chain runs.
 */
package com.app.aphone.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.aphone.R;
import com.app.aphone.did.activities.DIDNumbersLISTActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppLogger;
import app.util.AppUtils;
import app.util.ApiUrls;
import app.util.PhonePrefs;
import app.contacts.ContactSyncManager;

import common.ContactReadMode;
import app.sdk.IntentActions;

import com.google.gson.JsonObject;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import model.ApiRequest;
import model.ReceiverList;

import app.api.ApiClient;
import app.api.ApiService;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

/**
 * Passed as both arguments of the enableAutoManage call on the GoogleApiClient builder in onCreate;
 * its onConnectionFailed callback receives a ConnectionResult and ignores it.
 */
public class HelpScreenActivity extends AppCompatActivity implements com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener {


    /** globle variables intiiliazetion */
    TextView welcomeText,
            termsText,
            privacyText;
    LinearLayout loginLayout,
            signupLayout,
            googleSignupLayout;
    PhonePrefs preferences;

    String googleId,
            displayName,
            email,
            accountId,
            dialingCode = "";

    private String moreInfo = "";

    /**
     * onActivityResult and the INIT_RESPONSE branch both use the literal 100 rather than this
     * field, so those two literals must stay equal for the sign-in result to be handled.
     */
    private final int  requestCode = 100;
    com.google.android.gms.auth.api.signin.GoogleSignInClient mGoogleSignInClient;
    private com.google.android.gms.common.api.GoogleApiClient mGoogleApiClient;


     Typeface typeface;
     /**
      * Replaced by a fresh instance on every onResume; onPause unregisters whatever instance the
      * field holds at that moment.
      */
     HelpScreenReceiver broadcastReceiver = new HelpScreenReceiver();


     private ProgressDialog progressDialog;

    /**
     * Filled by detectCountry from the network country ISO; countryName is also overwritten by
     * getCountryDialCode whenever a matching array entry is found. countryCode stays empty while
     * the country is unknown.
     */
    private String countryCode = "",
            countryName,
            countryIso;


    private FirebaseAuth firebaseAuth;
    /**
     * Only logs; the same instance is passed to firebaseAuth in onStart and again in onStop.
     */
    private  FirebaseAuth.AuthStateListener mAuthListener;

    private int attemptCount = 0;
    private Handler handler = new Handler();
    /**
     * dismissProgressBar removes this runnable from handler, so any callback posted with it is
     * cancelled when the dialog closes.
     */
    private Runnable timeoutRunnable;
    private ContactSyncManager activationManager = new ContactSyncManager();
    /**
     * idToken is set from the token result and sent by registerWithServer with verificationCode
     * and username. The INIT_RESPONSE branch fills those two only while they are empty, so
     * repeated initialisations keep the first values.
     */
    private String idToken = "",
            pendingPhone = "",
            verificationCode = "",
            username = "";
    /**
     * True from the Google button press until a successful LOGIN_RESPONSE; it decides whether
     * INIT_RESPONSE starts Google sign-in and whether LOGIN_RESPONSE navigates onward.
     */
    private boolean awaitingActivation = false;
    CheckBox checkBox;
    /**
     * Mirrors the checkbox: read once in initViews, then updated by its click listener; all three
     * entry buttons refuse to proceed while it is false.
     */
    private boolean policyAccepted;

    private String opcode="";
    /**
     * Set only when the signup request returns HTTP 200.
     */
    private boolean signupSucceeded = false;

    public HelpScreenActivity() {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Google sign-in launched from the INIT_RESPONSE branch uses 100; other request
        // codes get the superclass handling alone.
        if (requestCode == 100) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleGoogleSignInResult(result);
        }
    }
    /**
     * Returns one of three localized strings, and detectCountry compares the result against the
     * same string resources, so the resource text is the contract. Wi-Fi wins over mobile when
     * both are connected or connecting, and any exception, such as a null NetworkInfo, leaves the
     * no-internet string.
     */
    private String getNetworkType() {
        String strNetworkType = getString(R.string.signup_network_type_no_internet);
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if(mWifi.isConnectedOrConnecting()){
                strNetworkType = getString(R.string.signup_network_type_wifi);
            }else if(mMobile.isConnectedOrConnecting()){
                strNetworkType = getString(R.string.signup_network_type_data);
            }else{
                strNetworkType = getString(R.string.signup_network_type_no_internet);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
        return strNetworkType;
    }

    /**
     * On failure, of the sign-in or of the token fetch after it, the dialog shown in
     * handleGoogleSignInResult is dismissed here; on success it stays up until registerWithServer
     * gets a reply.
     */
    private void signInWithCredential(com.google.firebase.auth.AuthCredential credential) {
        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(HelpScreenActivity.this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                Log.d("HelpScreenActivity", "signInWithCredential:onComplete:" + task.isSuccessful());
                if (task.isSuccessful()) {
                    FirebaseUser user = task.getResult().getUser();
                    Log.i("HelpScreenActivity", "Uid: " + user.getUid() + user.getEmail());
                    // registerWithServer is called only inside this success listener because it
                    // sends idToken, which is assigned from result.getToken() just before.
                    user.getIdToken(true).addOnSuccessListener(new OnSuccessListener<GetTokenResult>() {
                        public void onSuccess(GetTokenResult result) {
                            idToken = result.getToken();
                            Log.d("HelpScreenActivity", "GetTokenResult Token received");
                            registerWithServer();
                        }
                    }).addOnFailureListener(e -> dismissProgressBar());


                } else {
                    Log.w("HelpScreenActivity", "signInWithCredential" + task.getException().getMessage());
                    dismissProgressBar();

                    // Only a FirebaseAuthInvalidCredentialsException produces the "Wrong Code." toast; any other failure
                    // just closes the dialog after logging.
                    if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                        Toast.makeText(getApplicationContext(), "Wrong Code.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * On success the reply is expected as an object whose "data" member holds "password" and
     * "username". Both are copied into AppLogger statics and then used to sign in through
     * activationManager.
     */
    private void registerWithServer() {

        ApiService apiService =
                ApiClient.getClient().create(ApiService.class);

        Call<JsonObject> call = apiService.firebaseSignupMail(ApiClient.BASE_URL + "api/firebasesignupmail", idToken,email,username,countryName,verificationCode,"android");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A non-null, successful reply is accepted only with status 200; any other status,
                // including other 2xx codes, goes to the branch that reads errorBody.
                if (response != null && response.isSuccessful() && response.code() == 200) {
                    try {
                        signupSucceeded = true;
                        Log.e("response", "response-->" + response.body());
                        dismissProgressBar();

                        try {
                            Gson parser = new Gson();
                            // The body is serialised back to a JSON string so org.json can walk
                            // it. A missing "data", "password" or "username" throws JSONException,
                            // which is logged, and signInWithPin is not reached.
                            String sresponse = parser.toJson(response.body());

                            JSONObject jsonObject = new JSONObject(sresponse);
                            JSONObject jsondata = jsonObject.getJSONObject("data");

                            // These overwrite the password and phoneNumber that the INIT_RESPONSE
                            // branch generated locally, so the server's values are the ones used
                            // for the sign-in and for later navigation extras.
                            AppLogger.password = jsondata.getString("password");

                            AppLogger.phoneNumber = jsondata.getString("username");

                            Log.e("contactlist_id", "contactlist_id-->" + AppLogger.phoneNumber);
                            dismissProgressBar();

                            Log.i("HelpScreenActivity","phoneNumber=="+ AppLogger.phoneNumber);

                            // A null or empty password skips signInWithPin, and the flow stops
                            // here with the dialog already dismissed.
                            if (AppLogger.password != null &&
                                    AppLogger.password.length() > 0) {

                                Log.i("HelpScreenActivity","phoneNumber=="+ AppLogger.phoneNumber);
                                HelpScreenActivity.this.activationManager.signInWithPin(AppLogger.phoneNumber, AppLogger.password);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {
                    dismissProgressBar();
                    try {
                        // The error body is expected as {"error":{"message":...}}; that message is
                        // shown as a toast, and a body of any other shape is only logged.
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());

                        JSONObject jsonObjectError = jsonObject.getJSONObject("error");
                        String errorMessage = jsonObjectError.getString("message");

                        Log.i("response", "errorMessage=" + errorMessage);
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();

                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Network-level failures only close the dialog, with no toast.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgressBar();
            }
        });
    }

    /**
     * firebaseAuth must be assigned here because onStart calls it right after onCreate. initViews
     * comes last so the Google client exists before any button can start the chain that uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_screen);
        typeface = AppUtils.getTypeface(getApplicationContext());
        firebaseAuth = FirebaseAuth.getInstance();
        detectCountry();
        preferences = new PhonePrefs(getApplicationContext());



        // Logs "signed_in" with a few user values when getCurrentUser() is non-null, otherwise "signed_out";
        // nothing else reacts to it.
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    Log.d("TAG", "onAuthStateChanged:signed_in:" + user.getUid() + user.getEmail() + user.getPhoneNumber() + "getPhoneNumber" + FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
                } else {
                    Log.d("TAG", "onAuthStateChanged:signed_out");
                }
            }
        };

        // One options object, built from GoogleSignInOptions.DEFAULT_SIGN_IN and the client_id resource,
        // configures both mGoogleApiClient and mGoogleSignInClient.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.client_id))
                .requestEmail()
                .build();

        mGoogleApiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(this)

                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

         // The INIT_RESPONSE branch takes the sign-in Intent from this client, so it must exist
         // before any Google button press.
         mGoogleSignInClient = com.google.android.gms.auth.api.signin.GoogleSignIn.getClient(this, gso);

        initViews();
    }

    /**
     * On success it shows the progress dialog and keeps the account values in fields; email is
     * later posted by registerWithServer. It then resolves dialingCode and passes the value from
     * GoogleAuthProvider.getCredential(googleId, null) to signInWithCredential. On failure only the status is logged and no
     * dialog is shown.
     */
    private void handleGoogleSignInResult(GoogleSignInResult  result) {
        if (result.isSuccess()) {

            showProgressBar();
            GoogleSignInAccount acct = result.getSignInAccount();
            googleId = acct.getIdToken();
            displayName = acct.getDisplayName();
            email = acct.getEmail();
            accountId = acct.getId();

            Date date = Calendar.getInstance().getTime();

            TelephonyManager telephonyManager = ((TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE));
            String networkCountryIso = telephonyManager.getNetworkCountryIso();
            String simCountryIso = telephonyManager.getSimCountryIso();


            Log.e("HelpScreenActivity", "googlegetId== " + acct.getId()+acct.getEmail()+countryName);

            // Looked up by the ISO code, as the array's first field is; dialingCode becomes just
            // "+" when no entry matches; a match also overwrites countryName with that entry's
            // third field.
            dialingCode = getCountryDialCode(countryCode);

            Log.e("HelpScreenActivity", "googlegetId code== " + dialingCode);

            com.google.firebase.auth.AuthCredential credential = GoogleAuthProvider.getCredential(googleId, null);

            signInWithCredential(credential);

        } else {
            Log.e("HelpScreenActivity", "Login Unsuccessful. " + result+"status=="+result.getStatus().toString());
        }
    }

    /**
     * Binds the views, runs the one-time receiver setup, reads stored and intent values, and wires
     * the checkbox, the three entry buttons and the two policy links.
     */
    private void initViews() {
        PhonePrefs prefs = new PhonePrefs(getApplicationContext());

        /** login page value intilizetiion */

        loginLayout = (LinearLayout) findViewById(R.id.ll_sigin);
        signupLayout = (LinearLayout) findViewById(R.id.ll_signup);
        googleSignupLayout = (LinearLayout)findViewById(R.id.ll_google_signup);
        termsText = (TextView) findViewById(R.id.agreement);
        privacyText = (TextView)findViewById(R.id.privacy);

        checkBox = (CheckBox) findViewById(R.id.checkbox);
        // Captures any checked state the checkbox already has before the listener exists; after
        // that only the click listener keeps policyAccepted in step.
        policyAccepted = checkBox.isChecked();
        welcomeText = (TextView)findViewById(R.id.tv_welcome_txt);



        // The receivers are registered with the SDK only once per install
        if(!prefs.getBoolean("registerreceiversnew")) {
            // The flag is written only after storeSmsSettings returns, and both calls must use the
            // same "registerreceiversnew" key.
            activationManager.storeSmsSettings(new ReceiverList("com.app.aphone.receivers.CSUserJoined", "com.app.aphone.receivers.CallReceiver", "com.app.aphone.receivers.ChatReceiver", "com.app.aphone.receivers.CSGroupNotificationReceiver", "com.app.aphone.receivers.CSCallMissed", "com.app.aphone.receivers.PromotionalMessageReceiver", "com.app.aphone.receivers.LoginSomeWhereElseReceiver", "com.app.aphone.receivers.CSSmsReceiver"));

            new PhonePrefs(getApplicationContext()).putBoolean2("registerreceiversnew",true);
        }



        opcode = prefs.getString("opcode");

        Intent intent = getIntent();

        // A missing extra just leaves moreInfo null; any exception here is logged and ignored.
        try {
            moreInfo = intent.getStringExtra(getString(R.string.help_screen_prf_more));
        }catch (Exception e) {
            e.printStackTrace();
        }

        // Sets policyAccepted to the checkbox state after each click, so unchecking again blocks
        // the entry buttons.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    try {
                        if (checkBox.isChecked()) {
                            policyAccepted = true;
                        } else
                            policyAccepted = false;


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

            }
        });


        AppUtils.initialize(getApplicationContext());
        termsText.setText(Html.fromHtml("<font color='#0E469A'>Terms and Conditions</font>"));
        privacyText.setText(Html.fromHtml(
                "<font color='#0E469A'>Privacy & Cookie Policy</font>"));

        loginLayout.setOnClickListener(view -> onLoginClicked(view));
        signupLayout.setOnClickListener(view -> onSignupClicked(view));
        googleSignupLayout.setOnClickListener(view -> onGoogleSignupClicked(view));
        // Both links open TermsConditionsActivity with the page URL under "termsConditions" and
        // the title under "header"; only those two extras differ.
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), TermsConditionsActivity.class);
                intent.putExtra("termsConditions", ApiUrls.termsConditionsUrl);
                intent.putExtra("header", "Terms and Conditions");
                startActivity(intent);
            }
        });
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), TermsConditionsActivity.class);
                intent.putExtra("termsConditions", ApiUrls.privacyPolicyUrl);
                intent.putExtra("header", "Privacy & Cookie Policy");
                startActivity(intent);
            }
        });
    }

    /**
     * Login and signup both finish this screen after starting the next one, so Back does not
     * return here; without acceptance only a toast is shown.
     */
    private void onLoginClicked(View view) {
        if (policyAccepted) {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
        } else {
            Toast.makeText(this, "Please accept the policy", Toast.LENGTH_SHORT).show();
        }
    }

    private void onSignupClicked(View view) {
        if (policyAccepted) {
            startActivity(new Intent(getApplicationContext(), SignupActivity.class));
            finish();
        } else {
            Toast.makeText(this, "Please accept the policy", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * awaitingActivation is set after the fetch call; the sign-in screen itself opens later from
     * the INIT_RESPONSE branch of HelpScreenReceiver.
     */
    private void onGoogleSignupClicked(View view) {
        if (policyAccepted) {
            // The Google sign-in starts once the SDK reports a successful initialisation
            ApiRequest request = new ApiRequest(AppLogger.serverName, AppLogger.serverKey);
            activationManager.fetchInBackground(AppLogger.appId, AppLogger.appKey, request);
            awaitingActivation = true;
        } else {
            Toast.makeText(this, "Please accept the policy", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates a fresh receiver and registers it for four actions on the LocalBroadcastManager instance;
     * with onPause unregistering it, the receiver is registered only between resume and pause.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            broadcastReceiver = new HelpScreenReceiver();
            IntentFilter intentFilter = new IntentFilter(IntentActions.STOP_PROGRESS);
            IntentFilter signupFilter = new IntentFilter(IntentActions.SIGNUP_RESPONSE);
            IntentFilter initFilter = new IntentFilter(IntentActions.INIT_RESPONSE);
            IntentFilter loginFilter = new IntentFilter(IntentActions.LOGIN_RESPONSE);

            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(broadcastReceiver, intentFilter);
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(broadcastReceiver, signupFilter);
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(broadcastReceiver, initFilter);
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(broadcastReceiver, loginFilter);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes four actions: STOP_PROGRESS closes the dialog, SIGNUP_RESPONSE opens the home screen,
     * INIT_RESPONSE prepares signup values and starts Google sign-in, and LOGIN_RESPONSE opens the
     * number list. The whole body sits in one try, so a missing action or RESULT extra throws and
     * is only logged.
     */
    public class HelpScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals(IntentActions.STOP_PROGRESS)) {
                    dismissProgressBar();

                } else if (intent.getAction().equals(IntentActions.SIGNUP_RESPONSE)) {
                    if (intent.getStringExtra("RESULT").equals("success")) {

                        dismissProgressBar();
                        // The saved country value is dialingCode without its plus, so "+44" is
                        // stored as "44"; phoneNumber is whatever registerWithServer or the
                        // INIT_RESPONSE branch last put in AppLogger.
                        new PhonePrefs(HelpScreenActivity.this).putString2("userRegistredCountry",dialingCode.replace("+","") );
                        Intent homeIntent = new Intent(getApplicationContext(), HomeScreenActivity.class);
                        homeIntent.putExtra("phoneNumber", AppLogger.phoneNumber);
                        homeIntent.putExtra("region", dialingCode);
                        startActivity(homeIntent);
                        finish();
                    } else {
                        dismissProgressBar();
                        // A retcode of 12 shows "Invalid Number"; any other code, including the
                        // default 0 when the extra is absent, shows "SignUp Failure".
                        if (intent.getIntExtra("retcode", 0) == 12) {
                            Toast.makeText(HelpScreenActivity.this, "Invalid Number", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(HelpScreenActivity.this, "SignUp Failure", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (intent.getAction().equals(IntentActions.LOGIN_RESPONSE)) {
                    Log.i("HelpScreenActivity","Activation Login result"+intent.getStringExtra("RESULT"));
                    if (intent.getStringExtra("RESULT").equals("success")) {

                        PhonePrefs prefs = new PhonePrefs(getApplicationContext());
                        // The already-logged-in flag is stored on every successful login result,
                        // even when this screen did not start the Google flow and returns right
                        // after.
                        prefs.putBoolean2(getString(R.string.splash_pref_is_already_login), true);


                        // Only a login that followed a Google button press navigates; clearing the
                        // flag first turns a second success broadcast into a no-op.
                        if(!awaitingActivation)
                            return;

                        awaitingActivation = false;

                        AppUtils.onLoginCompleted();

                        Intent numbersIntent = new Intent(getApplicationContext(), DIDNumbersLISTActivity.class);
                        numbersIntent.putExtra("isComingFromHelp", true);


                        startActivity(numbersIntent);
                        finish();
                    } else {
                        dismissProgressBar();
                        Toast.makeText(getApplicationContext(), getString(R.string.request_timeout), Toast.LENGTH_SHORT).show();
                    }
                }

                else if (intent.getAction().equals(IntentActions.INIT_RESPONSE)) {
                    // Both generated values are reused once set, so a later INIT_RESPONSE does not
                    // replace the code already sent to the server.
                    if (intent.getStringExtra("RESULT").equals("success")) {

                        detectCountry();


                        if(verificationCode == null || verificationCode.length() == 0) {

                            SecureRandom rn = new SecureRandom();

                            // nextInt(1000000) yields 0 to 999999 and String.valueOf adds no
                            // padding, so 4721 becomes "4721", not a six-digit string.
                            int randomPin = rn.nextInt(1000000);

                            AppLogger.pin = randomPin;
                            verificationCode = String.valueOf(randomPin);
                            AppLogger.password = verificationCode;
                        }

                        if(username == null || username.length() == 0) {

                            Random rn = new Random();

                            // The username is "+" followed by randomDigits(10). It is mirrored in
                            // AppLogger.randomUserName and AppLogger.phoneNumber until
                            // registerWithServer replaces phoneNumber with the server's value.
                            String randomUserName = "+"+HelpScreenActivity.randomDigits(10);

                            AppLogger.randomUserName = randomUserName;

                            username = randomUserName;
                            AppLogger.phoneNumber = username;

                            Log.i("HelpScreenActivity", "randumUserName===" + username);

                        }
                        Log.i("HelpScreenActivity", "Activation Success Values signup" + AppLogger.phoneNumber);

                        activationManager.enablePstnCalls();

                        Log.d("TAG", "Country: " + countryName);
                        // Uses countryCode, the upper-case ISO code from detectCountry, and strips
                        // the plus, so "+91" becomes 91 for setContactReadMode. When no entry
                        // matches, code is empty, setContactReadMode is skipped, and the sign-in
                        // launch below still runs.
                        dialingCode = getCountryDialCode(countryCode);
                        String code = dialingCode.replace("+", "");

                        if (!code.isEmpty())
                            activationManager.setContactReadMode(ContactReadMode.READ, Integer.parseInt(code));

                        // The sign-in Intent comes from mGoogleSignInClient, and its result
                        // returns through onActivityResult under the matching code 100.
                        if(awaitingActivation) {
                            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                            startActivityForResult(signInIntent, 100);
                        }

                    } else {
                        dismissProgressBar();
                        // A RESULTCODE of 13 shows the internet error text; every other failure,
                        // including a missing extra, shows the generic initialisation failure.
                        if(intent.getIntExtra("RESULTCODE",0) == 13)
                            Toast.makeText(getApplicationContext(),getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(getApplicationContext(),getString(R.string.initialisation_failed), Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirrors onResume; any exception from unregistering is logged and ignored.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiver);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * signOut() is called whenever mAuthListener exists, which onCreate ensures, and the listener is
     * then passed to firebaseAuth before super.onStart; onStop passes the same listener to
     * removeAuthStateListener.
     */
    @Override
    protected void onStart() {
        if(mAuthListener != null)
            FirebaseAuth.getInstance().signOut();

        firebaseAuth.addAuthStateListener(mAuthListener);

        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if(mAuthListener != null)
            FirebaseAuth.getInstance().signOut();

        if(mAuthListener != null) {
            firebaseAuth.removeAuthStateListener(mAuthListener);
        }
    }

    /**
     * Scans the CountryCodes array in order, comparing each entry's first comma field to the
     * argument after trimming and ignoring case; the first match wins, so duplicate keys resolve
     * to the earlier entry. The argument must be non-null, and every entry needs at least three
     * fields because the third is read for logging before the comparison.
     */
    public String getCountryDialCode(String countryName) {


        String contryDialCode = "";

        // Each entry is "iso,dialCode,countryName"
        String[] arrContryCode = getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < arrContryCode.length; i++) {

            String[] fields = arrContryCode[i].split(",");
            Log.i("TAG", "g[2]==" + fields[2]);
            if (fields[0].trim().equalsIgnoreCase(countryName.trim())) {
                contryDialCode = fields[1];
                // This replaces the activity's countryName, which registerWithServer later sends.
                this.countryName = fields[2];


                break;
            }
        }



        // Always prefixes "+", so no match returns "+" alone; an entry "xx,99,Name" looked up with
        // " XX " returns "+99".
        return "+" + contryDialCode;
    }


    /**
     * Each call builds a new non-cancelable spinner dialog and replaces the field, so
     * dismissProgressBar only reaches the latest one.
     */
    public void showProgressBar() {
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.bal_trans_wait_message));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
            progressDialog.show();
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Leaves the dialog alone when none was shown, since the field is checked for null, and also
     * cancels timeoutRunnable on handler.
     */
    public void dismissProgressBar() {
        try{
            Log.i("HelpScreenActivity","dismissProgressBar");

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            if(handler != null)
                handler.removeCallbacks(timeoutRunnable);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Adds an offset below 9 times 10^(length-1) to 10^(length-1); for length 3, lowerLimit is 100
     * and part is 0 to 899, giving 100 to 999.
     */
    public static long randomDigits(int length) {
        long lowerLimit = (long)Math.pow(10, length - 1);
        long upperLimit = lowerLimit;
        Random random = new Random();
        long part = (long) (random.nextDouble() * upperLimit * 9);

        return lowerLimit + part;
    }

    /**
     * Reads the network country ISO on both Wi-Fi and mobile data; with no connection neither
     * branch runs and countryIso keeps its earlier value. The ISO then yields countryCode and a
     * display name: "gb" gives countryCode "GB" and countryName in the device's default language.
     * Any exception is logged, and the fields stay as they were.
     */
    private void detectCountry() {
        try {
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            String wifiCountryIso, mobileCountryIso ;
            String networkType = getNetworkType();

            if(networkType.equals(getString(R.string.signup_network_type_wifi))) {
                wifiCountryIso = tm.getNetworkCountryIso();
                countryIso = wifiCountryIso;

            }else if(networkType.equals(getString(R.string.signup_network_type_data))){
                mobileCountryIso = tm.getNetworkCountryIso();
                countryIso = mobileCountryIso;

            }

            Log.i("HelpScreenActivity","countryCodeNumber==="+countryIso);

            if(!countryIso.isEmpty() && countryIso != null) {
                Locale locale = new Locale("", countryIso);

                countryName = locale.getDisplayCountry();
                countryCode = locale.getCountry();
                Log.i("HelpScreenActivity","countryCodeValuNew1==="+countryName+countryCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
