/*
 * Tests the owned-number screens against the test backend, reusing the account, client,
 * server-state and settle helpers of the purchase test. Each test starts from a signed-in account
 * with a balance of 50 and owns numbers by calling the server directly through own. It then drives
 * the my-numbers list, the details screen or the do-not-disturb list, and checks the server's list
 * through owned. Deletes go through confirmDialog, and the store double is cleared after each test
 * so payments primed in one test do not reach the next.
 */
package com.app.aphone.did.activities;

import static com.app.aphone.did.activities.NumberPurchaseTest.PHONE;
import static com.app.aphone.did.activities.NumberPurchaseTest.api;
import static com.app.aphone.did.activities.NumberPurchaseTest.fakeBackend;
import static com.app.aphone.did.activities.NumberPurchaseTest.hash;
import static com.app.aphone.did.activities.NumberPurchaseTest.owned;
import static com.app.aphone.did.activities.NumberPurchaseTest.rows;
import static com.app.aphone.did.activities.NumberPurchaseTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.TestStore;
import com.app.aphone.R;
import com.app.aphone.activity.DoNotDisturbActivity;
import com.app.aphone.activity.HomeScreenActivity;
import com.app.aphone.activity.PurchasedDIDNumbersDetailsScreen;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.AppUtils;
import app.util.PhonePrefs;
import model.DidNumber;
import purchase.PurchaseRecord;
import testutil.TestBackend;

