/*
 * Tests the home screen under Robolectric against the TestBackend fake. It covers the toolbar
 * balance and caller-ID picker, the keypad balance after a resume, registration retries while the
 * service is down, and the forced-logout dialog. It also covers the tabs and SMS badge, the back
 * key and tel: links. setUp starts the back end and signs in PHONE with a 12.50 balance. hash lets
 * tests call ApiService directly and change server state underneath the screen. Answers arrive off
 * the main thread, so checks wait with TestBackend.settleUntil on a view's text or visibility.
 * holdServiceAnswers blocks the GroupApi worker so a screen can finish starting before any reply
 * is handled.
 */
package com.app.aphone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.aphone.R;
import com.app.aphone.did.activities.DNDNumbersActivity;
import com.app.aphone.fragment.ContactsFragment;
import com.app.aphone.fragment.MoreFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import api.GroupApi;

import app.api.ApiClient;
import app.api.ApiService;
import app.calllog.CallLogsFragment;
import app.calllog.DialpadFragment;
import app.calllog.ImFragment;
import app.util.AppUtils;
import app.util.PhonePrefs;
import storage.CallDatabase;
import testutil.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenActivityTest {

    private static final String PHONE = "+447700900001";
    private String hash;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        TestBackend.signIn(PHONE, 12.5);
        // The credential sent with PHONE on every direct ApiService call in this class.
        hash = AppUtils.hashPassword(PHONE + "rid" + PHONE);
    }

    /**
     * A view that is not a TextView throws ClassCastException here.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private JsonObject didNumbers() throws Exception {
        // Reads the server's DID record directly, so tests can see what a caller-ID choice stored
        // there. Retrofit's body() is null on an unsuccessful answer.
        return ApiClient.getClient().create(ApiService.class).getDidNumbers(PHONE, hash).execute().body();
    }

    /** Opens the caller-ID list from the toolbar and taps the row with the text; gives the rows it showed ticked. */
    private List<String> pickCallerId(Activity home, String row) throws Exception {
        // Waits for the screen's callerIdNames to be filled before opening the dialog, so the list
        // has rows to tap.
        TestBackend.settleUntil(() -> ((HomeScreenActivity) home).callerIdNames.size() > 0);
        home.findViewById(R.id.rl_callerid).performClick();
        TestBackend.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.lv_callerid_data);
        // A RecyclerView creates its child views only once measured and laid out. The 1000 by 2000
        // bounds also cap how many rows get views, so a row outside them would not be found.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<String> ticked = new ArrayList<>();
        // Ticked rows are collected before any click, so the result shows the selection as it was
        // when the dialog opened.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.iv_callerid_tick).getVisibility() == View.VISIBLE) {
                ticked.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_callerid_new)).getText().toString());
            }
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (((TextView) item.findViewById(R.id.tv_callerid_new)).getText().toString().equals(row)) {
                item.performClick();
                TestBackend.settle();
                return ticked;
            }
        }
        // No laid-out row had exactly this text.
        throw new AssertionError("no caller-ID row " + row);
    }

    @Test
    public void toolbarShowsBalanceAndCallerIdChoiceReachesServer() throws Exception {
        ApiService api = ApiClient.getClient().create(ApiService.class);
        // Server state is changed before launch, so the toolbar must show the server's balance,
        // not the 12.50 given at sign-in.
        api.purchaseNumber(PHONE, hash, "442071234501", "1").execute();
        api.confirmPurchase(PHONE, hash, "442071234501").execute();   // 3.00 + 1.00 fee off 12.50

        Activity home = TestBackend.launch();
        // Waits for the balance text itself, since launch returns before the balance answer
        // arrives.
        TestBackend.settleUntil(() -> text(home, R.id.tv_common_balance).equals("$8.50"));
        assertTrue(home instanceof HomeScreenActivity);
        assertEquals("$8.50", text(home, R.id.tv_common_balance));
        assertEquals("No Caller ID", text(home, R.id.tv_calletid));

        // Nothing is ticked while no caller ID is set. Choosing the bought number must update the
        // toolbar (shown with spaces), the IN_CALL_CALLER_ID preference (digits only,
        // 442071234501) and the server record.
        assertEquals("[]", pickCallerId(home, "+44 20 7123 4501").toString());
        assertEquals("+44 20 7123 4501", text(home, R.id.tv_calletid));
        assertEquals("442071234501", new PhonePrefs(home).getString("IN_CALL_CALLER_ID"));
        assertTrue(didNumbers().toString().contains("\"callerId\":\"442071234501\""));

        // Waits for the stored preference before reopening, so the ticked-row check sees the new
        // choice.
        TestBackend.settleUntil(() -> new PhonePrefs(home).getString("IN_CALL_CALLER_ID").equals("442071234501"));
        assertEquals("[+44 20 7123 4501]", pickCallerId(home, "No Caller ID").toString());   // only the chosen row
        assertEquals("No Caller ID", text(home, R.id.tv_calletid));
        // Choosing "No Caller ID" must leave the preference as an empty string and drop the
        // callerId from the server.
        TestBackend.settleUntil(() -> new PhonePrefs(home).getString("IN_CALL_CALLER_ID").isEmpty());
        assertEquals("", new PhonePrefs(home).getString("IN_CALL_CALLER_ID"));
        assertFalse(didNumbers().toString().contains("\"callerId\":\"442071234501\""));

        // The last row opens DNDNumbersActivity instead of choosing a caller ID; its ticked rows
        // are not checked.
        pickCallerId(home, "+Add a new number!");
        assertEquals(DNDNumbersActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void keypadShowsTheToolbarsBalanceAfterAChangeOnTheServer() throws Exception {
        // Built with a controller rather than TestBackend.launch so the same instance can be
        // paused and resumed.
        ActivityController<HomeScreenActivity> home = Robolectric.buildActivity(HomeScreenActivity.class).setup();
        TestBackend.settleUntil(() -> text(home.get(), R.id.tv_common_balance).equals("$12.50"));
        // The keypad copy must match the toolbar's balance from the first start.
        assertEquals("$12.50", text(home.get(), R.id.tv_dialpad_balance));   // the first start's answer

        ApiService api = ApiClient.getClient().create(ApiService.class);
        api.purchaseNumber(PHONE, hash, "442071234501", "1").execute();
        api.confirmPurchase(PHONE, hash, "442071234501").execute();   // 3.00 + 1.00 fee off 12.50
        // The new balance must show after a pause and resume of the same instance, with no
        // relaunch. The keypad must then match the toolbar: 12.50 minus 4.00 is 8.50.
        home.pause().resume();
        TestBackend.settleUntil(() -> text(home.get(), R.id.tv_common_balance).equals("$8.50"));
        assertEquals("$8.50", text(home.get(), R.id.tv_dialpad_balance));
    }

    /** Holds the VoIP client's worker until released, so the screen's receivers are in place for its answer. */
    private static CountDownLatch holdServiceAnswers() {
        // The caller must count the returned latch down, or the worker stays blocked on this task.
        CountDownLatch gate = new CountDownLatch(1);
        GroupApi.worker.execute(() -> {
            try {
                // An interrupt ends the wait early and is swallowed.
                gate.await();
            } catch (InterruptedException ignored) {
            }
        });
        return gate;
    }

    @Test
    public void registrationStatusRetriesUntilTheServiceAnswers() throws Exception {
        // Sets the stored login status to "0", the same value the forced-logout test expects after
        // logout.
        CallDatabase.writeSetting("setings_loginstatus", "0");
        TestBackend.server.stop();   // the service is unreachable

        // The gate is taken before launch and released after it, so the service's answer is
        // handled only once the screen has started.
        CountDownLatch gate = holdServiceAnswers();
        Activity home = TestBackend.launch();
        gate.countDown();
        TextView status = home.findViewById(R.id.tv_home_reg_status);
        // A hidden balance is the sign that the failed registration has been shown.
        TestBackend.settleUntil(() -> home.findViewById(R.id.tv_common_balance).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals("Not Registered", status.getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.iv_registration).getVisibility());

        // Restarts the server on the port from the configured base URL, so the app's client
        // reaches it again.
        TestBackend.server.start(Uri.parse(home.getString(R.string.backend_base_url)).getPort());
        // Advancing the main looper's clock by one second runs the retry the screen has scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the first retry
        TestBackend.settleUntil(() -> home.findViewById(R.id.iv_registration).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, status.getVisibility());
        // registrationStatus is static, so the value is shared by every HomeScreenActivity in the
        // process.
        assertEquals("Registered", HomeScreenActivity.registrationStatus);
        TestBackend.settleUntil(() -> text(home, R.id.tv_common_balance).equals("$12.50"));
        assertEquals("$12.50", text(home, R.id.tv_common_balance));
    }

    @Test
    public void refusedSignInShowsTheForcedLogoutDialog() throws Exception {
        CallDatabase.writeSetting("setings_loginstatus", "0");
        // Replaces the account under a hash from a different input than signIn's credential, so
        // the app's saved credential no longer matches.
        TestBackend.server.addAccount(PHONE, AppUtils.hashPassword(PHONE + "newer"), 12.5);   // signed in elsewhere since

        CountDownLatch gate = holdServiceAnswers();
        Activity home = TestBackend.launch();
        gate.countDown();
        // getLatestDialog is null until a dialog has been created, hence the null check before
        // isShowing.
        TestBackend.settleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Not Registered", text(home, R.id.tv_home_reg_status));

        // OK must close the dialog, open HelpScreenActivity, finish home and leave the login
        // status at "0".
        dialog.findViewById(R.id.auto_logout_ok_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(HelpScreenActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertEquals("0", CallDatabase.readSetting("setings_loginstatus"));
    }

    @Test
    public void tabsShowTheirFragmentsAndTheSmsBadgeCounts() throws Exception {
        // Three messages from two numbers, so a badge of 3 means it counts messages, not
        // conversations.
        long now = System.currentTimeMillis();
        CallDatabase.insertSms("s1", "Hello", "+447700900002", now - 3000, 0, 0, 0, "", "+447700900002", "Ann", now, 0, 0, 0, "m1");
        CallDatabase.insertSms("s2", "Again", "+447700900002", now - 2000, 0, 0, 0, "", "+447700900002", "Ann", now, 0, 0, 0, "m2");
        CallDatabase.insertSms("s3", "Hi", "+447700900003", now - 1000, 0, 0, 0, "", "+447700900003", "Bob", now, 0, 0, 0, "m3");

        HomeScreenActivity home = (HomeScreenActivity) TestBackend.launch();
        TestBackend.settle();
        ViewPager pager = home.findViewById(R.id.viewpager);
        // Home opens on page 2, the Keypad tab in the titles below.
        assertEquals(2, pager.getCurrentItem());
        // Read through the static tabLayout field on HomeScreenActivity.
        TextView badge = HomeScreenActivity.tabLayout.getTabAt(0).getCustomView().findViewById(R.id.count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        Class<?>[] kinds = {ImFragment.class, CallLogsFragment.class, DialpadFragment.class, ContactsFragment.class, MoreFragment.class};
        String[] titles = {"SMS", "History", "Keypad", "Contacts", "Account"};
        for (int i = 0; i < kinds.length; i++) {
            pager.setCurrentItem(i);
            // Runs pending main-looper work so the page switch completes before the fragment is
            // inspected.
            shadowOf(Looper.getMainLooper()).idle();
            androidx.fragment.app.Fragment page = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            assertEquals(kinds[i], page.getClass());
            assertTrue(page.isResumed());
            assertNotNull(page.getView().getParent());
            View tab = HomeScreenActivity.tabLayout.getTabAt(i).getCustomView();
            assertEquals(titles[i], ((TextView) tab.findViewById(R.id.tabTitleText)).getText().toString());
        }
        badge = HomeScreenActivity.tabLayout.getTabAt(0).getCustomView().findViewById(R.id.count);
        assertEquals(View.VISIBLE, badge.getVisibility());   // still counted after the tabs were switched
        assertEquals("3", badge.getText().toString());
    }

    @Test
    public void backKeyAsksTwiceAndRefusesDuringACall() throws Exception {
        Activity home = TestBackend.launch();
        TestBackend.settle();
        PhonePrefs prefs = new PhonePrefs(home);

        // While CallRunning is true, back must only show the warning toast and leave the screen
        // running.
        prefs.putBoolean2("CallRunning", true);
        home.onBackPressed();
        assertEquals("Call is in Progress. Please disconnect the call", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        prefs.putBoolean2("CallRunning", false);
        home.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // Two seconds pass, so the next press counts as a first press again and shows the prompt
        // rather than exiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // too late for a second press
        ShadowToast.reset();
        home.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // An immediate second press finishes the screen.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void telLinkOpensTheKeypadWithTheNumber() throws Exception {
        // The %20 escapes decode to spaces, giving the "+44 20 7946 0000" expected below.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:+44%2020%207946%200000"));
        Activity home = Robolectric.buildActivity(HomeScreenActivity.class, link).setup().get();
        Intent dial = null;
        // Drains every activity the home screen started during setup and keeps the last one aimed
        // at DialpadActivity.
        for (Intent started; (started = shadowOf(home).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(DialpadActivity.class.getName())) dial = started;
        }
        assertNotNull(dial);
        assertEquals("+44 20 7946 0000", dial.getStringExtra("DialNumberFromAnotherApp"));

        // The keypad must copy the DialNumberFromAnotherApp extra into its number field.
        Activity pad = Robolectric.buildActivity(DialpadActivity.class, dial).setup().get();
        assertEquals("+44 20 7946 0000", ((EditText) pad.findViewById(R.id.et_dialpad_number)).getText().toString());
    }
}
