/*
 * Tests buying a number: the country and city pickers, a purchase from the caller-ID picker with
 * its success dialog, a refused low-balance purchase and a refused confirmation. Its static
 * helpers are shared with the owned-number tests. api and hash call the server as the signed-in
 * app does, owned reads the account's numbers, fakeBackend swaps in a failing server, and settle
 * waits for the backend and then a frame. setUp only starts the backend; each test signs in with
 * its own balance, which hash needs.
 */
package com.app.aphone.did.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.aphone.R;
import com.app.aphone.activity.HomeScreenActivity;
import com.app.aphone.activity.ZoneSelectActivityForDIDNumber;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.api.ApiClient;
import app.api.ApiService;
import app.contacts.DatabaseFacade;
import app.util.AppUtils;
import app.util.PhonePrefs;
import model.DidNumber;
import testutil.TestBackend;

/** Zone -> city -> number list, purchase with its success dialog, and the refused low-balance purchase. */
@RunWith(RobolectricTestRunner.class)
public class NumberPurchaseTest {

    /**
     * The account every test here signs in as; the owned-number tests use it too.
     */
    static final String PHONE = "+447700900005";

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    static ApiService api() {
        return ApiClient.getClient().create(ApiService.class);
    }

    static String hash() throws Exception {
        // Built from the stored phone number and random id, so it matches the server only after a
        // sign-in.
        return AppUtils.hashPassword(DatabaseFacade.getPhoneNumber() + DatabaseFacade.getRandomId());
    }

    /** The server's data.message array of the account's numbers, read through the app's own client. */
    static JsonArray owned() throws Exception {
        return api().getDidNumbers(PHONE, hash()).execute().body()
                .getAsJsonObject("data").getAsJsonArray("message");
    }