/** The owned numbers: my-numbers list, details (DND, extend, cancel), do-not-disturb list. */
@RunWith(RobolectricTestRunner.class)
public class MyNumbersTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // The second argument is the balance: the low-balance test below counts 31 spent out of
        // these 50.
        TestBackend.signIn(PHONE, 50);
    }

    @After
    public void tearDown() {
        TestStore.clear();
    }

    /** Buys and confirms a number for a month through the app's client, as the purchase screen does. */
    static void own(String number) throws Exception {
        // Purchase, then confirm, each answering 200, so the number is owned on the server before
        // any screen is built.
        assertEquals(200, api().purchaseNumber(PHONE, hash(), number, "1").execute().code());
        assertEquals(200, api().confirmPurchase(PHONE, hash(), number).execute().code());
    }

    static void confirmDialog(int button) {
        // Checks that the latest dialog is the delete confirmation by its message, so a wrong
        // dialog fails here rather than at the click.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure want to delete this number?",
                ((TextView) confirm.findViewById(R.id.tv_alert_message)).getText().toString());
        confirm.findViewById(button).performClick();
    }

    /** The details screen's intent, as a tap on the number in the my-numbers list builds it. */
    static Intent detailsIntent() throws Exception {
        // Builds its own list screen, so at least one number must be owned: with none, the first
        // child is null and the click throws.
        DNDNumbersActivity mine = Robolectric.buildActivity(DNDNumbersActivity.class).setup().get();
        settle();
        ((RecyclerView) mine.findViewById(R.id.rv_numbers)).getChildAt(0).performClick();
        return shadowOf(mine).getNextStartedActivity();
    }

    @Test
    public void myNumbersOpenDetailsAndDeleteWithConfirmation() throws Exception {
        own("442071234501");
        own("3221234501");
        ActivityController<HomeScreenActivity> home = Robolectric.buildActivity(HomeScreenActivity.class).setup();
        settle();
        DNDNumbersActivity mine = Robolectric.buildActivity(DNDNumbersActivity.class,
                new Intent().putExtra("isComingFromHelp", false)).setup().get();
        settle();
        RecyclerView rv = mine.findViewById(R.id.rv_numbers);
        // The rows follow the order in which the numbers were bought.
        assertEquals(List.of("442071234501", "3221234501"), rows(rv));

        rv.getChildAt(0).performClick();
        Intent details = shadowOf(mine).getNextStartedActivity();
        assertEquals(PurchasedDIDNumbersDetailsScreen.class.getName(), details.getComponent().getClassName());
        assertEquals("442071234501", details.<DidNumber>getParcelableExtra("purchasednumber").getNumber());

        rv.getChildAt(1).findViewById(R.id.iv_number_delete).performClick();
        // Cancel must leave both numbers on the server; the ok below removes the second row's
        // number, leaving the first.
        confirmDialog(R.id.btn_alert_cancel);
        settle();
        assertEquals(2, owned().size());
        rv.getChildAt(1).findViewById(R.id.iv_number_delete).performClick();
        confirmDialog(R.id.btn_alert_ok);
        settle();
        assertEquals(1, owned().size());
        assertEquals(List.of("442071234501"), rows(rv));

        home.pause().resume();   // back home: the caller-ID list no longer offers the deleted number
        settle();
        assertFalse("each refresh flag is seen once", PhonePrefs.numberRefresh || PhonePrefs.callerIdRefresh);
        home.get().findViewById(R.id.rl_callerid).performClick();
        List<String> callerIds = rows(ShadowDialog.getLatestDialog().findViewById(R.id.lv_callerid_data), R.id.tv_callerid_new);
        // The owned number is shown formatted, so its non-digits are stripped before comparing;
        // the two fixed entries follow it.
        assertEquals(List.of("442071234501", "No Caller ID", "+Add a new number!"),
                List.of(callerIds.get(0).replaceAll("\\D", ""), callerIds.get(1), callerIds.get(2)));

        rv.getChildAt(0).findViewById(R.id.iv_number_delete).performClick();   // the last number
        confirmDialog(R.id.btn_alert_ok);
        settle();
        // Deleting the last number swaps the list for the empty-state text.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_no_numbers).getVisibility());
    }

    @Test
    public void detailsToggleDndExtendAndCancel() throws Exception {
        own("12125550101");
        // Built once and reused below, since the extend finishes the first details screen.
        Intent intent = detailsIntent();
        Activity details = Robolectric.buildActivity(PurchasedDIDNumbersDetailsScreen.class, intent).setup().get();
        assertNull(((PurchasedDIDNumbersDetailsScreen) details).getSupportActionBar());
        settle();
        // The number was bought for one month from today, so expiry is today plus a month. It is
        // formatted as dd MMM yyyy in the default locale; java.sql.Date.valueOf turns the
        // LocalDate into a Date the formatter accepts.
        LocalDate end = LocalDate.now().plusMonths(1);
        assertEquals("Monthly Subscription", ((TextView) details.findViewById(R.id.subscription_text)).getText().toString());
        assertEquals("Expires " + new SimpleDateFormat("dd MMM yyyy").format(java.sql.Date.valueOf(end)),
                ((TextView) details.findViewById(R.id.expiry_text)).getText().toString());

        details.findViewById(R.id.dnd_toggle).performClick();
        settle();
        // In the server's data 0 means DND on, as the toast checked next confirms.
        assertEquals(0, owned().get(0).getAsJsonObject().get("dnd").getAsInt());
        assertEquals("Do Not Disturb is on for 12125550101", ShadowToast.getTextOfLatestToast());

        details.findViewById(R.id.extend_button).performClick();
        Dialog price = ShadowDialog.getLatestDialog();
        // The price dialog appears first; the end date moves only once its ok button is clicked.
        assertEquals("$2.5", ((TextView) price.findViewById(R.id.tv_number_price)).getText().toString());
        price.findViewById(R.id.btn_alert_ok).performClick();
        settle();
        // One more month on top of the first, so the end date is today plus two months in ISO
        // form, and the screen closes itself.
        assertEquals(end.plusMonths(1).toString(), owned().get(0).getAsJsonObject().get("endDate").getAsString());
        assertTrue(details.isFinishing());

        // A new details screen from the same intent, since the first one finished.
        details = Robolectric.buildActivity(PurchasedDIDNumbersDetailsScreen.class, intent).setup().get();
        settle();
        // Reset first, so the last assertion proves the cancel set the flag and not an earlier
        // step.
        PhonePrefs.callerIdRefresh = false;
        details.findViewById(R.id.cancel_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok).performClick();
        settle();
        assertEquals(0, owned().size());
        assertTrue(details.isFinishing());
        assertTrue(PhonePrefs.callerIdRefresh);
    }

    @Test
    public void doNotDisturbListAddAndDelete() throws Exception {
        own("14165550103");
        DoNotDisturbActivity dnd = Robolectric.buildActivity(DoNotDisturbActivity.class).setup().get();
        assertNull(dnd.getSupportActionBar());
        settle();
        // The header shows while the list has rows; after the last delete below, the empty view
        // replaces the list.
        assertEquals(View.VISIBLE, dnd.findViewById(R.id.list_header).getVisibility());
        RecyclerView rv = dnd.findViewById(R.id.numbers_list);
        assertEquals(List.of("14165550103"), rows(rv));

        dnd.findViewById(R.id.add_button).performClick();
        // The add button opens the number picker.
        assertEquals(DIDNumbersLISTActivity.class.getName(), shadowOf(dnd).getNextStartedActivity().getComponent().getClassName());

        rv.getChildAt(0).findViewById(R.id.iv_number_delete).performClick();
        confirmDialog(R.id.btn_alert_ok);
        settle();
        assertEquals(0, owned().size());
        assertEquals(View.VISIBLE, dnd.findViewById(R.id.empty_view).getVisibility());
        // After the last delete the list is hidden with GONE, not just emptied.
        assertEquals(View.GONE, rv.getVisibility());
    }

    /**
     * Too little balance to extend: the top-up that covers the price is bought, in whatever order the
     * store lists the top-ups, and then the number is extended.
     */
    @Test
    public void extendWithLowBalanceBuysTheCoveringTopUpThenExtends() throws Exception {
        // A number with known prices; the next line's comment counts what buying it costs.
        TestBackend.server.addNumber("442071234599", "GB", 44, "London", 300.00, 30.00, 1.00);
        own("442071234599");   // 31 of the 50: 19 left, below the month's 30
        Activity details = Robolectric.buildActivity(PurchasedDIDNumbersDetailsScreen.class, detailsIntent()).setup().get();
        settle();
        // Reads the screen's product list by reflection, whatever the field's access; renaming the
        // field breaks this test.
        Field products = PurchasedDIDNumbersDetailsScreen.class.getDeclaredField("skuDetailsList");
        products.setAccessible(true);
        // Rotating by -1 moves the first product to the end, so the test passes only if the screen
        // picks the covering top-up whatever its place in the list.
        Collections.rotate((List<?>) products.get(details), -1);   // the store lists rech.03 first and rech.02 last
        // The store double pays rech.25 with tok-25, and the server credits 25 for that token: 19
        // + 25 = 44 covers the month's 30.
        TestStore.pay("rech.25", "tok-25");
        TestBackend.server.recordPayment("tok-25", 25);

        details.findViewById(R.id.extend_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok).performClick();
        // Waits on the backend until the screen finishes, which it does only after the extend; the
        // top-up and the extend need more than one settle.
        TestBackend.settleUntil(details::isFinishing);
        // Two months out: one from own and one from the extend.
        assertEquals(LocalDate.now().plusMonths(2).toString(), owned().get(0).getAsJsonObject().get("endDate").getAsString());
    }

    /** A top-up left from before is verified when the details screen connects to the store: credited, with no extend. */
    @Test
    public void leftoverTopUpIsCreditedWithoutExtending() throws Exception {
        own("12125550101");
        PurchaseRecord left = new PurchaseRecord();
        left.setSku("rech.10");
        left.setPurchaseToken("tok-10");
        // A pending purchase saved as if left over, with the store and the server primed to accept
        // its token.
        AppUtils.savePendingPurchases(RuntimeEnvironment.getApplication(), new ArrayList<>(List.of(left)));
        TestStore.pay("rech.10", "tok-10");
        TestBackend.server.recordPayment("tok-10", 10);

        Robolectric.buildActivity(PurchasedDIDNumbersDetailsScreen.class, detailsIntent()).setup();
        // Waits until the screen has removed the pending purchase after verifying it; the extra
        // settle lets its dialog appear.
        TestBackend.settleUntil(() -> AppUtils.getPendingPurchases(RuntimeEnvironment.getApplication()).isEmpty());
        settle();
        // Still one month out, so the credit did not extend the number.
        assertEquals(LocalDate.now().plusMonths(1).toString(), owned().get(0).getAsJsonObject().get("endDate").getAsString());
        assertEquals("Topup Successful", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.editText2)).getText().toString());
    }

    /**
     * The server sends no list (a null data.message): both number lists stay empty, and their Add
     * buttons still open the number picker.
     */
    @Test
    public void noListFromServerStillLetsTheUserAdd() throws Exception {
        // Every request whose path does not end in /none answers 200 with a null data.message, so
        // both screens load an empty list.
        HttpServer fake = fakeBackend("none", 200);
        DNDNumbersActivity mine = Robolectric.buildActivity(DNDNumbersActivity.class).setup().get();
        DoNotDisturbActivity dnd = Robolectric.buildActivity(DoNotDisturbActivity.class).setup().get();
        settle();
        // Stopped after the loads settle; the REST client's base URL keeps pointing at it until
        // the next test starts the backend.
        fake.stop(0);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_no_numbers).getVisibility());
        assertEquals(View.VISIBLE, dnd.findViewById(R.id.empty_view).getVisibility());

        mine.findViewById(R.id.btn_add).performClick();
        assertEquals(DIDNumbersLISTActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        dnd.findViewById(R.id.add_button).performClick();
        assertEquals(DIDNumbersLISTActivity.class.getName(), shadowOf(dnd).getNextStartedActivity().getComponent().getClassName());
    }
}
