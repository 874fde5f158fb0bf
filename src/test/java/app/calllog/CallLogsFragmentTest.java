/*
 * Checks the call-log page of the home screen's ViewPager through Robolectric. Each test starts
 * from four stored calls, relaunches the app and reads the rows back through the list adapter. The
 * tests cover ordering, the All and Missed filters, search, and refreshing on the
 * ACTION_CALL_LOG_CHANGED local broadcast. They also cover the delete confirmations, whether the
 * Missed tab survives a relaunch, that a paused page ignores the broadcast, and the per-number
 * long-press popup. Row text is read through fresh getView calls, so assertions see what the
 * adapter would draw now.
 */
package app.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.app.aphone.R;
import com.app.aphone.activity.ShowCallLogHistory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.sdk.IntentActions;
import storage.CallDatabase;
import testutil.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class CallLogsFragmentTest {

    private Activity home;
    private View page;
    private ListView list;

    /**
     * The timestamps one second apart fix the order newest first: Bob's call, then the unnamed
     * call, then the two calls for +447700900002, outgoing before missed. Two of the four rows are
     * missed calls, which the Missed tab tests rely on.
     */
    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        TestBackend.signIn("+447700900001", 5);
        long now = System.currentTimeMillis();
        CallDatabase.insertCallLog("Ann", "+447700900002", "OUTGOING PSTN CALL", now - 4000, "65", "442071234501", "c1");
        CallDatabase.insertCallLog("Ann", "+447700900002", "MISSED PSTN CALL", now - 3000, "0", "442071234501", "c2");
        CallDatabase.insertCallLog("", "+447700900003", "MISSED PSTN CALL", now - 2000, "0", "442071234501", "c3");
        CallDatabase.insertCallLog("Bob", "+12125550199", "INCOMING PSTN CALL", now - 1000, "5", "12125550101", "c4");
        open();
    }

    /** Launches the app and shows its call-log page. */
    private void open() throws Exception {
        // The main looper must run after switching pages, or the fragment's view and list would
        // not exist yet when they are looked up.
        home = TestBackend.launch();
        TestBackend.settle();
        ViewPager pager = home.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        idle();
        page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        list = page.findViewById(R.id.lv_calllogs);
    }

    /**
     * Runs the tasks queued on Robolectric's paused main looper, such as clicks' follow-up work
     * and broadcast delivery.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The names as the rows show them, e.g. "Bob(1)". */
    private String rows() {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.append(((TextView) row.findViewById(R.id.tv_call_logs_name)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    /**
     * Returns the inner row layout, which is the view the history tests click and long-press.
     */
    private View row(int i) {
        return list.getAdapter().getView(i, null, list).findViewById(R.id.ll_call_logs);
    }

    @Test
    public void allAndMissedListsSearchAndLiveRefresh() throws Exception {
        // Both rows for +447700900002 show "(2)" because that number has two stored calls, even
        // though each call gets its own row.
        assertEquals("Bob(1) +447700900003(1) Ann(2) Ann(2)", rows());
        // Row 0 shows the sixth insert argument "12125550101" formatted as "+1 (212) 555-0101",
        // not the caller's own number.
        assertEquals("+1 (212) 555-0101", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_number)).getText().toString());

        page.findViewById(R.id.tv_call_logs_missed_calls).performClick();
        // The Missed tab keeps only the two MISSED PSTN CALL rows, still newest first.
        assertEquals("+447700900003(1) Ann(2)", rows());
        page.findViewById(R.id.tv_call_logs_all_calls).performClick();
        assertEquals(4, list.getAdapter().getCount());

        ((EditText) page.findViewById(R.id.et_call_logs_search)).setText("an");
        TestBackend.settleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("Ann(2) Ann(2)", rows());
        page.findViewById(R.id.tv_calllogs_search_cancel).performClick();
        TestBackend.settleUntil(() -> list.getAdapter().getCount() == 4);

        // The row is written straight to the database. Only the broadcast makes the page reload,
        // and the new call goes to the top.
        CallDatabase.insertCallLog("Cat", "+447700900004", "MISSED PSTN CALL", System.currentTimeMillis(), "0", "442071234501", "c5");
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent(IntentActions.ACTION_CALL_LOG_CHANGED));
        idle();
        assertEquals("Cat(1) Bob(1) +447700900003(1) Ann(2) Ann(2)", rows());
    }

    @Test
    public void deleteMissedThenAllAfterConfirmation() throws Exception {
        page.findViewById(R.id.tv_call_logs_missed_calls).performClick();
        page.findViewById(R.id.rl_removecalllog).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to delete all missed call logs?", ((TextView) confirm.findViewById(R.id.tv_alert_message)).getText().toString());
        // Cancelling closes the dialog and deletes nothing, so both missed rows remain.
        confirm.findViewById(R.id.btn_alert_cancel).performClick();
        assertFalse(confirm.isShowing());
        assertEquals(2, list.getAdapter().getCount());

        page.findViewById(R.id.rl_removecalllog).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok).performClick();
        assertEquals(0, list.getAdapter().getCount());
        // The empty-state text follows the selected tab: "No Missed Calls" here, "No Call Logs"
        // after the full delete below.
        assertEquals("No Missed Calls", ((TextView) page.findViewById(R.id.tv_call_logs_nocontacts)).getText().toString());

        page.findViewById(R.id.tv_call_logs_all_calls).performClick();
        // Only missed calls were removed. Ann's count drops from 2 to 1 because only her outgoing
        // call is left.
        assertEquals("Bob(1) Ann(1)", rows());
        page.findViewById(R.id.rl_removecalllog).performClick();
        confirm = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to delete all call logs?", ((TextView) confirm.findViewById(R.id.tv_alert_message)).getText().toString());
        confirm.findViewById(R.id.btn_alert_ok).performClick();
        assertEquals(0, list.getAdapter().getCount());
        // Once the list is empty the delete button is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.rl_removecalllog).getVisibility());
        assertEquals("No Call Logs", ((TextView) page.findViewById(R.id.tv_call_logs_nocontacts)).getText().toString());
    }

    @Test
    public void reopenedOnMissedTabDeletesOnlyMissedCalls() throws Exception {
        page.findViewById(R.id.tv_call_logs_missed_calls).performClick();
        // Relaunching while the Missed tab is selected brings the page back on the missed rows.
        // The delete that follows then clears only missed calls.
        open();
        assertEquals("+447700900003(1) Ann(2)", rows());
        page.findViewById(R.id.rl_removecalllog).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok).performClick();
        page.findViewById(R.id.tv_call_logs_all_calls).performClick();
        assertEquals("Bob(1) Ann(1)", rows());
    }

    @Test
    public void pageShownAgainStopsListeningWhenLeft() throws Exception {
        ViewPager pager = home.findViewById(R.id.viewpager);
        // Leaving the page and returning re-shows it before the pause. So this checks that onPause
        // stops the listener even after the page has been shown a second time.
        pager.setCurrentItem(2);
        pager.setCurrentItem(1);
        idle();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        CallDatabase.insertCallLog("Cat", "+447700900004", "MISSED PSTN CALL", System.currentTimeMillis(), "0", "442071234501", "c5");
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent(IntentActions.ACTION_CALL_LOG_CHANGED));
        idle();
        // The count stays at 4: the broadcast sent after pausing did not reload the list, although
        // the new row is in the database.
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void perNumberHistoryAddContactAndDelete() throws Exception {
        // Ann's outgoing call (row 3): its history screen lists both of Ann's calls
        row(3).performClick();
        // A plain click starts ShowCallLogHistory with the row's number, name and direction as
        // extras. Building that activity from the same intent shows the number's two calls.
        Intent history = shadowOf(home).getNextStartedActivity();
        assertEquals(ShowCallLogHistory.class.getName(), history.getComponent().getClassName());
        assertEquals("+447700900002", history.getStringExtra("number"));
        assertEquals("Ann", history.getStringExtra("name"));
        assertEquals("OUTGOING PSTN CALL", history.getStringExtra("direction"));
        Activity screen = Robolectric.buildActivity(ShowCallLogHistory.class, history).setup().get();
        assertEquals("Ann", screen.getTitle().toString());
        assertEquals(2, ((ListView) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getAdapter().getCount());

        // long press: not a contact, so the popup offers the system's insert screen with the call's number
        row(3).performLongClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        // The invite entry is visible because +447700900002 is not a saved contact. Clicking it
        // starts the system ACTION_INSERT screen with the number filled in.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.ll_contact_invite).getVisibility());
        popup.findViewById(R.id.ll_contact_invite).performClick();
        Intent insert = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("+447700900002", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        // delete this number's history: Ann's two calls go, the others stay
        row(3).performLongClick();
        popup = ShadowDialog.getLatestDialog();
        // Clicking ll_contact_details in this popup closes it and deletes every call for the row's
        // number. Both of Ann's rows go, and the database query confirms none are left.
        popup.findViewById(R.id.ll_contact_details).performClick();
        assertFalse(popup.isShowing());
        assertEquals("Bob(1) +447700900003(1)", rows());
        android.database.Cursor left = CallDatabase.queryRange("calllog_number", "+447700900002");
        assertEquals(0, left.getCount());
        left.close();
    }
}
