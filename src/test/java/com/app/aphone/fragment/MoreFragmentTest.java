package com.app.aphone.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.aphone.R;
import com.app.aphone.activity.BalanceTransferActivity;
import com.app.aphone.activity.CallRatesActivity;
import com.app.aphone.activity.DialpadActivity;
import com.app.aphone.activity.HomeScreenActivity;
import com.app.aphone.activity.InAppPurchaseActivity;
import com.app.aphone.activity.MoreActivity;
import com.app.aphone.activity.TransactionHistoryActivity;
import com.app.aphone.did.activities.DNDNumbersActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import testutil.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

    private static final String PHONE = "+447700900001";
    private Activity home;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        TestBackend.signIn(PHONE, 5);
        home = TestBackend.launch();
        TestBackend.settle();
    }

    /** The screen a tap started; the one-second tap guard is let pass first. */
    private String started(Activity from, Runnable tap) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap.run();
        Intent next = shadowOf(from).getNextStartedActivity();
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction() + " " + next.getData();
    }

    @Test
    public void accountTabShowsNumberVersionAndOpensItsRows() throws Exception {
        ViewPager pager = home.findViewById(R.id.viewpager);
        pager.setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(4).getView();
        assertEquals(PHONE, ((TextView) page.findViewById(R.id.tv_ph_more)).getText().toString());
        String version = home.getPackageManager().getPackageInfo(home.getPackageName(), 0).versionName;
        assertEquals("APhone " + version, ((TextView) page.findViewById(R.id.app_version)).getText().toString());
        assertEquals("Online", ((TextView) page.findViewById(R.id.tv_status_online)).getText().toString());

        ListView rows = page.findViewById(R.id.more_list);
        String[] screens = {DNDNumbersActivity.class.getName(), BalanceTransferActivity.class.getName(),
                TransactionHistoryActivity.class.getName(), CallRatesActivity.class.getName(),
                Intent.ACTION_VIEW + " https://support.example/faqs"};
        for (int i = 0; i < screens.length; i++) {
            final int row = i;
            assertEquals(screens[i], started(home, () -> rows.performItemClick(null, row, row)));
        }
        assertEquals(InAppPurchaseActivity.class.getName(), started(home, () -> page.findViewById(R.id.buy_credits_layout).performClick()));

        // not registered yet: the number rows wait
        HomeScreenActivity.registrationStatus = "Not Registered";
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(home).clearNextStartedActivities();
        rows.performItemClick(null, 0, 0);
        assertEquals("Please wait until you are registered", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        page.findViewById(R.id.ivCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(PHONE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(PHONE + " Copied", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.ll_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Do you really want to Logout?", ((TextView) confirm.findViewById(R.id.tv_alert_message)).getText().toString());
        confirm.findViewById(R.id.btn_alert_cancel).performClick();
        assertFalse(confirm.isShowing());
        assertFalse(home.isFinishing());

        assertEquals(DialpadActivity.class.getName(), started(home, () -> page.findViewById(R.id.dialpad).performClick()));
        assertTrue(home.isFinishing());
    }

    @Test
    public void logoutAsksAgainAfterTheScreenWasRecreatedWithItsDialogOpen() throws Exception {
        ActivityController<HomeScreenActivity> screen = Robolectric.buildActivity(HomeScreenActivity.class).setup();
        screen.get().findViewById(R.id.ll_logout).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        screen.recreate();
        assertFalse(first.isShowing());
        screen.get().findViewById(R.id.ll_logout).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        second.findViewById(R.id.btn_alert_cancel).performClick();
    }

    @Test
    public void toolbarMoreOpensTheSameAccountPage() throws Exception {
        assertEquals(MoreActivity.class.getName(), started(home, () -> home.findViewById(R.id.ll_more).performClick()));
        Activity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        assertEquals(PHONE, ((TextView) more.findViewById(R.id.tv_ph_more)).getText().toString());
        assertEquals(5, ((ListView) more.findViewById(R.id.more_list)).getAdapter().getCount());
    }
}
