/*
 * Shows call-log rows read through DatabaseFacade in two tabs, all calls and missed calls, with a
 * name search, per-row call, history and popup actions, and a confirm dialog that clears the
 * current tab. A cursor from DatabaseFacade goes to refreshList, which has loadCallLogs fill the
 * entry lists and a parallel list of date labels, close the cursor, and then puts a new
 * CallLogAdapter on the ListView. Search text runs the adapter's Filter, whose results reach
 * showSearchResults and replace the adapter again. Broadcasts, dialog buttons and tab clicks all
 * reload through refreshList, with showingAll choosing the query.
 */
package app.calllog;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.app.aphone.R;
import com.app.aphone.activity.DialpadActivity;
import com.app.aphone.activity.HomeScreenActivity;
import com.app.aphone.activity.ProfileImageActivity;
import com.app.aphone.activity.ShowCallLogHistory;
import com.app.aphone.activity.SmsAdvancedActivity;

import app.contacts.DatabaseFacade;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.CallHelper;
import app.util.PhonePrefs;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import model.CallLogItem;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.sdk.IntentActions;

public class CallLogsFragment extends Fragment {
    private TextView searchLabel, searchCancel, noCallsText;
    private TextView allCallsTab;
    private TextView missedCallsTab;
    private EditText searchInput;
    private View allIndicator, missedIndicator;
    private InputMethodManager inputMethodManager;
    PhonePrefs prefs;
    private Typeface typeface;
    private ListView callLogList;
    private View rootView;
    private String logTag;
    /**
     * One dialog slot shared by showContactPopup and showDeleteConfirm of this instance. Each
     * button handler dismisses the dialog and sets this slot back to null.
     */
    public Dialog popupDialog, alertDialog;
    private CallLogAdapter adapter;
    private RelativeLayout removeAllLayout;
    private LinearLayout headerLayout;
    private ImageView removeAllIcon, dialpadButton;
    /**
     * Chooses the query and decides which of allEntries or missedEntries loadCallLogs fills and
     * the adapters render. The tab clicks set it, and onCreateView sets it from selectedTab.
     */
    private boolean showingAll = true;
    /**
     * Static, so the chosen tab outlives this fragment instance and picks the first query that
     * onCreateView runs in the next instance.
     */
    private static int selectedTab; // 0 = all calls, 1 = missed calls
    /**
     * Holds one formatted date label per loaded entry. Adapters use this list as their row count,
     * so it must stay the same length as the entry list they render. loadCallLogs and
     * buildSearchResults both clear and refill this same list object.
     */
    private ArrayList<String> displayDates = new ArrayList<>();
    /**
     * allEntries gets rows only while showingAll is true, and missedEntries only while it is
     * false. displayedEntries gets every row either way, and searchResults holds copies built from
     * filter matches.
     */
    ArrayList<CallLogItem> allEntries = new ArrayList<>();
    ArrayList<CallLogItem> missedEntries = new ArrayList<>();
    ArrayList<CallLogItem> displayedEntries = new ArrayList<>();
    ArrayList<CallLogItem> searchResults = new ArrayList<>();

    /**
     * onResume unregisters the instance held here, replaces it with a new one and registers that,
     * and onPause unregisters whichever instance the field holds at that moment.
     */
    CallLogReceiver receiver = new CallLogReceiver();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and all listeners are built only on the first call. Later calls return the same
        // cached view, so none of this setup runs twice for one instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_call_logs, container, false);
            logTag = getString(R.string.call_logs_tag);

            searchLabel = rootView.findViewById(R.id.tv_call_logs_search);
            searchInput = rootView.findViewById(R.id.et_call_logs_search);
            missedIndicator = rootView.findViewById(R.id.view_tv_missed_calllogs);
            allIndicator = rootView.findViewById(R.id.view_tv_all_calllogs);
            noCallsText = rootView.findViewById(R.id.tv_call_logs_nocontacts);
            allCallsTab = rootView.findViewById(R.id.tv_call_logs_all_calls);
            searchCancel = rootView.findViewById(R.id.tv_calllogs_search_cancel);
            removeAllIcon = rootView.findViewById(R.id.removeallcallog);
            dialpadButton = rootView.findViewById(R.id.iv_recents_dialpad);
            removeAllLayout = rootView.findViewById(R.id.rl_removecalllog);
            headerLayout = rootView.findViewById(R.id.ll_call_logs_header);
            callLogList = rootView.findViewById(R.id.lv_calllogs);
            missedCallsTab = rootView.findViewById(R.id.tv_call_logs_missed_calls);

            Typeface typefaceMedium = AppUtils.getTypefaceMedium(getActivity());
            searchLabel.setTypeface(typefaceMedium);
            searchCancel.setTypeface(typefaceMedium);

            allCallsTab.setSelected(true);
            inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            typeface = AppUtils.getRegularTypeface(getActivity());
            searchInput.setTypeface(typeface);
            allCallsTab.setTypeface(typeface);
            missedCallsTab.setTypeface(typeface);

            prefs = new PhonePrefs(getActivity());
            // Clears the made-a-call flag at creation, so onResume reloads only for calls placed
            // after this point.
            prefs.putBoolean2(getString(R.string.call_logs_pref_make_call), false);
            // selectedTab is static, so a fragment recreated after the user picked the missed tab
            // opens with the missed query and the missed indicator styling.
            if (selectedTab == 0) {
                refreshList(DatabaseFacade.queryLatest());

                missedIndicator.setVisibility(View.GONE);
                allIndicator.setVisibility(View.VISIBLE);

                allCallsTab.setTextColor(getResources().getColor(R.color.white));
                missedCallsTab.setTextColor(getResources().getColor(R.color.contacts_select_color));
            } else {
                // The missed tab shows the rows that queryRange returns for the calllog_dir key
                // with the MISSED PSTN CALL value.
                showingAll = false;
                refreshList(DatabaseFacade.queryRange("calllog_dir", "MISSED PSTN CALL"));

                allIndicator.setVisibility(View.GONE);
                missedIndicator.setVisibility(View.VISIBLE);

                allCallsTab.setTextColor(getResources().getColor(R.color.contacts_select_color));
                missedCallsTab.setTextColor(getResources().getColor(R.color.white));
            }

            dialpadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), DialpadActivity.class);
                    startActivity(intent);
                }
            });

            allCallsTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The tab state is stored first, so that refreshList below puts rows into
                    // allEntries and builds the adapter over displayedEntries.
                    selectedTab = 0;

                    showingAll = true;
                    allIndicator.setVisibility(View.VISIBLE);
                    missedIndicator.setVisibility(View.GONE);
                    allCallsTab.setSelected(true);
                    missedCallsTab.setSelected(false);

                    allCallsTab.setTextColor(getResources().getColor(R.color.white));
                    missedCallsTab.setTextColor(getResources().getColor(R.color.contacts_select_color));

                    // A separate cursor is opened only to count rows, because refreshList hands
                    // its cursor to loadCallLogs, which closes it. The delete-all row is hidden
                    // when the tab has no rows.
                    Cursor cr = DatabaseFacade.queryLatest();
                    AppLogger.logger.info("Recents Cout All" + cr.getCount());
                    if (cr.getCount() <= 0) {
                        removeAllLayout.setVisibility(View.GONE);
                    } else {
                        removeAllLayout.setVisibility(View.VISIBLE);
                    }
                    cr.close();
                    refreshList(DatabaseFacade.queryLatest());
                }
            });

            missedCallsTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // showingAll is cleared before the reload, so loadCallLogs puts rows into
                    // missedEntries, which the new adapter then renders.
                    selectedTab = 1;

                    showingAll = false;
                    allIndicator.setVisibility(View.GONE);
                    missedIndicator.setVisibility(View.VISIBLE);
                    allCallsTab.setSelected(false);
                    missedCallsTab.setSelected(true);

                    allCallsTab.setTextColor(getResources().getColor(R.color.contacts_select_color));
                    missedCallsTab.setTextColor(getResources().getColor(R.color.white));

                    // Same order as in the all tab: set the state, count rows to toggle the
                    // delete-all row, close that cursor, then reload with a fresh one.
                    Cursor cr = DatabaseFacade.queryRange("calllog_dir", "MISSED PSTN CALL");
                    AppLogger.logger.info("Recents Cout All" + cr.getCount());
                    if (cr.getCount() <= 0) {
                        removeAllLayout.setVisibility(View.GONE);
                    } else {
                        removeAllLayout.setVisibility(View.VISIBLE);
                    }
                    cr.close();
                    refreshList(DatabaseFacade.queryRange("calllog_dir", "MISSED PSTN CALL"));
                }
            });
            // The ListView shows noCallsText on its own whenever the adapter reports zero rows.
            callLogList.setEmptyView(noCallsText);

            refreshList(showingAll ? DatabaseFacade.queryLatest() : DatabaseFacade.queryRange("calllog_dir", "MISSED PSTN CALL"));
            // Opens the confirm dialog only when the current tab has rows. The message string
            // passed to showDeleteConfirm decides there whether every row or only missed rows are
            // cleared.
            removeAllLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Cursor count = null;
                    if (showingAll) {
                        count = DatabaseFacade.queryLatest();
                        if (count.getCount() > 0) {
                            showDeleteConfirm(getString(R.string.call_logs_all_message));
                        }
                    } else {
                        count = DatabaseFacade.queryRange("calllog_dir", "MISSED PSTN CALL");
                        if (count.getCount() > 0) {
                            showDeleteConfirm(getString(R.string.call_logs_missed_message));
                        }
                    }
                    count.close();
                }
            });

            callLogList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                    // Takes the row's call number (tv_number shows the DID number) and opens the
                    // delete or add-contact popup for it.
                    String number = ((CallLogAdapter) parent.getAdapter()).items.get(position).getNumber();
                    showContactPopup(getString(showingAll ? R.string.call_logs_all_message : R.string.call_logs_missed_message), number);

                    return true;
                }
            });

            searchCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the text fires onTextChanged with an empty string. That hides this
                    // button and shows the unfiltered list again.
                    searchInput.getText().clear();
                }
            });

            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // INVISIBLE rather than GONE keeps the button's space in the layout, so the
                    // search bar does not shift as text comes and goes.
                    if (s.length() > 0) {
                        searchCancel.setVisibility(View.VISIBLE);
                    } else {
                        searchCancel.setVisibility(View.INVISIBLE);
                    }

                    AppLogger.logger.info("Yes on touch up:" + searchInput.getText().toString());
                    // A fresh adapter over a copy of the current tab's full list is built here only
                    // to run its filter, so a reload that refills the list on this thread does not
                    // change it under the filter's worker thread. The filter's publishResults then
                    // installs a separate adapter on the list through showSearchResults.
                    if (showingAll) {
                        adapter = new CallLogAdapter(getActivity(), new ArrayList<>(allEntries), displayDates, showingAll);
                    } else {
                        adapter = new CallLogAdapter(getActivity(), new ArrayList<>(missedEntries), displayDates, showingAll);
                    }

                    // Filtering runs on a worker thread and publishes on the UI thread, so the
                    // list changes after this method returns, not during it.
                    adapter.getFilter().filter(s.toString());
                    adapter.notifyDataSetChanged();

                    // Resyncs the delete-all row and the empty text against the database count,
                    // whatever number of rows matched the search.
                    handleEvent(getString(R.string.call_logs_no_call_logs_message));
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        return rootView;
    }

    /**
     * Returns "Today " or "Yesterday " (each with a trailing space) for matching calendar days,
     * and otherwise the time formatted with the given SimpleDateFormat pattern in the default
     * locale. Example: with now on the 10th, a call on the 9th of the same month and year gives
     * "Yesterday ". A call on the last day of the previous month goes to the pattern branch,
     * because the month must match.
     */
    private String formatDate(long dateInMillis, String pattern) {
        Calendar chatTime = Calendar.getInstance();
        chatTime.setTimeInMillis(dateInMillis);
        String date = "";
        Calendar rightNow = Calendar.getInstance();
        if (rightNow.get(Calendar.YEAR) == chatTime.get(Calendar.YEAR) &&
                rightNow.get(Calendar.DAY_OF_MONTH) == chatTime.get(Calendar.DAY_OF_MONTH) &&
                rightNow.get(Calendar.MONTH) == chatTime.get(Calendar.MONTH)) {
            date = "Today ";
            AppLogger.logger.info("Month today:" + rightNow.get(Calendar.MONTH));
            return date;
        } else if (rightNow.get(Calendar.YEAR) == chatTime.get(Calendar.YEAR) &&
                rightNow.get(Calendar.MONTH) == chatTime.get(Calendar.MONTH) &&
                (rightNow.get(Calendar.DAY_OF_MONTH) - chatTime.get(Calendar.DAY_OF_MONTH) == 1)) {
            date = "Yesterday ";
            return date;

        } else {
            String formatted = new SimpleDateFormat(pattern).format(chatTime.getTime());
            return formatted;
        }
    }

    /**
     * Builds and shows a dialog for one number, with a delete-history action and, when the number
     * is not already a device contact, an add-contact action. heading chooses which tab's query is
     * reloaded after the delete action. Any exception while building the dialog is printed and the
     * dialog is not shown.
     */
    private void showContactPopup(String heading, final String number) {
        try {
            final String filter = heading;
            popupDialog = new Dialog(getActivity());
            popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            popupDialog.setContentView(R.layout.contacts_popup);
            // A transparent window background lets the layout draw its own shape in place of the
            // default dialog frame.
            popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            LinearLayout llContactDetails = (LinearLayout) popupDialog.findViewById(R.id.ll_contact_details);
            LinearLayout llContactInvite = (LinearLayout) popupDialog.findViewById(R.id.ll_contact_invite);
            TextView contactInviteTitle = (TextView) popupDialog.findViewById(R.id.tv_contacts_invite);
            TextView contactDetailsTitle = (TextView) popupDialog.findViewById(R.id.tv_contacts_details);
            TextView contactDetailsInvite = (TextView) popupDialog.findViewById(R.id.tv_contact_invite);
            TextView contactDetails = (TextView) popupDialog.findViewById(R.id.tv_contact_details);

            Typeface typeface = AppUtils.getTypefaceMedium(getActivity());
            contactDetailsTitle.setTypeface(typeface);
            contactInviteTitle.setTypeface(typeface);
            contactInviteTitle.setText(getResources().getString(R.string.dialpad_add_contact));
            contactDetailsTitle.setText(getResources().getString(R.string.recents_delete));
            contactDetails.setText(getString(R.string.call_logs_delete_single_history_message));

            // When DatabaseFacade knows the trimmed number, its contact_id is checked against that
            // device contact's first phone number. Otherwise the device contacts are searched by
            // number. A miss on either path shows the add-contact row.
            Cursor cur = DatabaseFacade.queryByContactNumber(number.trim());
            if (cur.getCount() > 0) {
                cur.moveToNext();
                String id = cur.getString(cur.getColumnIndexOrThrow("contact_id"));
                if (!hasContactNumber(id, number)) {
                    llContactInvite.setVisibility(View.VISIBLE);
                    contactDetailsInvite.setText(getString(R.string.call_logs_add_contact_message));
                } else {
                    llContactInvite.setVisibility(View.GONE);
                }
            } else {
                AppLogger.logger.info("Number is:" + number);
                if (AppUtils.findContactByNumber(number, getActivity()) == null) {
                    llContactInvite.setVisibility(View.VISIBLE);
                    contactDetailsInvite.setText(getString(R.string.call_logs_add_contact_message));
                } else {
                    llContactInvite.setVisibility(View.GONE);
                }
            }
            cur.close();
            Typeface typefaceRegular = AppUtils.getRegularTypeface(getActivity());
            contactDetails.setTypeface(typefaceRegular);
            contactDetailsInvite.setTypeface(typefaceRegular);

            // Opens the system insert-contact screen with the number prefilled, then dismisses the
            // dialog and clears the shared dialog slot.
            llContactInvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent addIntent = new Intent(Intent.ACTION_INSERT);
                    addIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                    addIntent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
                    startActivity(addIntent);

                    popupDialog.dismiss();
                    popupDialog = null;
                }
            });
            // Passes the number under the calllog_number key to DatabaseFacade.storeKeyValue, then
            // reloads the tab chosen by heading with a fresh cursor. handleEvent afterwards
            // resyncs the delete-all row and the empty text.
            llContactDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (filter != null && filter.equalsIgnoreCase(getString(R.string.call_logs_all_message))) {
                        DatabaseFacade.storeKeyValue("calllog_number", number);
                        refreshList(DatabaseFacade.queryLatest());
                    } else {
                        DatabaseFacade.storeKeyValue("calllog_number", number);
                        refreshList(DatabaseFacade.queryRange("calllog_dir", "MISSED PSTN CALL"));
                    }
                    handleEvent(getString(R.string.call_logs_no_call_logs_message));
                    popupDialog.dismiss();
                    popupDialog = null;
                }
            });
            if (popupDialog != null) {
                popupDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Takes ownership of the cursor: loadCallLogs reads and closes it, so callers must not use the
     * cursor afterwards. A new adapter is created on every call rather than updating the old one,
     * and displayDates is its row count source.
     */
    private void refreshList(Cursor calllogCursor) {
        loadCallLogs(calllogCursor);
        // The header is shown only when at least one row was loaded.
        if (displayedEntries.size() > 0) {
            headerLayout.setVisibility(View.VISIBLE);
        } else {
            headerLayout.setVisibility(View.GONE);
        }
        // The all tab's adapter renders displayedEntries and the missed tab's adapter renders
        // missedEntries. After loadCallLogs both hold the same rows, because showingAll decided
        // where each row went.
        if (showingAll) {
            adapter = new CallLogAdapter(getActivity(), displayedEntries, displayDates, showingAll);
        } else {
            adapter = new CallLogAdapter(getActivity(), missedEntries, displayDates, showingAll);
        }
        callLogList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears every entry list and the date list, then walks the cursor once, building one
     * CallLogItem and one date label per row in matching order. calllog_time must be a decimal
     * millisecond value, or Long.valueOf throws NumberFormatException to the caller. On an empty
     * cursor the empty-state text is set instead. refreshList does not read the return value.
     */
    private ArrayList<CallLogItem> loadCallLogs(Cursor calllogCursor) {
        displayedEntries.clear();
        allEntries.clear();
        missedEntries.clear();
        displayDates.clear();
        if (calllogCursor.getCount() > 0) {
            Calendar calendar = Calendar.getInstance();
            // moveToNext inside the counted loop advances from the starting position before the
            // first row, so iteration i reads row i.
            for (int i = 0; i < calllogCursor.getCount(); i++) {
                CallLogItem entry = new CallLogItem();
                calllogCursor.moveToNext();

                entry.setName(calllogCursor.getString(calllogCursor.getColumnIndexOrThrow("calllog_name")));
                entry.setNumber(calllogCursor.getString(calllogCursor.getColumnIndexOrThrow("calllog_number")));
                entry.setDirection(calllogCursor.getString(calllogCursor.getColumnIndexOrThrow("calllog_dir")));
                entry.setTime(calllogCursor.getString(calllogCursor.getColumnIndexOrThrow("calllog_time")));
                entry.setDuration(calllogCursor.getString(calllogCursor.getColumnIndexOrThrow("calllog_duration")));
                entry.setDidNumber(calllogCursor.getString(calllogCursor.getColumnIndexOrThrow("callog_from_did_number")));

                long callTime = Long.valueOf(calllogCursor.getString(calllogCursor.getColumnIndexOrThrow("calllog_time")));
                AppLogger.logger.info("Call displayDate" + callTime);

                // Example: a calllog_time from today gives "Today ". The same label is pushed to
                // displayDates, so index i in both lists refers to the same call.
                entry.setDisplayDate(formatDate(callTime, getString(R.string.call_logs_date_format)));
                calendar.setTimeInMillis(callTime);

                try {
                    displayDates.add(formatDate(callTime, getString(R.string.call_logs_date_format)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppLogger.logger.info("Call direction" + calllogCursor.getString(calllogCursor.getColumnIndexOrThrow("calllog_dir")));

                // displayedEntries always receives the row. Whether allEntries or missedEntries
                // also gets it depends only on showingAll at load time.
                displayedEntries.add(entry);
                if (showingAll) {
                    allEntries.add(entry);
                } else {
                    missedEntries.add(entry);
                }
            }
        } else {
            if (showingAll) {
                noCallsText.setVisibility(View.VISIBLE);
                noCallsText.setText("No Call Logs");
            } else {
                noCallsText.setVisibility(View.VISIBLE);
                noCallsText.setText("No Missed Calls");
            }
        }
        // The cursor is closed here on both the empty and the non-empty path.
        calllogCursor.close();

        if (showingAll) {
            return displayedEntries;
        } else {
            return missedEntries;
        }
    }

    /**
     * Called from the filter's publishResults on the UI thread. It rebuilds searchResults and
     * displayDates from the matches and puts a new adapter over them on the list.
     */
    private void showSearchResults(ArrayList<CallLogItem> items) {
        buildSearchResults(items);

        adapter = new CallLogAdapter(getActivity(), searchResults, displayDates, showingAll);
        callLogList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Copies each matched item into a new CallLogItem, recomputes its display date, and refills
     * displayDates in the same order, so the adapter's count equals the match count. Example: two
     * matches give two copies and two labels. A time that fails to parse as a long throws before
     * the try block and escapes.
     */
    private ArrayList<CallLogItem> buildSearchResults(ArrayList<CallLogItem> callLogItem) {

        searchResults.clear();
        displayDates.clear();

        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < callLogItem.size(); i++) {
            CallLogItem entry = new CallLogItem();

            entry.setName(callLogItem.get(i).getName());
            entry.setNumber(callLogItem.get(i).getNumber());
            entry.setDirection(callLogItem.get(i).getDirection());
            entry.setTime(callLogItem.get(i).getTime());
            entry.setDuration(callLogItem.get(i).getDuration());
            entry.setDidNumber(callLogItem.get(i).getDidNumber());

            long callTime = Long.valueOf(callLogItem.get(i).getTime());
            calendar.setTimeInMillis(callTime);
            try {
                displayDates.add(formatDate(callTime, getString(R.string.call_logs_date_format)));
                entry.setDisplayDate(formatDate(callTime, getString(R.string.call_logs_date_format)));
            } catch (Exception e) {
                e.printStackTrace();
            }

            searchResults.add(entry);
        }
        return searchResults;
    }

    /**
     * List adapter over call-log rows: dateLabels supplies the row count and items the row data.
     * items must be at least as long as dateLabels, or getView throws on the index. The adapter also
     * owns the name filter and a shared tap-throttle timestamp.
     */
    public class CallLogAdapter extends BaseAdapter implements Filterable {
        private boolean showAll;
        private Activity context;
        LayoutInflater inflater = null;
        ArrayList<CallLogItem> items;
        ArrayList<String> dateLabels;
        ArrayList<String> dates = new ArrayList<>();

        CallLogAdapter.CallLogFilter filter = new CallLogAdapter.CallLogFilter();
        /**
         * Shared by the call, chat and video buttons of every row in this adapter, so a tap on any
         * one of them blocks the others for one second.
         */
        private long lastClickTime = 0;

        public CallLogAdapter(Activity context, ArrayList<CallLogItem> items, ArrayList<String> dateLabels, boolean all) {
            this.context = context;
            this.items = items;
            this.dateLabels = dateLabels;
            this.showAll = all;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Splits whole seconds into zero-padded H:M:S. Example: 3725 gives hours 1, a remainder of
         * 125, minutes 2 and seconds 5, so "01:02:05". Hours are padded only below 10, so 360000
         * seconds gives "100:00:00".
         */
        private String formatDuration(int secondsLeft) {
            String value = "";

            int hours = secondsLeft / 3600;
            secondsLeft = secondsLeft - (hours * 3600);
            int minutes = secondsLeft / 60;
            secondsLeft = secondsLeft - (minutes * 60);
            int seconds = secondsLeft;

            if (hours < 10) {
                value += "0";
            }
            value += hours + ":";

            if (minutes < 10) {
                value += "0";
            }
            value += minutes + ":";

            if (seconds < 10) {
                value += "0";
            }
            value += seconds;
            return value;
        }

        /**
         * Looks the number up through the platform PhoneLookup filter URI, takes the first match's
         * _ID, and decodes that contact's photo, preferring the high-resolution one. Returns null
         * when nothing matches, when the contact has no photo, or when the lookup or decode
         * throws. Because it runs provider queries and decoding, ContactPhotoTask calls it on its
         * background thread.
         */
        public Bitmap loadContactPhoto(String phoneNo) {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNo));
            ContentResolver contentResolver = context.getContentResolver();
            Uri contactUri = null;
            Cursor cursor = null;
            try {
                cursor = contentResolver.query(uri,
                        new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    long personId = cursor.getLong(cursor
                            .getColumnIndex(ContactsContract.PhoneLookup._ID));
                    contactUri = ContentUris.withAppendedId(
                            ContactsContract.Contacts.CONTENT_URI, personId);
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (contactUri != null) {
                try {
                    InputStream input = ContactsContract.Contacts
                            .openContactPhotoInputStream(contentResolver,
                                    contactUri, true);
                    if (input == null) {
                        return null;
                    }
                    Bitmap photo = BitmapFactory.decodeStream(input);
                    input.close();
                    return photo;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else {
                return null;
            }
            return null;
        }

        @Override
        public int getCount() {
            // The row count comes from the dateLabels list, which holds the date labels passed in,
            // not from items.
            return dateLabels.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the date label for the position, not the CallLogItem.
            return dateLabels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one row: reuses a recycled view through its ViewHolder, fills texts and icons from
         * items at position, queries DatabaseFacade twice for the contact match and the per-number
         * count, and starts a photo load. All click listeners are reattached on every bind,
         * because a recycled view would otherwise keep handlers that captured another row's
         * number.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // Views are looked up only when inflating; the holder stored in the tag saves those
            // lookups for recycled rows.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.recents_adapter,
                        null);
                holder.numberView = (TextView) convertView
                        .findViewById(R.id.tv_number);
                holder.callButton = (ImageView) convertView
                        .findViewById(R.id.tv_contacts_call);
                holder.directionView = (TextView) convertView
                        .findViewById(R.id.tv_direction);
                holder.chatButton = (TextView) convertView
                        .findViewById(R.id.tv_contacts_chat);
                holder.videoButton = (TextView) convertView
                        .findViewById(R.id.tv_recents_video);
                holder.infoButton = (TextView) convertView.findViewById(R.id.tv_contacts_info);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.tv_call_logs_name);
                holder.nameView.setSelected(true);
                holder.timeView = (TextView) convertView
                        .findViewById(R.id.tv_call_logs_time);
                holder.avatarView = (CircleImageView) convertView.findViewById(R.id.iv_call_logs);
                holder.nameLayout = (LinearLayout) convertView.findViewById(R.id.ll_name);
                holder.callLayout = (LinearLayout) convertView.findViewById(R.id.ll_call_logs);
                holder.dayView = (TextView) convertView.findViewById(R.id.tv_day);

                holder.contactBadge = (ImageView) convertView.findViewById(R.id.iv_contact_details_app_contact);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }

            Typeface typefaceRegular = AppUtils.getRegularTypeface(context);
            Typeface typefaceLight = AppUtils.getLightTypeface(context);
            holder.nameView.setTypeface(typefaceRegular);
            holder.timeView.setTypeface(typefaceLight);

            Typeface typefaceMedium = AppUtils.getTypefaceMedium(context);
            holder.chatButton.setTypeface(typefaceMedium);
            holder.videoButton.setTypeface(typefaceMedium);
            holder.infoButton.setTypeface(typefaceMedium);
            holder.chatButton.setText(context.getString(R.string.contact_chat));
            holder.videoButton.setText(context.getString(R.string.video_call_icon));
            holder.infoButton.setText(context.getString(R.string.info));

            CallLogItem callLogItem = items.get(position);

            final String displayDate = callLogItem.getDisplayDate();
            final String name = callLogItem.getName();
            final String number = callLogItem.getNumber();
            final String direction = callLogItem.getDirection();
            final String didNumber = callLogItem.getDidNumber();

            holder.directionView.setText(direction);
            AppLogger.logger.info("Call Log Direction" + direction);
            AppLogger.logger.info("Call Log displayName" + callLogItem.getDisplayDate() + "================" + displayDate);

            // When the item has no display date, a recycled row keeps the day text it showed
            // before.
            if (displayDate != null) {
                holder.dayView.setText(displayDate);
            }

            String uuid = "";

            // A match puts the stored contact_id into uuid, which is later sent to the history
            // screen; without a match uuid stays empty. contactId is set to "0" on both paths.
            Cursor curs = DatabaseFacade.queryByContactNumber(number);
            if (curs.getCount() > 0) {
                curs.moveToNext();

                holder.contactId = "0";
                uuid = curs.getString(curs.getColumnIndex("contact_id"));
            } else {

                holder.contactId = "0";
            }
            curs.close();

            AppLogger.logger.info("Calllog type " + holder.contactId);

            if (holder.contactId != null) {
                String type = holder.contactId;
                if (type.equalsIgnoreCase("1")) {

                } else {

                }
            }

            // Chat, video and the contact badge are hidden on every bind, whatever the row.
            holder.chatButton.setVisibility(View.GONE);
            holder.videoButton.setVisibility(View.GONE);
            holder.contactBadge.setVisibility(View.GONE);

            // count is the number of stored call-log rows that share this number. It is shown in
            // brackets after the name.
            Cursor cur = DatabaseFacade.queryPairFiltered("calllog_number", number);
            String count = String.valueOf(cur.getCount());
            cur.close();

            // Keeps only digits and '+', so "+1 (234) 56-78" becomes "+12345678". This cleaned
            // form is used for calling, the photo lookup, the avatar tag and the chat screen.
            final String cleanNumber = number.replaceAll("[^0-9+]", "");
            // The number column shows the DID number. A purely numeric value starting with 32, 44
            // or 61 gets a leading '+' and goes through the international formatter, so "441234"
            // is passed as "+441234". Other numeric values use formatPhoneNumber, and anything
            // non-numeric is shown as is.
            if (didNumber.matches("-?\\d+(\\.\\d+)?")) {
                if (didNumber.startsWith("32") || didNumber.startsWith("44") || didNumber.startsWith("+32") || didNumber.startsWith("+44") || didNumber.startsWith("61") || didNumber.startsWith("+61")) {
                    holder.numberView.setText(HomeScreenActivity.formatInternationalNumber("+" + didNumber));
                } else {
                    holder.numberView.setText(HomeScreenActivity.formatPhoneNumber(didNumber));
                }
            } else {
                holder.numberView.setText(didNumber);
            }

            // Shows the name, or the cleaned number when the name is empty, followed by the count
            // in the theme color, for example "Ann(3)". The color is the int from
            // ContextCompat.getColor, written in decimal into the font tag.
            if (name.equals("")) {
                holder.nameView.setText(Html.fromHtml(cleanNumber + "<font color=" + ContextCompat.getColor(context, R.color.theme_color) + ">" + "(" + count + ")" + "</font>"));
            } else {
                holder.nameView.setText(Html.fromHtml(name + "<font color=" + ContextCompat.getColor(context, R.color.theme_color) + ">" + "(" + count + ")" + "</font>"));
            }

            long dateCheck = Long.valueOf(callLogItem.getTime());
            SimpleDateFormat sdf = new SimpleDateFormat(AppUtils.getDateFormat(context));
            String time = sdf.format(dateCheck);

            String callLogDuration = callLogItem.getDuration();
            System.out.println("getDuration==" + callLogItem.getDuration());
            // calllog_duration must be a whole number of seconds. Integer.valueOf throws
            // NumberFormatException on anything else, and getView does not catch it.
            int callDurationInt = Integer.valueOf(callLogDuration);
            formatDuration(callDurationInt);

            holder.timeView.setText(formatDuration(callDurationInt));

            String callRing = callLogItem.getDirection();
            AppLogger.logger.info("Call Log direction " + callRing);
            // The checks run in order and the first substring hit wins: the outgoing text, then
            // the incoming text, then "MISSED". A direction that matches none still gets the
            // outgoing icon.
            if (callRing.contains(getString(R.string.call_logs_out_going_message))) {
                holder.callButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_outgoing_call));
            } else if (callRing.contains(getString(R.string.call_logs_in_coming_message))) {
                holder.callButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_incoming_call));
            } else if (callRing.contains("MISSED")) {
                holder.callButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_missed_call));
            } else {
                holder.callButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_outgoing_call));
            }

            // The default avatar is set first, so a recycled row does not keep the previous
            // person's photo while the new load is pending.
            holder.avatarView.setImageResource(R.drawable.ic_contact_profile_avatar);

            // The tag records which number this image view belongs to right now. ContactPhotoTask
            // reads it when created and compares it again when the load finishes.
            holder.avatarView.setTag(cleanNumber);
            final ViewHolder viewHolder = holder;

            // With contactId "1", a stored profile picture found by the cleaned number is shown
            // directly and the item is marked as having a photo. Every other path falls back to
            // the asynchronous contacts-provider lookup.
            if (holder.contactId != null) {
                if (holder.contactId.equalsIgnoreCase("1")) {

                    final Cursor profileCursor = DatabaseFacade.queryRawContacts("allsmobilenumber", cleanNumber);
                    if (profileCursor.getCount() > 0) {
                        profileCursor.moveToNext();
                        String profileImageUrl = profileCursor.getString(profileCursor.getColumnIndexOrThrow("allsProfilePicId"));
                        Bitmap userImage = DatabaseFacade.loadBitmap(profileImageUrl);
                        if (userImage != null) {
                            callLogItem.setHasPhoto(true);
                            holder.avatarView.setImageBitmap(userImage);
                        } else {
                            new ContactPhotoTask(holder.avatarView, callLogItem).execute(cleanNumber);
                        }
                    } else {
                        new ContactPhotoTask(holder.avatarView, callLogItem).execute(cleanNumber);
                    }
                    profileCursor.close();
                } else {
                    new ContactPhotoTask(holder.avatarView, callLogItem).execute(cleanNumber);
                }
            } else {
                new ContactPhotoTask(holder.avatarView, callLogItem).execute(cleanNumber);
            }

            // hasPhoto is captured at bind time, so a photo set later by ContactPhotoTask affects
            // the avatar click only after the next bind.
            final boolean hasPhoto = callLogItem.hasPhoto();
            // Opens the profile image screen only for contactId "1" with a photo. A missing photo
            // shows a toast, and all other rows ignore the tap.
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewHolder.contactId != null) {
                        if (viewHolder.contactId.equalsIgnoreCase("1")) {
                            if (hasPhoto) {
                                Intent showContacts = new Intent(context, ProfileImageActivity.class);
                                showContacts.putExtra("profileContactNumber", cleanNumber);
                                context.startActivity(showContacts);
                            } else {
                                Toast.makeText(context, "Profile image not available", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
            holder.callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignore repeated taps within one second
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    // contactId "1" calls through AppUtils.callContact; every other row starts a
                    // call of type "PSTN" through CallHelper.
                    if (viewHolder.contactId != null) {
                        if (viewHolder.contactId.equalsIgnoreCase("1")) {
                            AppUtils.callContact(context, cleanNumber);
                        } else {
                            CallHelper.startCall(context, cleanNumber, "PSTN");
                        }
                    } else {
                        CallHelper.startCall(context, cleanNumber, "PSTN");
                    }
                }
            });

            holder.callLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // The row's call number, the same source the list-level long click uses.
                    showContactPopup(getString(showingAll ? R.string.call_logs_all_message : R.string.call_logs_missed_message), number);

                    return true;
                }
            });

            // Copied into a final local so the click listener can capture the contact id found
            // above. It is empty when DatabaseFacade had no match.
            final String cont = uuid;
            holder.callLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // The history screen receives the raw number rather than the cleaned one,
                        // along with the name, the contact id and the direction.
                        Intent intent = new Intent(context, ShowCallLogHistory.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("number", number);
                        intent.putExtra("name", name);
                        intent.putExtra("id", cont);
                        intent.putExtra("direction", direction);
                        context.startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            holder.chatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();

                    // Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK.
                    // CLEAR_TOP brings an existing chat screen in that task to the top instead of
                    // stacking another.
                    Intent intent = new Intent(context.getApplicationContext(), SmsAdvancedActivity.class);
                    intent.putExtra("contactNumber", cleanNumber);
                    intent.putExtra("contactName", name);
                    intent.putExtra("videoCallRunning", false);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.getApplicationContext().startActivity(intent);
                }
            });

            holder.videoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Throttled by the same shared timestamp as the call and chat buttons.
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();

                    CallHelper.startVideoCall(context, cleanNumber);
                }
            });
            return convertView;
        }

        /**
         * Per-row view cache stored in the row's tag. contactId defaults to "0" and is overwritten
         * on every bind.
         */
        public class ViewHolder {
            TextView numberView;
            TextView directionView;
            TextView chatButton;
            TextView videoButton;
            TextView infoButton;
            ImageView callButton;
            TextView nameView, dayView;
            TextView timeView;
            CircleImageView avatarView;
            String contactId = "0";
            LinearLayout nameLayout;
            LinearLayout callLayout;
            ImageView contactBadge;
        }

        /**
         * Loads a contact photo off the UI thread and applies it only if the target view still
         * belongs to the same number. The view is held weakly, so a pending task does not keep a
         * discarded row alive. The item is marked as having a photo when a bitmap is applied.
         */
        class ContactPhotoTask extends AsyncTask<String, Void, Bitmap> {
            String tag = "";
            CallLogItem item;
            private final WeakReference<ImageView> imageRef;

            public ContactPhotoTask(ImageView imageView, CallLogItem item) {
                // The image view must already carry a tag, or toString throws here. getView sets
                // the tag to the cleaned number just before creating the task.
                this.tag = imageView.getTag().toString();
                this.item = item;
                imageRef = new WeakReference<ImageView>(imageView);
            }

            @Override
            protected Bitmap doInBackground(String... number) {

                // Falls back to the default avatar bitmap both when no photo exists and when the
                // lookup throws, so the result is normally a bitmap.
                Bitmap result = null;
                try {
                    Bitmap pic = loadContactPhoto(number[0]);
                    if (pic != null)
                        result = pic;
                    else
                        result = BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.ic_contact_profile_avatar);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.ic_contact_profile_avatar);
                }
                return result;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                // A cancelled task drops its bitmap and shows the default avatar instead.
                if (isCancelled()) {
                    result = null;
                }

                if (imageRef != null) {
                    ImageView imageView = imageRef.get();

                    if (imageView != null) {

                        // Only update the view if it still shows the same number
                        if (imageView.getTag() != null && imageView.getTag().toString().equals(tag)) {
                            // Any non-null result, including a decoded default avatar, sets
                            // hasPhoto on the item.
                            if (result != null) {
                                this.item.setHasPhoto(true);
                                imageView.setImageBitmap(result);
                            } else {
                                imageView.setImageResource(R.drawable.ic_contact_profile_avatar);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public Filter getFilter() {
            return filter;
        }

        /**
         * Case-insensitive substring match of names against the adapter's items. performFiltering
         * runs on the filter's worker thread and publishResults on the UI thread.
         */
        class CallLogFilter extends android.widget.Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                ArrayList<CallLogItem> tempList = new ArrayList<CallLogItem>();
                // constraint is the text to filter the names against
                if (constraint != null && constraint.toString().length() > 0) {
                    // Example: "an" matches "Ann" and "Joan". Entries with an empty name never
                    // match a non-empty text, even when their number contains it.
                    String filterKeyString = constraint.toString().toLowerCase();
                    ArrayList<CallLogItem> matches = new ArrayList<>();
                    ArrayList<CallLogItem> source;

                    // Only the list reference is read under the lock; the loop then iterates items
                    // without holding it.
                    synchronized (this) {
                        source = items;

                    }

                    for (int i = 0; i < source.size(); i++) {
                        CallLogItem contact = source.get(i);
                        if (contact.getName().toString().toLowerCase().contains(filterKeyString.toLowerCase())) {
                            matches.add(contact);
                        }
                    }

                    filterResults.count = matches.size();
                    filterResults.values = matches;

                } else {
                    // An empty or null constraint returns the adapter's own list unfiltered, so
                    // clearing the search restores every row.
                    synchronized (this) {
                        filterResults.count = items.size();
                        filterResults.values = items;
                    }
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The results replace the list's adapter through the fragment's showSearchResults
                // rather than updating this adapter.
                ArrayList<CallLogItem> tempList = (ArrayList<CallLogItem>) results.values;

                if (tempList != null) {
                    showSearchResults(tempList);
                }

            }
        }
    }

    /**
     * Turns call, registration, contacts and call-log broadcasts into list reloads through
     * handleEvent or refreshList. Every exception is printed and swallowed.
     */
    public class CallLogReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Skips all work when the fragment is not attached, because a reload needs
                // getActivity and string resources.
                if (!isAdded()) {
                    return;
                }
                AppLogger.logger.info("CallBack Received, Action: " + intent.getAction());
                if (intent.getAction().equals(IntentActions.ACTION_CALL_STATE)) {
                    // handleEvent takes no action for the call-state action.
                    handleEvent(IntentActions.ACTION_CALL_STATE);
                } else if (intent.getAction().equals(IntentActions.ACTION_MISSED_CALL)) {
                    handleEvent(IntentActions.ACTION_MISSED_CALL);
                } else if (intent.getAction().equals(IntentActions.ACTION_REGISTRATION)) {
                    // Only a RESULT extra equal to "success" reloads the list. A missing extra
                    // throws NullPointerException here, which the outer catch absorbs.
                    if (!intent.getStringExtra("RESULT").equals("success")) {
                        return;
                    } else {
                        handleEvent(IntentActions.ACTION_REGISTRATION);
                    }
                } else if (intent.getAction().equals(IntentActions.ACTION_CALL_ENDED)) {
                    handleEvent(IntentActions.ACTION_CALL_ENDED);
                } else if (intent.getAction().equals(IntentActions.ACTION_CONTACTS_CHANGED)) {
                    handleEvent(IntentActions.ACTION_CONTACTS_CHANGED);
                } else if (intent.getAction().equals(IntentActions.ACTION_CALL_LOG_CHANGED)) {
                    // Reloads the current tab directly with a fresh cursor, without going through
                    // handleEvent.
                    if (showingAll) {
                        refreshList(DatabaseFacade.queryLatest());
                    } else {
                        refreshList(DatabaseFacade.queryRange("calllog_dir", "MISSED PSTN CALL"));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        // Unregisters the receiver held in the field. Any exception from the hub is printed and
        // ignored, so pausing never fails because of it.
        super.onPause();
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads only the first phone number stored for the device contact, strips it to digits and
     * '+', and compares it exactly with number. Example: a stored "+1 234-56" becomes "+123456"
     * and matches only "+123456", because number itself is not cleaned. Returns false when the
     * contact has no rows, when the first number is empty, or when the query throws.
     */
    public boolean hasContactNumber(String contactId, String number) {
        boolean isNumberFound = false;
        try {
            String firstNumber = "";
            Cursor phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
            while (phones.moveToNext()) {
                firstNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                break;
            }
            phones.close();
            if (!firstNumber.equals("")) {
                firstNumber = firstNumber.replaceAll("[^0-9+]", "");
                if (firstNumber.equals(number)) {
                    isNumberFound = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isNumberFound;
    }

    /**
     * Runs only while the fragment is the visible page, and setUserVisibleHint calls it again when
     * the page becomes visible while resumed. It hides the keyboard, clears the search, registers
     * a new receiver for six actions, reloads if a call was made or answered since the flags were
     * last cleared, and resyncs the empty state.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (!getUserVisibleHint()) {
                return;
            }

            AppLogger.logger.info("Call Logs Resume");
            if (inputMethodManager != null)
                inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            // Setting empty text fires the search watcher, which rebuilds the unfiltered list.
            searchInput.setText("");
            // A resume through setUserVisibleHint comes with no pause between, so the receiver
            // registered last is unregistered before the field takes a new one.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
            receiver = new CallLogReceiver();

            IntentFilter callStateFilter = new IntentFilter(IntentActions.ACTION_CALL_STATE);
            IntentFilter registrationFilter = new IntentFilter(IntentActions.ACTION_REGISTRATION);
            IntentFilter missedCallFilter = new IntentFilter(IntentActions.ACTION_MISSED_CALL);
            IntentFilter callEndedFilter = new IntentFilter(IntentActions.ACTION_CALL_ENDED);
            IntentFilter callLogFilter = new IntentFilter(IntentActions.ACTION_CALL_LOG_CHANGED);
            IntentFilter contactsChanged = new IntentFilter(IntentActions.ACTION_CONTACTS_CHANGED);

            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, callStateFilter);
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, registrationFilter);
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, missedCallFilter);
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, callEndedFilter);
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, callLogFilter);
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, contactsChanged);

            // Both flags are reset before the reload, so one call leads to a single reload.
            boolean makeCall = prefs.getBoolean(getString(R.string.call_logs_pref_make_call));
            boolean callAnswer = prefs.getBoolean("isIncomingCall");
            if (makeCall || callAnswer) {
                prefs.putBoolean2(getString(R.string.call_logs_pref_make_call), false);
                prefs.putBoolean2("isIncomingCall", false);

                Cursor cur = null;
                if (showingAll) {
                    cur = DatabaseFacade.queryLatest();
                } else {
                    cur = DatabaseFacade.queryRange("calllog_dir", "MISSED PSTN CALL");
                }
                refreshList(cur);
            }
            handleEvent(getString(R.string.call_logs_no_call_logs_message));
            AppLogger.logger.info("Mainactivity on resume is called Call Logs");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Lets a pager that only changes the visibility hint still run the resume-time refresh and
        // the receiver registration.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    /**
     * Dispatches on an action string. The registration, call-ended, cleared, contacts-changed and
     * missed-call actions reload the current tab with a fresh cursor, and the call-state action
     * does nothing. The no-call-logs resource string serves as a pseudo action that only recounts
     * rows to toggle the delete-all row and the empty text. Unknown strings have no effect.
     */
    public void handleEvent(String action) {
        try {
            if (action.equals(IntentActions.ACTION_CALL_STATE)) {

            } else if (action.equals(IntentActions.ACTION_REGISTRATION)) {

                refreshList(showingAll ? DatabaseFacade.queryLatest() : DatabaseFacade.queryRange("calllog_dir", "MISSED PSTN CALL"));
            } else if (action.equals(IntentActions.ACTION_CALL_ENDED)) {

                refreshList(showingAll ? DatabaseFacade.queryLatest() : DatabaseFacade.queryRange("calllog_dir", "MISSED PSTN CALL"));
            } else if (action.equals(IntentActions.ACTION_CALL_LOG_CLEARED)) {
                refreshList(showingAll ? DatabaseFacade.queryLatest() : DatabaseFacade.queryRange("calllog_dir", "MISSED PSTN CALL"));
            } else if (action.equals(IntentActions.ACTION_CONTACTS_CHANGED)) {

                refreshList(showingAll ? DatabaseFacade.queryLatest() : DatabaseFacade.queryRange("calllog_dir", "MISSED PSTN CALL"));
            } else if (action.equals(IntentActions.ACTION_MISSED_CALL)) {

                refreshList(showingAll ? DatabaseFacade.queryLatest() : DatabaseFacade.queryRange("calllog_dir", "MISSED PSTN CALL"));
            } else if (action.equals(getString(R.string.call_logs_no_call_logs_message))) {
                AppLogger.logger.info(getString(R.string.call_logs_no_call_logs_message));
                try {
                    Cursor count = null;
                    if (showingAll) {
                        count = DatabaseFacade.queryLatest();
                        // Zero rows hides the delete-all row and shows the tab's empty message.
                        // Any rows show the delete-all row and make the message INVISIBLE, so it
                        // keeps its space.
                        if (count.getCount() <= 0) {
                            removeAllLayout.setVisibility(View.GONE);
                            noCallsText.setVisibility(View.VISIBLE);
                            noCallsText.setText("No Call Logs");
                        } else {
                            removeAllLayout.setVisibility(View.VISIBLE);
                            noCallsText.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        count = DatabaseFacade.queryRange("calllog_dir", "MISSED PSTN CALL");
                        Log.i(logTag, "ccr==" + count.getCount());
                        if (count.getCount() <= 0) {
                            removeAllLayout.setVisibility(View.GONE);
                            noCallsText.setVisibility(View.VISIBLE);
                            noCallsText.setText("No Missed Calls");
                        } else {
                            removeAllLayout.setVisibility(View.VISIBLE);
                            noCallsText.setVisibility(View.INVISIBLE);
                        }
                    }
                    count.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Asks for confirmation before clearing. An action equal to call_logs_all_message, ignoring
     * case, selects the all-calls message, and OK then runs DatabaseFacade.resetDatabase and
     * reloads the latest rows. Any other action gets the missed-calls message, and OK passes the
     * MISSED PSTN CALL value under calllog_dir to storeKeyValue before reloading the missed rows.
     */
    public void showDeleteConfirm(String action) {
        try {
            final String filter = action;

            popupDialog = new Dialog(getActivity());
            popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            popupDialog.setContentView(R.layout.alertdialog_close);
            // Not cancelable, so only OK or Cancel closes the dialog, and both clear the shared
            // popupDialog slot.
            popupDialog.setCancelable(false);
            popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            TextView popupTitle = (TextView) popupDialog.findViewById(R.id.tv_alert_title);
            TextView popupMessage = (TextView) popupDialog.findViewById(R.id.tv_alert_message);
            popupTitle.setText(getString(R.string.call_logs_confirmation_message));
            if (filter != null && filter.equalsIgnoreCase(getString(R.string.call_logs_all_message))) {
                popupMessage.setText(getString(R.string.call_logs_delete_all_message));
            } else {
                popupMessage.setText(getString(R.string.call_logs_missed_call_message));
            }

            Typeface bold = AppUtils.getBoldTypeface(getActivity());
            Typeface regular = AppUtils.getRegularTypeface(getActivity());

            popupTitle.setTypeface(bold);
            popupMessage.setTypeface(regular);

            Button ok = (Button) popupDialog.findViewById(R.id.btn_alert_ok);
            Button cancel = (Button) popupDialog.findViewById(R.id.btn_alert_cancel);

            ok.setTypeface(regular);
            cancel.setTypeface(regular);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (filter != null && filter.equalsIgnoreCase(getString(R.string.call_logs_all_message))) {
                        DatabaseFacade.resetDatabase();
                        refreshList(DatabaseFacade.queryLatest());
                    } else {
                        Cursor missed = DatabaseFacade.queryRange("calllog_dir", "MISSED PSTN CALL");
                        Log.i(logTag, "KEY_CALLLOG_DIR==MISSED==" + missed.getCount());
                        missed.close();
                        DatabaseFacade.storeKeyValue("calllog_dir", "MISSED PSTN CALL");
                        refreshList(DatabaseFacade.queryRange("calllog_dir", "MISSED PSTN CALL"));
                    }
                    // Resyncs the delete-all row and the empty text after the reload.
                    handleEvent(getString(R.string.call_logs_no_call_logs_message));
                    popupDialog.dismiss();
                    popupDialog = null;
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupDialog.dismiss();
                    popupDialog = null;
                }
            });
            if (popupDialog != null) {
                popupDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
