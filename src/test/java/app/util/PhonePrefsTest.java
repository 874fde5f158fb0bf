package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.aphone.R;
import com.app.aphone.activity.HomeScreenActivity;
import com.app.aphone.did.activities.DNDNumbersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.api.ApiClient;
import app.api.ApiService;
import testutil.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class PhonePrefsTest {

    private static final String PHONE = "+447700900021";
    private static final String NUMBER = "442071234501";

    /** The caller-ID choices the home screen shows, as one string of digits and words. */
    private static String callerIds(HomeScreenActivity home) {
        home.findViewById(R.id.rl_callerid).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.lv_callerid_data);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_callerid_new)).getText()).append('|');
        }
        dialog.dismiss();
        return shown.toString().replaceAll("[ ()+-]", "");
    }

    /** Deleting a number on the numbers screen refreshes the home screen's caller-ID list on return. */
    @Test
    public void refreshFlagSetByNumberScreenIsSeenByHome() throws Exception {
        TestBackend.start();
        TestBackend.signIn(PHONE, 100);
        String hash = AppUtils.hashPassword(PHONE + "rid" + PHONE);
        ApiService api = ApiClient.getClient().create(ApiService.class);
        assertTrue(api.purchaseNumber(PHONE, hash, NUMBER, "1").execute().isSuccessful());
        assertTrue(api.confirmPurchase(PHONE, hash, NUMBER).execute().isSuccessful());

        ActivityController<HomeScreenActivity> home = Robolectric.buildActivity(HomeScreenActivity.class).setup();
        TestBackend.settleUntil(() -> callerIds(home.get()).contains(NUMBER));
        String shown = callerIds(home.get());
        assertTrue(shown, shown.contains(NUMBER));
        home.pause().stop();

        ActivityController<DNDNumbersActivity> numbers = Robolectric.buildActivity(DNDNumbersActivity.class).setup();
        RecyclerView rows = numbers.get().findViewById(R.id.rv_numbers);
        TestBackend.settleUntil(() -> rows.getAdapter() != null);
        TestBackend.settle();   // the screen loads its list twice (create and resume)
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_number_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok).performClick();
        View empty = numbers.get().findViewById(R.id.tv_no_numbers);
        TestBackend.settleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        numbers.pause().stop().destroy();

        home.restart().resume();
        TestBackend.settleUntil(() -> !callerIds(home.get()).contains(NUMBER));
        assertFalse("each flag is seen once", PhonePrefs.numberRefresh || PhonePrefs.callerIdRefresh);
        shown = callerIds(home.get());
        assertFalse(shown, shown.contains(NUMBER));
        assertTrue(shown, shown.contains("NoCallerID"));
    }
}
