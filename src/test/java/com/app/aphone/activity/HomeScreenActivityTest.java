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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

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
        hash = AppUtils.hashPassword(PHONE + "rid" + PHONE);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private JsonObject didNumbers() throws Exception {
        return ApiClient.getClient().create(ApiService.class).getDidNumbers(PHONE, hash).execute().body();
    }

    /** Opens the caller-ID list from the toolbar and taps the row with the text. */
    private void pickCallerId(Activity home, String row) throws Exception {
        home.findViewById(R.id.rl_callerid).performClick();
        TestBackend.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.lv_callerid_data);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (((TextView) item.findViewById(R.id.tv_callerid_new)).getText().toString().equals(row)) {
                item.performClick();
                TestBackend.settle();
                return;
            }
        }
        throw new AssertionError("no caller-ID row " + row);
    }

    @Test
    public void toolbarShowsBalanceAndCallerIdChoiceReachesServer() throws Exception {
        ApiService api = ApiClient.getClient().create(ApiService.class);
        api.purchaseNumber(PHONE, hash, "442071234501", "1").execute();
        api.confirmPurchase(PHONE, hash, "442071234501").execute();   // 3.00 + 1.00 fee off 12.50

        Activity home = TestBackend.launch();
        TestBackend.settle();
        assertTrue(home instanceof HomeScreenActivity);
        assertEquals("$8.50", text(home, R.id.tv_common_balance));
        assertEquals("No Caller ID", text(home, R.id.tv_calletid));

        pickCallerId(home, "+44 20 7123 4501");
        assertEquals("+44 20 7123 4501", text(home, R.id.tv_calletid));
        assertEquals("442071234501", new PhonePrefs(home).getString("IN_CALL_CALLER_ID"));
        assertTrue(didNumbers().toString().contains("\"callerId\":\"442071234501\""));

        pickCallerId(home, "No Caller ID");
        assertEquals("No Caller ID", text(home, R.id.tv_calletid));
        assertEquals("", new PhonePrefs(home).getString("IN_CALL_CALLER_ID"));
        assertFalse(didNumbers().toString().contains("\"callerId\":\"442071234501\""));

        pickCallerId(home, "+Add a new number!");
        assertEquals(DNDNumbersActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
