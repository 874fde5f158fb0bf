package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.TestStore;
import com.app.aphone.R;
import com.app.aphone.activity.HomeScreenActivity;
import com.app.aphone.activity.InAppPurchaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import api.GroupApi;
import app.contacts.ContactSyncManager;
import app.contacts.DatabaseFacade;
import purchase.PurchaseRecord;
import testutil.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    private static final String PHONE = "+447700900011";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestBackend.start();
    }

    /**
     * The server works out the hash itself from the random id it hands out at sign-in; the app's
     * hash of phone number + stored random id must be what it accepts, also after the password
     * update that the home screen sends once after sign-in (old and new hash of the same id).
     */
    @Test
    public void passwordHashIsWhatTheBackEndAccepts() throws Exception {
        AtomicReference<String> code = new AtomicReference<>();
        new GroupApi().registerUser("GB", PHONE, "1000", false, code::set, "");
        TestBackend.settleUntil(() -> code.get() != null);
        new GroupApi().signInWithPin(code.get(), PHONE, "1000");
        TestBackend.settleUntil(() -> !DatabaseFacade.getRandomId().isEmpty());

        String randomId = DatabaseFacade.getRandomId();
        assertTrue(GroupApi.login(PHONE, randomId));
        assertFalse(GroupApi.login(PHONE, randomId + "0"));

        ContactSyncManager manager = new ContactSyncManager();
        manager.updatePassword("not-" + randomId, "other");    // wrong old hash: refused, nothing changes
        manager.updatePassword(randomId, randomId);
        GroupApi.worker.submit(() -> { }).get();
        assertEquals(randomId, DatabaseFacade.getRandomId());
        assertTrue(GroupApi.login(PHONE, randomId));
        assertFalse(GroupApi.login(PHONE, "other"));
    }

    /**
     * A paid purchase that could not be consumed stays pending; after a forced logout and a
     * restart the home screen finds it, has it verified and credited, and drops it from the list.
     */
    @Test
    public void pendingPurchaseSurvivesRestart() throws Exception {
        TestBackend.signIn(PHONE, 0);
        InAppPurchaseActivity shop = Robolectric.buildActivity(InAppPurchaseActivity.class).setup().get();
        ListView products = shop.findViewById(R.id.lv_recharge_products);
        TestBackend.settleUntil(() -> products.getAdapter() != null);
        // The test plays the store: rech.10 is paid, but the store has lost it before the consume.
        TestStore.pay("rech.10", "tok-1");
        products.performItemClick(null, 2, 2);
        TestStore.clear();
        TestBackend.settle();   // the store refuses the consume: nothing is verified yet
        assertEquals(1, AppUtils.getPendingPurchases(app).size());

        // Forced logout clears "MyPrefs"; then the process restarts and prefs are read from disk.
        app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().clear().commit();
        Context.class.getMethod("reloadSharedPreferences").invoke(app);
        ArrayList<PurchaseRecord> pending = AppUtils.getPendingPurchases(app);
        assertEquals(1, pending.size());
        assertEquals("tok-1", pending.get(0).getPurchaseToken());
        assertEquals("rech.10", pending.get(0).getSku());
        assertEquals(10, pending.get(0).getAmount());
        assertEquals(PHONE, pending.get(0).getUsername());

        TestBackend.signIn(PHONE, 0);
        TestBackend.server.recordPayment("tok-1", 10);
        ActivityController<HomeScreenActivity> home = Robolectric.buildActivity(HomeScreenActivity.class).setup();
        TestBackend.settleUntil(() -> AppUtils.getPendingPurchases(app).isEmpty());
        assertEquals(0, AppUtils.getPendingPurchases(app).size());

        home.pause().resume();
        TextView balance = home.get().findViewById(R.id.tv_common_balance);
        TestBackend.settleUntil(() -> balance.getText().toString().equals("$10.00"));
        assertEquals("$10.00", balance.getText().toString());
    }
}
