package com.app.aphone.did.activities;

import static com.app.aphone.did.activities.NumberPurchaseTest.PHONE;
import static com.app.aphone.did.activities.NumberPurchaseTest.api;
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

import com.app.aphone.R;
import com.app.aphone.activity.DoNotDisturbActivity;
import com.app.aphone.activity.HomeScreenActivity;
import com.app.aphone.activity.PurchasedDIDNumbersDetailsScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.List;

import app.util.PhonePrefs;
import model.DidNumber;
import testutil.TestBackend;

/** The owned numbers: my-numbers list, details (DND, extend, cancel), do-not-disturb list. */
@RunWith(RobolectricTestRunner.class)
public class MyNumbersTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        TestBackend.signIn(PHONE, 50);
    }

    /** Buys and confirms a number for a month through the app's client, as the purchase screen does. */
    static void own(String number) throws Exception {
        assertEquals(200, api().purchaseNumber(PHONE, hash(), number, "1").execute().code());
        assertEquals(200, api().confirmPurchase(PHONE, hash(), number).execute().code());
    }

    static void confirmDialog(int button) {
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure want to delete this number?",
                ((TextView) confirm.findViewById(R.id.tv_alert_message)).getText().toString());
        confirm.findViewById(button).performClick();
    }

    /** The details screen's intent, as a tap on the number in the my-numbers list builds it. */
    static Intent detailsIntent() throws Exception {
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
        assertEquals(List.of("442071234501", "3221234501"), rows(rv));

        rv.getChildAt(0).performClick();
        Intent details = shadowOf(mine).getNextStartedActivity();
        assertEquals(PurchasedDIDNumbersDetailsScreen.class.getName(), details.getComponent().getClassName());
        assertEquals("442071234501", details.<DidNumber>getParcelableExtra("purchasednumber").getNumber());

        rv.getChildAt(1).findViewById(R.id.iv_number_delete).performClick();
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
        assertEquals(List.of("442071234501", "No Caller ID", "+Add a new number!"),
                List.of(callerIds.get(0).replaceAll("\\D", ""), callerIds.get(1), callerIds.get(2)));

        rv.getChildAt(0).findViewById(R.id.iv_number_delete).performClick();   // the last number
        confirmDialog(R.id.btn_alert_ok);
        settle();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_no_numbers).getVisibility());
    }

    @Test
    public void detailsToggleDndExtendAndCancel() throws Exception {
        own("12125550101");
        Intent intent = detailsIntent();
        Activity details = Robolectric.buildActivity(PurchasedDIDNumbersDetailsScreen.class, intent).setup().get();
        assertNull(((PurchasedDIDNumbersDetailsScreen) details).getSupportActionBar());
        settle();
        LocalDate end = LocalDate.now().plusMonths(1);
        assertEquals("Monthly Subscription", ((TextView) details.findViewById(R.id.subscription_text)).getText().toString());
        assertEquals("Expires " + new SimpleDateFormat("dd MMM yyyy").format(java.sql.Date.valueOf(end)),
                ((TextView) details.findViewById(R.id.expiry_text)).getText().toString());

        details.findViewById(R.id.dnd_toggle).performClick();
        settle();
        assertEquals(0, owned().get(0).getAsJsonObject().get("dnd").getAsInt());
        assertEquals("Do Not Disturb is on for 12125550101", ShadowToast.getTextOfLatestToast());

        details.findViewById(R.id.extend_button).performClick();
        Dialog price = ShadowDialog.getLatestDialog();
        assertEquals("$2.5", ((TextView) price.findViewById(R.id.tv_number_price)).getText().toString());
        price.findViewById(R.id.btn_alert_ok).performClick();
        settle();
        assertEquals(end.plusMonths(1).toString(), owned().get(0).getAsJsonObject().get("endDate").getAsString());
        assertTrue(details.isFinishing());

        details = Robolectric.buildActivity(PurchasedDIDNumbersDetailsScreen.class, intent).setup().get();
        settle();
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
        assertEquals(View.VISIBLE, dnd.findViewById(R.id.list_header).getVisibility());
        RecyclerView rv = dnd.findViewById(R.id.numbers_list);
        assertEquals(List.of("14165550103"), rows(rv));

        dnd.findViewById(R.id.add_button).performClick();
        assertEquals(DIDNumbersLISTActivity.class.getName(), shadowOf(dnd).getNextStartedActivity().getComponent().getClassName());

        rv.getChildAt(0).findViewById(R.id.iv_number_delete).performClick();
        confirmDialog(R.id.btn_alert_ok);
        settle();
        assertEquals(0, owned().size());
        assertEquals(View.VISIBLE, dnd.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, rv.getVisibility());
    }
}
