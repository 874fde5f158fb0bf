/*
 * Opens account-tab screens from a signed-in home screen and checks what they show against
 * balances the test server holds. setUp signs in with a balance of 20, builds the home screen,
 * keeps the view of its MoreFragment and then moves the clock on two seconds. openRow clicks a row
 * of that fragment's list, and opened() builds the activity the home screen asked for and lets
 * back-end calls finish. tearDown empties the store's static record of paid tokens, so a payment
 * made in one test cannot reach another.
 */
package com.app.aphone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.TestBackend.serverBalance;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.TestStore;
import com.app.aphone.R;
import com.app.aphone.fragment.MoreFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.api.ApiClient;
import app.api.ApiService;
import app.util.AppUtils;
import testutil.TestBackend;

/** The account tab's screens against the back-end replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private static final String PHONE = "+447700900201";
    /**
     * Rebuilt for each test by setUp.
     */
    private HomeScreenActivity home;
    /**
     * Stays null if no MoreFragment is attached; openRow would then fail on it.
     */
    private View more;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        TestBackend.signIn(PHONE, 20);
        home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        // Lets the home screen's first back-end calls finish before the fragments are searched.
        TestBackend.settle();
        // If more than one MoreFragment were attached, the last one found would win.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MoreFragment) more = f.getView();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // past the tap guard
    }

    @After
    public void tearDown() {
        // paidTokens lives in a static map, so it outlasts the test unless it is cleared.
        TestStore.clear();
    }

    /** Starts the screen the account tab just asked for. */
    private <T extends Activity> T opened(Class<T> screen) throws Exception {
        // Read from the home activity's own shadow, because the account tab starts screens through
        // it.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        // Settling after setup means the screen's server answers are applied before the test reads
        // its views.
        TestBackend.settle();
        return activity;
    }

    /**
     * Position and id are both the row index. The tests use row 1 for transfer, 2 for history and
     * 3 for rates.
     */
    private <T extends Activity> T openRow(int row, Class<T> screen) throws Exception {
        ListView rows = more.findViewById(R.id.more_list);
        rows.performItemClick(null, row, row);
        return opened(screen);
    }

    /**
     * Throws ClassCastException if the id does not name a TextView in the row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void callRatesListsTheServersRates() throws Exception {
        ListView list = openRow(3, CallRatesActivity.class).rateList;
        TestBackend.settleUntil(() -> list.getAdapter() != null);
        // The server's rate list has five entries; row 0 is checked field by field.
        assertEquals(5, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("United Kingdom", text(row, R.id.country_name));
        assertEquals("$0.02", text(row, R.id.tv_callrate_cost));
        assertEquals("500 Minutes per 10 USD", text(row, R.id.tv_minuts));
    }

    @Test
    public void balanceTransferRefusesBadAmountsAndMovesTheMoney() throws Exception {
        // The second account starts at 1, so a transfer of 7.50 leaves it at 8.50 while the sender
        // drops from 20 to 12.50.
        String other = "+447700900202";
        TestBackend.server.addAccount(other, "hash2", 1);
        BalanceTransferActivity screen = openRow(1, BalanceTransferActivity.class);
        screen.numberText.setText(other);
        View send = screen.findViewById(R.id.btn_transfer);
        // "" and "ten" are not numbers, so they get the invalid-amount message. 25 is a number but
        // exceeds the balance of 20, so it gets the low-balance message.
        String[] amounts = {"", "ten", "25"};
        int[] messages = {R.string.transfer_invalid_amount, R.string.transfer_invalid_amount, R.string.transfer_low_balance};
        for (int i = 0; i < amounts.length; i++) {
            screen.amountText.setText(amounts[i]);
            // Resetting the toasts before each click stops an earlier toast from passing for a
            // missing one; amounts[i] names the failing case.
            ShadowToast.reset();
            send.performClick();
            assertEquals(amounts[i], screen.getString(messages[i]), ShadowToast.getTextOfLatestToast());
        }
        // None of the refused attempts reached the server: the balance is still 20.00.
        assertEquals("20.00", serverBalance(PHONE, BalanceTransferActivity.passwordHash()));

        screen.amountText.setText("7.50");
        send.performClick();
        // The transfer answer comes back asynchronously, so the test waits for the label instead
        // of settling once.
        TestBackend.settleUntil(() -> screen.balanceText.getText().toString().equals("$12.50"));
        assertEquals("12.50", serverBalance(PHONE, BalanceTransferActivity.passwordHash()));
        assertEquals("8.50", serverBalance(other, "hash2"));
        assertEquals("$12.50", screen.balanceText.getText().toString());
        assertEquals("Transferred 7.50 to " + other, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void transactionHistoryIsNewestFirst() throws Exception {
        ApiService api = ApiClient.getClient().create(ApiService.class);
        String hash = BalanceTransferActivity.passwordHash();
        // The history then holds two charges: 20 − 4 = 16 for the number, then 16 − 3 = 13 for the
        // extension.
        assertEquals(200, api.purchaseNumber(PHONE, hash, "442071234501", "1").execute().code());
        assertEquals(200, api.extendNumber(PHONE, hash, "442071234501", "1").execute().code());
        ListView list = openRow(2, TransactionHistoryActivity.class).transactionList;
        TestBackend.settleUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        // Newest first, so the extension, made second, is row 0, and its second line ends with the
        // balance left after it, $13.00.
        assertEquals("Extension of 442071234501   $-3.00", text(newest, android.R.id.text1));
        assertTrue(text(newest, android.R.id.text2).endsWith(" $13.00"));
        assertEquals("Number 442071234501   $-4.00", text(list.getAdapter().getView(1, null, list), android.R.id.text1));
    }

    @Test
    public void buyingCreditFailsUnpaidAndCreditsAPaidPurchase() throws Exception {
        more.findViewById(R.id.buy_credits_layout).performClick();
        // peek leaves the intent queued, so opened() on the next line can still take it.
        Intent next = shadowOf(home).peekNextStartedActivity();
        assertEquals("MoreActivity", next.getStringExtra("ComingFrom"));
        InAppPurchaseActivity screen = opened(InAppPurchaseActivity.class);
        TestBackend.settleUntil(() -> screen.productList.getAdapter() != null);
        assertEquals(5, screen.productList.getAdapter().getCount());
        // Row 2 reads as sku, then price.
        assertEquals("rech.10   $10.00", screen.productList.getAdapter().getItem(2));

        // No token is in the store yet, so this purchase must fail and leave the balance at 20.00.
        screen.productList.performItemClick(null, 2, 2);
        TestBackend.settle();
        assertEquals("Recharge failed please try again", ShadowToast.getTextOfLatestToast());
        assertEquals("20.00", serverBalance(PHONE, BalanceTransferActivity.passwordHash()));

        // Both sides are needed: the store must hold the token and the server must know the
        // payment before the credit goes through.
        TestStore.pay("rech.10", "token-10");
        TestBackend.server.recordPayment("token-10", 10);
        screen.productList.performItemClick(null, 2, 2);
        // 20 + 10 = 30; the label is awaited because the credit arrives asynchronously.
        TestBackend.settleUntil(() -> screen.balanceText.getText().toString().equals("$30.00"));
        assertEquals("30.00", serverBalance(PHONE, BalanceTransferActivity.passwordHash()));
        assertEquals("$30.00", screen.balanceText.getText().toString());
        assertEquals("Balance credited with 10.00", ShadowToast.getTextOfLatestToast());
        // A credited purchase must not stay in the pending list.
        assertTrue(AppUtils.getPendingPurchases(screen).isEmpty());
    }
}
