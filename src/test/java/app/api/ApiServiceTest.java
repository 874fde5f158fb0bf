/*
 * Drives the REST client against TestBackend. Each test first signs up through ApiService and
 * signs in with the username and password the reply returns. It then rebuilds the password hash
 * from the stored phone number and random id, and sends that hash with every later call. One test
 * covers the balance, city and number listings, and a purchase that is refused at zero balance and
 * then accepted after credit is added. The other checks that a hash built from a different secret
 * gets 401 or error replies and leaves the balance as it was.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.contacts.ContactSyncManager;
import app.contacts.DatabaseFacade;
import app.util.AppUtils;
import app.util.NetworkClient;
import retrofit2.Response;
import testutil.TestBackend;

/** The REST client and NetworkClient against the back-end replacement. */
@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {

    private static final String PHONE = "+447700900123";

    private ApiService api;

    /**
     * The back end is started before ApiClient builds the service, so every test talks to a
     * running TestBackend.
     */
    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        api = ApiClient.getClient().create(ApiService.class);
    }

    /**
     * The 200 check comes first because Retrofit leaves body() null on a non-2xx reply. A failed
     * call therefore fails on its status code instead of a NullPointerException, and the payload
     * returned is the array at data.message.
     */
    private static JsonArray list(Response<JsonObject> reply) {
        assertEquals(200, reply.code());
        return reply.body().getAsJsonObject("data").getAsJsonArray("message");
    }

    /**
     * Error replies come only through errorBody(). This reads it once as text and returns the
     * nested error.message string.
     */
    private static String error(Response<?> reply) throws Exception {
        return JsonParser.parseString(reply.errorBody().string()).getAsJsonObject()
                .getAsJsonObject("error").get("message").getAsString();
    }

    /** Signs up as HelpScreenActivity and the code check do, and returns the stored password hash. */
    private String signUp() throws Exception {
        // The sign-up call takes its full URL as its first argument. Its data object carries the
        // username and password that the PIN sign-in below needs.
        JsonObject data = api.firebaseSignupMail(ApiClient.BASE_URL + "api/firebasesignupmail", "idtoken",
                "user@example.org", PHONE, "United Kingdom", "482913", "android").execute().body().getAsJsonObject("data");
        assertTrue(new ContactSyncManager().signInWithPin(data.get("username").getAsString(), data.get("password").getAsString()));
        // The random id can arrive after signInWithPin returns. Waiting until it is non-empty
        // keeps the hash on the next lines from being built over an empty id.
        TestBackend.settleUntil(() -> !DatabaseFacade.getRandomId().isEmpty());
        assertEquals(PHONE, DatabaseFacade.getPhoneNumber());
        // The hash is hashPassword(phone + randomId). wrongHashIsRefused swaps the random id for
        // "other" to get a hash the server rejects.
        return AppUtils.hashPassword(DatabaseFacade.getPhoneNumber() + DatabaseFacade.getRandomId());
    }

    @Test
    public void signUpBalanceCitiesNumbersAndPurchase() throws Exception {
        String hash = signUp();
        assertEquals("0.00", TestBackend.serverBalance(PHONE, hash));

        List<String> cities = new ArrayList<>();
        list(api.getCities(PHONE, hash, "GB").execute()).forEach(c -> cities.add(c.getAsJsonObject().get("name").getAsString()));
        // The cities come back as exactly these two names, in this order.
        assertEquals(List.of("Leeds", "London"), cities);
        JsonArray forSale = list(api.getAvailableNumbers(PHONE, hash, "GB", "London").execute());
        assertEquals(2, forSale.size());
        String number = forSale.get(0).getAsJsonObject().get("number").getAsString();

        // With a balance of "0.00" the purchase is refused with a message, and no number is added
        // to the user's list.
        Response<JsonObject> refused = api.purchaseNumber(PHONE, hash, number, "0").execute();
        assertEquals("Unable to purchase the Number Due to Low Balance", error(refused));
        assertEquals(0, list(api.getDidNumbers(PHONE, hash).execute()).size());

        TestBackend.server.addAccount(PHONE, hash, 40);        // the user has topped up
        assertEquals(200, api.purchaseNumber(PHONE, hash, number, "0").execute().code());
        assertEquals("9.00", TestBackend.serverBalance(PHONE, hash));                    // 40 - (30 a year + 1 fee)
        JsonArray mine = list(api.getDidNumbers(PHONE, hash).execute());
        assertEquals(1, mine.size());
        assertEquals(number, mine.get(0).getAsJsonObject().get("number").getAsString());
        // The bought number leaves the listing, so London's offer drops from 2 numbers to 1.
        assertEquals(1, list(api.getAvailableNumbers(PHONE, hash, "GB", "London").execute()).size());
    }

    @Test
    public void wrongHashIsRefused() throws Exception {
        String hash = signUp();
        String wrong = AppUtils.hashPassword(PHONE + "other");
        assertEquals(401, api.getDidNumbers(PHONE, wrong).execute().code());
        assertEquals("Invalid username or password", error(api.getCities(PHONE, wrong, "GB").execute()));
        // This bypasses Retrofit and calls NetworkClient directly. The phone's leading '+' is
        // written as %2B and followed by the remaining digits.
        String reply = NetworkClient.get(ApiClient.BASE_URL + "api/getavailablebalance/%2B" + PHONE.substring(1) + "?password=" + wrong, false);
        assertFalse(reply.contains("balance"));
        TestBackend.server.addAccount(PHONE, hash, 40);
        assertEquals(401, api.purchaseNumber(PHONE, wrong, "442071234501", "0").execute().code());
        // The refused purchase charged nothing, because the balance read with the right hash is
        // still the 40 added above.
        assertEquals("40.00", TestBackend.serverBalance(PHONE, hash));
    }
}