    /**
     * Points the app's REST client at a server that answers api/[name] with the status and an error,
     * and any other request with 200 and a null data.message; the next test's start points it back.
     */
    static HttpServer fakeBackend(String name, int status) throws Exception {
        // Port 0 lets the system pick a free port on the loopback address; the port it picked is
        // read back from getAddress below.
        HttpServer fake = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        fake.createContext("/", ex -> {
            // Matches by path suffix, so the failure hits the named endpoint whatever prefix the
            // client puts before it.
            boolean fail = ex.getRequestURI().getPath().endsWith("/" + name);
            byte[] body = (fail ? "{\"error\":{\"message\":\"Server error\"}}" : "{\"data\":{\"message\":null}}")
                    .getBytes(StandardCharsets.UTF_8);
            // The body's byte length is sent as the content length.
            ex.sendResponseHeaders(fail ? status : 200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        fake.start();
        // Keeps the current host, replaces the port with the fake's, and drops any path after it
        // so requests go to the fake's root.
        ApiClient.BASE_URL = "http://" + URI.create(ApiClient.BASE_URL).getHost() + ":" + fake.getAddress().getPort() + "/";
        return fake;
    }

    static void settle() throws Exception {
        TestBackend.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // a frame: layout, spinner selection
    }

    /** The texts of the rows' text view textId, after a layout pass. */
    static List<String> rows(RecyclerView rv, int textId) {
        // A zero spec measures as unspecified. Laying out in a 1000 by 2000 box then makes the
        // list create a child view for each row that fits, and only those rows are returned.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            texts.add(((TextView) rv.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    static List<String> rows(RecyclerView rv) {
        return rows(rv, R.id.tv_number_item);
    }

    @Test
    public void pickCountryAndCityListsNumbersForSale() throws Exception {
        TestBackend.signIn(PHONE, 50);
        DNDNumbersActivity mine = Robolectric.buildActivity(DNDNumbersActivity.class).setup().get();
        settle();
        mine.findViewById(R.id.btn_add).performClick();
        DIDNumbersLISTActivity list = Robolectric.buildActivity(DIDNumbersLISTActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        settle();

        // The list screen starts the zone picker on its own during setup, so its intent is taken
        // without a click.
        Intent toZone = shadowOf(list).getNextStartedActivity();
        ZoneSelectActivityForDIDNumber zone = Robolectric.buildActivity(ZoneSelectActivityForDIDNumber.class, toZone).setup().get();
        assertNull(mine.getSupportActionBar());   // each draws its own header only
        assertNull(list.getSupportActionBar());
        assertNull(zone.getActionBar());
        ((EditText) zone.findViewById(R.id.search_country)).setText("united s");
        ListView zones = zone.findViewById(R.id.listViewZone);
        // The search text leaves exactly one zone.
        assertEquals(1, zones.getAdapter().getCount());
        zones.performItemClick(zones.getAdapter().getView(0, null, zones), 0, 0);
        assertTrue(zone.isFinishing());
        // Robolectric does not deliver results, so the zone's result code and intent are handed to
        // the list screen by hand.
        shadowOf(list).receiveResult(toZone, shadowOf(zone).getResultCode(), shadowOf(zone).getResultIntent());
        settle();

        assertEquals("United States", ((TextView) list.findViewById(R.id.tv_country_name)).getText().toString());
        assertNotNull("the zone's flag", ((ImageView) list.findViewById(R.id.iv_flag)).getDrawable());
        Spinner cities = list.findViewById(R.id.city_spinner);
        // Three entries: "All" first and two named cities after it.
        assertEquals(3, cities.getAdapter().getCount());
        assertEquals("All", cities.getAdapter().getItem(0));
        RecyclerView rv = list.findViewById(R.id.rv_numbers);
        // With "All" selected, both numbers for sale are listed.
        assertEquals(List.of("12125550101", "13105550102"), rows(rv));

        ((EditText) list.findViewById(R.id.et_search)).setText("los");
        // Typing filters the rows; clearing the text next restores the full list before the
        // spinner is used.
        assertEquals(List.of("13105550102"), rows(rv));
        ((EditText) list.findViewById(R.id.et_search)).setText("");

        cities.setSelection(2);   // New York
        // The spinner's selection reaches the list only after settle runs a frame.
        settle();
        assertEquals("New York", cities.getSelectedItem());
        assertEquals(List.of("12125550101"), rows(rv));

        rv.getChildAt(0).performClick();
        Intent toPurchase = shadowOf(list).getNextStartedActivity();
        assertEquals(PurchaseDIDNumberActivity.class.getName(), toPurchase.getComponent().getClassName());
        // The tapped number travels to the purchase screen as a DidNumber parcelable under
        // DIDData.
        assertEquals("12125550101", toPurchase.<DidNumber>getParcelableExtra("DIDData").getNumber());
    }

    /** The number for sale as the list screen hands it to the purchase screen. */
    static Intent purchaseIntent(String country, String number) throws Exception {
        // Fetches the country's numbers for sale with a null city, turns each JSON entry into a
        // DidNumber with Gson, and returns the purchase screen's intent for the matching one.
        JsonArray forSale = api().getAvailableNumbers(PHONE, hash(), country, null).execute().body()
                .getAsJsonObject("data").getAsJsonArray("message");
        for (int i = 0; i < forSale.size(); i++) {
            DidNumber n = new Gson().fromJson(forSale.get(i), DidNumber.class);
            if (n.getNumber().equals(number)) {
                return new Intent(RuntimeEnvironment.getApplication(), PurchaseDIDNumberActivity.class).putExtra("DIDData", n);
            }
        }
        // Fails the test rather than returning null when the number is not offered.
        throw new AssertionError(number + " is not for sale");
    }

    @Test
    public void buyFromCallerIdPickerThenHomeListsIt() throws Exception {
        TestBackend.signIn(PHONE, 50);
        ActivityController<HomeScreenActivity> homeScreen = Robolectric.buildActivity(HomeScreenActivity.class).setup();
        HomeScreenActivity home = homeScreen.get();
        settle();
        home.findViewById(R.id.rl_callerid).performClick();
        RecyclerView picker = ShadowDialog.getLatestDialog().findViewById(R.id.lv_callerid_data);
        // Before buying, the picker has only the two fixed entries; the second one opens the
        // my-numbers screen.
        assertEquals(List.of("No Caller ID", "+Add a new number!"), rows(picker, R.id.tv_callerid_new));
        picker.getChildAt(1).performClick();
        assertEquals(DNDNumbersActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        ShadowDialog.getLatestDialog().dismiss();

        Activity buy = Robolectric.buildActivity(PurchaseDIDNumberActivity.class, purchaseIntent("GB", "442071234501")).setup().get();
        assertNull(((PurchaseDIDNumberActivity) buy).getSupportActionBar());
        settle();
        // With a balance of 50, choosing the monthly option buys the number at once and shows the
        // success dialog read below.
        buy.findViewById(R.id.monthly_option).performClick();
        settle();
        assertEquals("$ 4.0", ((TextView) buy.findViewById(R.id.total_text)).getText().toString());

        AlertDialog success = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(success.isShowing());
        // DND turned on from the success dialog reaches the server before ok closes the screen.
        success.findViewById(R.id.dnd_select_iv).performClick();
        settle();
        JsonObject bought = owned().get(0).getAsJsonObject();
        assertEquals("442071234501", bought.get("number").getAsString());
        assertEquals(0, bought.get("status").getAsInt());      // confirmed
        assertEquals(0, bought.get("dnd").getAsInt());         // DND on from the success dialog

        success.findViewById(R.id.success_purchase_ok).performClick();
        // Ok returns RESULT_OK and finishes the purchase screen.
        assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
        assertTrue(buy.isFinishing());

        homeScreen.pause().resume();   // back home: the caller-ID list is fetched again
        settle();
        home.findViewById(R.id.rl_callerid).performClick();
        picker = ShadowDialog.getLatestDialog().findViewById(R.id.lv_callerid_data);
        List<String> callerIds = rows(picker, R.id.tv_callerid_new);
        // Three entries now: the bought number first, then the two fixed ones.
        assertEquals(3, callerIds.size());
        assertEquals("442071234501", callerIds.get(0).replaceAll("\\D", ""));
    }

    @Test
    public void lowBalanceIsRefusedAndTheTopUpStaysUnpaid() throws Exception {
        // A balance of 1 cannot cover the yearly price, so the screen selects a store top-up
        // instead of buying.
        TestBackend.signIn(PHONE, 1);
        Activity buy = Robolectric.buildActivity(PurchaseDIDNumberActivity.class, purchaseIntent("US", "12125550101")).setup().get();
        settle();
        View yearly = buy.findViewById(R.id.yearly_option);
        yearly.performClick();
        settle();

        // Reads selectedSku directly: rech.25 is the top-up chosen for this price.
        assertEquals("the top-up for the price is opened", "rech.25", ((PurchaseDIDNumberActivity) buy).selectedSku.getSku());
        assertEquals(0, owned().size());
        // Nothing was bought, no pending top-up was saved, no screen was started, and the result
        // stays cancelled.
        assertTrue(AppUtils.getPendingPurchases(buy).isEmpty());
        assertNull(shadowOf(buy).getNextStartedActivity());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(buy).getResultCode());
    }

    /** A purchase whose confirmation the server refuses (500) is not shown as bought nor saved as the caller ID. */
    @Test
    public void failedConfirmationIsNotShownAsBought() throws Exception {
        TestBackend.signIn(PHONE, 50);
        // Built before the fake takes over, because it needs the real server's list of numbers for
        // sale.
        Intent intent = purchaseIntent("GB", "442071234501");
        // Only requests ending in /confirmpurchase fail with 500; every other request answers 200.
        HttpServer fake = fakeBackend("confirmpurchase", 500);
        Activity buy = Robolectric.buildActivity(PurchaseDIDNumberActivity.class, intent).setup().get();
        settle();
        buy.findViewById(R.id.monthly_option).performClick();
        settle();
        // Stopped once the purchase attempt has settled.
        fake.stop(0);

        // The in-call caller ID stays empty, so the unconfirmed number was not saved as it.
        assertEquals("", new PhonePrefs(buy).getString("IN_CALL_CALLER_ID"));
        assertEquals("Something went wrong please try again later",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.editText2)).getText().toString());
    }
}
