/*
 * Builds a menu screen with five list entries, a buy-credits row, logout and dialpad controls, a
 * copyable phone number, an app version label and an online/offline label. onCreateView inflates
 * the layout once, fills the labels from DatabaseFacade and string resources, and wires every
 * click listener; later calls return the same cached view. Most navigation taps pass three gates
 * in a fixed order: the network is available, HomeScreenActivity.registrationStatus equals the
 * registered string, and the shared one-second tap guard allows it. onResume refreshes the status label,
 * and setUserVisibleHint calls onResume again when the fragment becomes visible. The logout dialog is kept in a static
 * field, so at most one exists at a time.
 */
package com.app.aphone.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.app.aphone.R;
import com.app.aphone.activity.BalanceTransferActivity;
import com.app.aphone.activity.CallRatesActivity;
import com.app.aphone.activity.DialpadActivity;
import com.app.aphone.activity.HelpScreenActivity;
import com.app.aphone.activity.HomeScreenActivity;
import com.app.aphone.activity.InAppPurchaseActivity;
import com.app.aphone.activity.TransactionHistoryActivity;
import com.app.aphone.did.activities.DNDNumbersActivity;

import app.util.AppLogger;
import app.util.PhonePrefs;
import app.util.AppUtils;

import app.contacts.ContactSyncManager;
import app.contacts.DatabaseFacade;

public class MoreFragment extends Fragment {

    private View rootView;
    /**
     * menuLabels holds the texts the list shows; its order must match menuIcons and the position
     * cases in the item click listener.
     */
    private String[] secondaryLabels, menuLabels, phoneNumberLabels;
    private String tag;
    int timeoutMillis = 30000;
    /**
     * One drawable per menu row, read by MoreListAdapter as icons[position]; it must have at least
     * as many entries as menuLabels (five), or getView throws ArrayIndexOutOfBoundsException for
     * the rows past its end.
     */
    private int[] menuIcons = {R.drawable.ic_phone_numbers, R.drawable.ic_balance_transfer, R.drawable.ic_transaction_history
            , R.drawable.did_numbers_icon, R.drawable.ic_help};
    private int selectedIndex = 0;
    private Typeface typeface;
    private MoreFragment.MoreListAdapter adapter;
    private TextView topupHeader;
    private InputMethodManager inputMethodManager;
    private Handler handler = new Handler();
    /**
     * Both start empty and are replaced in onCreateView from DatabaseFacade; phoneNumber is shown
     * in phoneNumberText, which copyPhoneNumber later reads back.
     */
    private String phoneNumber = "", userAccount = "";
    private TextView versionText;
    TextView phoneNumberText;
    private ImageView copyImage;
    LinearLayout buyCreditsLayout,logoutLayout;
    PhonePrefs preferences;
    /**
     * Static, so it outlives a single fragment instance; showLogoutDialog builds a dialog only
     * while this is null, and both dialog buttons set it back to null after dismissing, as
     * onDestroy does for a dialog still open on its screen.
     */
    public static Dialog logoutDialog;
    // Used to ignore repeated taps within one second
    private long lastClickTime = 0;
    /**
     * Static and assigned in onCreateView; onResume writes to it, so a call before the view exists meets
     * a null reference, and onResume's catch absorbs the exception.
     */
    public static TextView statusText;




    public MoreFragment() {
    }



    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (logoutDialog != null && logoutDialog.getOwnerActivity() == getActivity()) {
            logoutDialog.dismiss();
            logoutDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status label is refreshed on every call, before the getUserVisibleHint() check, so it updates even
        // when the early return below is taken; any exception is only printed.
        try{
            if (AppUtils.isNetworkAvailable(getContext())) {
                statusText.setText("Online");
            }else {
                statusText.setText("Offline");
            }

            // After the label update, this returns when getUserVisibleHint() is false; otherwise the only remaining
            // work is one log line.
            if(!getUserVisibleHint())return;
            AppLogger.logger.info("Mainactivity on resume is called More");
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept in rootView, so when the view is requested again everything
        // below is skipped and the same view is returned with its first-run listeners and texts;
        // the phone number and version are not read again.
        if ( rootView == null ) {
            rootView = inflater.inflate( R.layout.fragment_more, container, false );
            tag = getString(R.string.more_activity_tag);

            preferences = new PhonePrefs(getActivity());
            menuLabels = new String[]{getString(R.string.more_activity_list_phone_numbers),
                    getString(R.string.more_activity_list_balance_transfer), getString(R.string.more_activity_list_transaction_history),
                    getString(R.string.call_rates),getString(R.string.more_activity_list_support)};
            phoneNumberLabels = new String[]{getString(R.string.more_activity_list_phone_numbers)};
            secondaryLabels = new String[]{getString(R.string.more_activity_list_call_rates),
                    getString(R.string.more_activity_list_notifications),
                    getString(R.string.more_activity_list_support)};
            ListView moreList = ( ListView ) rootView.findViewById( R.id.more_list );
            topupHeader = ( TextView ) rootView.findViewById( R.id.tv_topup_header);
            buyCreditsLayout = rootView.findViewById(R.id.buy_credits_layout);
            versionText = (TextView)rootView.findViewById(R.id.app_version);
            ImageView dialpadIcon = (ImageView)rootView.findViewById(R.id.dialpad);
            logoutLayout = rootView.findViewById(R.id.ll_logout);
            copyImage = rootView.findViewById(R.id.ivCopy);
            statusText = rootView.findViewById(R.id.tv_status_online);
            phoneNumberText = rootView.findViewById(R.id.tv_ph_more);
            typeface = AppUtils.getRegularTypeface( getActivity() );
            // The adapter receives only menuLabels and menuIcons, so list positions 0 to 4 map to
            // phone numbers, balance transfer, transaction history, call rates and support, in
            // that order.
            adapter = new MoreFragment.MoreListAdapter( menuLabels, menuIcons);
            moreList.setAdapter( adapter );
            phoneNumber = DatabaseFacade.getPhoneNumber();
            userAccount = DatabaseFacade.getRandomId();
            phoneNumberText.setText(phoneNumber);
            // The same check as in onResume runs here, so the label is correct before onResume is first
            // called.
            if (AppUtils.isNetworkAvailable(getContext())) {
                statusText.setText("Online");
            }else {
                statusText.setText("Offline");
            }
            copyImage.setOnClickListener(view ->{
                copyPhoneNumber(view);
            });

            String versionName;
            // The version name comes from the installed package info; if the lookup throws, the
            // string resource is used instead, and the label reads the app name, a space, then the
            // version.
            try{
                 versionName = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(),0).versionName;
            } catch (Exception e){
                e.printStackTrace();
                 versionName = getString(R.string.splash_version_number);
            }
            versionText.setText(getString(R.string.app_name)+ " " + versionName );
            // This local shadows the field typeface, so only versionText gets the light face; the
            // field keeps the regular face that the adapter uses for each row's next text.
            Typeface typeface = AppUtils.getLightTypeface(getContext());
            versionText.setTypeface(typeface);
            buyCreditsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The order is network, then registration, then the tap guard; a refused tap
                    // shows a toast and leaves lastClickTime unchanged, so a valid tap right after
                    // it is not blocked.
                    if (!AppUtils.isNetworkAvailable(getActivity())) {
                        Toast.makeText(getActivity(), getString(R.string.network_unavail_message), Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (!HomeScreenActivity.registrationStatus.equalsIgnoreCase(getString(R.string.registered))) {
                        Toast.makeText(getActivity(), getString(R.string.registered_message), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Example: an accepted tap at elapsed time 5000 ms stores 5000; a second tap
                    // at 5600 gives 600 < 1000 and is dropped; a tap at 6100 gives 1100 and goes
                    // through. lastClickTime is shared with the list clicks, so a tap on either
                    // one blocks both for a second.
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    // The extra ComingFrom=MoreActivity marks where the purchase screen was opened
                    // from.
                    startActivity(new Intent(getActivity(), InAppPurchaseActivity.class).putExtra("ComingFrom","MoreActivity"));
                }
            });

            inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            moreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // position is the row index in menuLabels order; positions outside 0 to 4
                    // match no case and do nothing.
                    switch (position) {
                        case 0:
                            if (AppUtils.isNetworkAvailable(getActivity())) {
                                if (HomeScreenActivity.registrationStatus.equalsIgnoreCase(getString(R.string.registered))) {
                                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                                        return;
                                    }
                                    lastClickTime = SystemClock.elapsedRealtime();

                                    // Row 0 opens DNDNumbersActivity with isComingFromHelp set to
                                    // false, only after all three gates pass.
                                    startActivity(new Intent(getActivity(), DNDNumbersActivity.class).putExtra("isComingFromHelp",false));
                               } else {
                                    Toast.makeText(getActivity(), getString(R.string.registered_message), Toast.LENGTH_LONG).show();
                                }
                            }else{
                                Toast.makeText(getActivity(), getString(R.string.network_unavail_message), Toast.LENGTH_LONG).show();
                            }
                            break;
                        case 1:
                            // Row 1 skips the network and registration checks and applies only the
                            // tap guard.
                            if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                                return;
                            }
                            lastClickTime = SystemClock.elapsedRealtime();
                            startActivity(new Intent(getActivity(), BalanceTransferActivity.class));
                            break;
                        case 2:
                            // Row 2 uses the same three gates as row 0; each failed gate shows its
                            // own long toast.
                            if (AppUtils.isNetworkAvailable(getActivity())) {
                                if (HomeScreenActivity.registrationStatus.equalsIgnoreCase(getString(R.string.registered))) {
                                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                                        return;
                                    }
                                    lastClickTime = SystemClock.elapsedRealtime();
                                    startActivity(new Intent(getActivity(), TransactionHistoryActivity.class));
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.registered_message), Toast.LENGTH_LONG).show();
                                }

                            }else{
                                Toast.makeText(getActivity(), getString(R.string.network_unavail_message), Toast.LENGTH_LONG).show();
                            }
                            break;
                        case 3:
                            // Row 3 also uses the same three gates, then opens CallRatesActivity.
                            if (AppUtils.isNetworkAvailable(getActivity())) {
                                if (HomeScreenActivity.registrationStatus.equalsIgnoreCase(getString(R.string.registered))) {
                                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                                        return;
                                    }
                                    lastClickTime = SystemClock.elapsedRealtime();
                                    startActivity(new Intent(getActivity(), CallRatesActivity.class));
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.registered_message), Toast.LENGTH_LONG).show();
                                }

                            }else{
                                Toast.makeText(getActivity(), getString(R.string.network_unavail_message), Toast.LENGTH_LONG).show();
                            }
                            break;
                        case 4:
                            // Row 4 needs neither network nor registration; it opens the support
                            // page in a new task.
                            if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                                return;
                            }
                            lastClickTime = SystemClock.elapsedRealtime();
                            Intent browserIntent =new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.example/faqs"));
                            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
                            // Setting the package makes the intent resolve only to that one
                            // browser package; if that package is not installed, startActivity
                            // throws ActivityNotFoundException, which is handled below.
                            browserIntent.setPackage("com.android.chrome");
                            try {
                                getActivity().startActivity(browserIntent);
                            } catch (ActivityNotFoundException ex) {
                                Toast.makeText(getContext(), "unable to open chrome", Toast.LENGTH_SHORT).show();
                                // Try with the default browser
                                browserIntent.setPackage(null);
                                // With the package cleared, the system may resolve the view intent
                                // to any installed handler; a short toast has already reported the
                                // failed first attempt.
                                getContext().startActivity(browserIntent);
                            }
                            break;
                    }
                }
            } );

            // Sign Out Implementation
            logoutLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The message is applied only when a new dialog is built; while one already
                    // exists, this tap has no effect.
                    showLogoutDialog("Do you really want to Logout?");
                }
            });

            dialpadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialpad screen is started first, and getActivity().finish() is called after it,
                    // the same order the logout path uses.
                    startActivity(new Intent(getActivity(), DialpadActivity.class));
                    getActivity().finish();
                }
            });

        }
        return rootView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
           onResume();
        }
    }



    /**
     * Builds the menu rows by pairing labels[i] with icons[i]; it keeps the arrays it is given, so
     * both must be the same length.
     */
    class MoreListAdapter extends ArrayAdapter<String> {

        private String labels[];
        private int icons[];

        public MoreListAdapter(String[] labels, int[] icons) {
            super( getActivity(), R.layout.more_list_item, labels );
            this.labels = labels;
            this.icons = icons;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is, and only its icon, title text and fonts are
            // reset, so every value a row shows must be set here each time or values from another
            // row would remain.
            View view = convertView;
            if ( view == null )
                view = getActivity().getLayoutInflater().inflate( R.layout.more_list_item, null );

            ImageView icon = ( ImageView ) view.findViewById( R.id.icon );
            TextView title = ( TextView ) view.findViewById( R.id.title );
            TextView next = ( TextView ) view.findViewById( R.id.next );
            title.setTypeface(AppUtils.getRegularTypeface( getActivity() ));

            // next uses the fragment's typeface field, which onCreateView sets before it builds
            // the adapter.
            next.setTypeface( typeface );

            icon.setImageResource( icons[position] );

            title.setText(labels[position]);

            return view;
        }
    }



    /**
     * Builds a dialog with no title and no cancel from the alertdialog_close layout on a
     * transparent window; because back presses and outside taps cannot close it, the two buttons
     * are the only way out, and both clear logoutDialog.
     */
    private void showLogoutDialog(String logoutMsg){
        if(logoutDialog == null) {
            try {
                logoutDialog = new Dialog(getActivity());
                logoutDialog.setOwnerActivity(getActivity());
                logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                logoutDialog.setContentView(R.layout.alertdialog_close);
                logoutDialog.setCancelable(false);
                logoutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView okBtn = logoutDialog.findViewById(R.id.btn_alert_ok);
                TextView cancelBtn = logoutDialog.findViewById(R.id.btn_alert_cancel);
                TextView titleMsg = (TextView) logoutDialog.findViewById(R.id.tv_alert_title);
                TextView message = logoutDialog.findViewById(R.id.tv_alert_message);
                message.setText(logoutMsg);
                Typeface boldFont = AppUtils.getBoldTypeface(getActivity());
                Typeface lightFont = AppUtils.getLightTypeface(getActivity());
                titleMsg.setTypeface(boldFont);
                message.setTypeface(lightFont);
                okBtn.setTypeface(lightFont);
                cancelBtn.setTypeface(lightFont);

                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The stored login flag is cleared first, then the ContactSyncManager call
                        // and the registerreceiversnew flag run inside a try, so a failure there still
                        // lets the logout finish; if logout throws, the flag is left
                        // unchanged.
                        preferences.putBoolean2(getString(R.string.splash_pref_is_already_login), false);
                        try {
                            new ContactSyncManager().logout();
                            preferences.putBoolean2("registerreceiversnew", false);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The static field is cleared before leaving, so the next logout tap
                        // builds a new dialog; then HelpScreenActivity starts and getActivity().finish()
                        // runs.
                        logoutDialog.dismiss();
                        logoutDialog = null;
                        Intent helpIntent = new Intent(getActivity(), HelpScreenActivity.class);
                        startActivity(helpIntent);
                        getActivity().finish();
                    }
                });

                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Cancel only dismisses and clears the field; no stored preference is
                        // touched.
                        logoutDialog.dismiss();
                        logoutDialog = null;
                    }
                });

                if (logoutDialog != null)
                    logoutDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the trimmed text now shown in phoneNumberText, not the phoneNumber field, under the
     * clip label "User:", then shows a long toast with the same text followed by " Copied".
     */
    private void copyPhoneNumber(View v) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("User:",phoneNumberText.getText().toString().trim());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getActivity(), phoneNumberText.getText().toString().trim()+" Copied", Toast.LENGTH_LONG).show();
    }

}
