/*
 * Exercises the local store directly, without a back end, with cursors read by column name. It
 * covers four areas: contacts saved through ContactSyncManager and read back through
 * DatabaseFacade's queries, call-log listing and deletion, key-value settings, and the session
 * check. The session check depends on both the stored login status and the static
 * AppState.forceLogout flag.
 */
package app.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import app.util.AppUtils;
import model.ContactEntry;
import state.AppState;
import storage.CallDatabase;

/** The local store as the screens reach it through DatabaseFacade. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseFacadeTest {

    private static final String OWN = "+447700900001";
    private static final String ANN = "+447700900002";
    private static final String BOB = "+447700900003";

    @Before
    public void setUp() {
        // AppUtils gets the Robolectric application before any store access in the tests.
        AppUtils.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // forceLogout is static, so it is reset after each test to keep a failed assertion from
        // carrying a forced logout into the next test.
        AppState.forceLogout = false;
    }

    private static String text(Cursor c, String column) {
        // getColumnIndexOrThrow fails on a misspelled column name instead of returning -1 and
        // reading a wrong column.
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    @Test
    public void contactSavedBySyncIsReadBack() {
        // The user's own number is stored first so saveContacts can recognise it and leave it out
        // of the contacts.
        CallDatabase.writeSetting("setings_phoneNumber", OWN);
        // Only this entry passes true as its last argument, and only its row later reads back with
        // contact_isfavorite = 1.
        ContactEntry ann = new ContactEntry(ANN, "Ann", 2, "Mobile", 0, "7", "", true);
        ContactEntry own = new ContactEntry(OWN, "Me", 2, "Mobile", 0, "8", "", false);
        ContactEntry bob = new ContactEntry(BOB, "Bob", 1, "Home", 0, "9", "", false);
        assertTrue(new ContactSyncManager().saveContacts(new ArrayList<>(Arrays.asList(ann, own, bob))));
        // A number already stored is skipped, not stored twice or renamed.
        assertTrue(new ContactSyncManager().saveContacts(new ArrayList<>(Arrays.asList(
                new ContactEntry(ANN, "Annie", 2, "Mobile", 0, "7", "", false)))));

        Cursor c = DatabaseFacade.queryByContactNumber(ANN);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("Ann", text(c, "contact_name"));
        assertEquals("Mobile", text(c, "contactnativetype"));
        assertEquals(1, c.getInt(c.getColumnIndexOrThrow("contact_isfavorite")));
        assertEquals(0, c.getInt(c.getColumnIndexOrThrow("isacinquired")));   // not signed in: not uploaded
        c.close();

        c = DatabaseFacade.queryByContactNumber(OWN);
        assertEquals("the user's own number is not a contact", 0, c.getCount());
        c.close();

        c = DatabaseFacade.queryByStateFlag(false);
        // Two rows come back: the two saved contacts, Ann and Bob. The own number was never
        // stored.
        assertEquals(2, c.getCount());
        c.close();

        // Filtering on contact_isfavorite = 1 returns Ann's row alone.
        c = DatabaseFacade.queryByTypeCount("contact_name", "contact_isfavorite", 1);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(ANN, text(c, "contact_number"));
        c.close();
    }

    @Test
    public void callLogListedAllMissedAndDeletedByNumber() {
        // The ascending timestamps 1000 to 4000 fix the order, so c4 is newest and c1 oldest.
        CallDatabase.insertCallLog("Ann", ANN, "MISSED PSTN CALL", 1000, "00:00", "", "c1");
        CallDatabase.insertCallLog("Bob", BOB, "OUTGOING PSTN CALL", 2000, "01:10", "", "c2");
        CallDatabase.insertCallLog("Ann", ANN, "INCOMING PSTN CALL", 3000, "00:42", "", "c3");
        CallDatabase.insertCallLog("Bob", BOB, "MISSED PSTN CALL", 4000, "00:00", "", "c4");

        Cursor all = DatabaseFacade.queryLatest();
        assertEquals(4, all.getCount());
        all.moveToFirst();
        assertEquals("newest first", "c4", text(all, "calllog_callid"));
        all.close();

        // The missed-call query also runs newest first: c4 (time 4000), then c1 (time 1000).
        Cursor missed = DatabaseFacade.queryRange("calllog_dir", "MISSED PSTN CALL");
        assertEquals(2, missed.getCount());
        missed.moveToFirst();
        assertEquals("c4", text(missed, "calllog_callid"));
        missed.moveToNext();
        assertEquals("c1", text(missed, "calllog_callid"));
        missed.close();

        Cursor annsCalls = DatabaseFacade.queryPairFiltered("calllog_number", ANN);
        assertEquals(2, annsCalls.getCount());
        annsCalls.close();

        // Given a column and a value, storeKeyValue removes the call-log rows whose calllog_number
        // matches. Ann's two calls go, and the list shrinks from 4 to 2, both Bob's.
        DatabaseFacade.storeKeyValue("calllog_number", ANN);
        all = DatabaseFacade.queryLatest();
        assertEquals(2, all.getCount());
        while (all.moveToNext()) {
            assertEquals(BOB, text(all, "calllog_number"));
        }
        all.close();

        // resetDatabase empties the call log completely.
        DatabaseFacade.resetDatabase();
        all = DatabaseFacade.queryLatest();
        assertEquals(0, all.getCount());
        all.close();
    }

    @Test
    public void settingWrittenAndRead() {
        assertEquals("never written reads as empty", "", DatabaseFacade.getPhoneNumber());

        // The second write replaces the first instead of adding a row. The value reads back as the
        // string "3".
        DatabaseFacade.storeIntValue("setings_statusprivacy", 2);
        DatabaseFacade.storeIntValue("setings_statusprivacy", 3);
        assertEquals("3", DatabaseFacade.getValueForKey("setings_statusprivacy"));
        Cursor c = DatabaseFacade.queryByKey("setings_statusprivacy");
        assertEquals("a key holds one value", 1, c.getCount());
        c.close();

        CallDatabase.writeSetting("setings_randomid", "r42");
        assertEquals("r42", DatabaseFacade.getRandomId());

        // The session counts as active only with setings_loginstatus "1" stored and forceLogout
        // false. Setting the flag makes the same stored status read as inactive.
        assertFalse(DatabaseFacade.isSessionActive());
        CallDatabase.writeSetting("setings_loginstatus", "1");
        assertTrue(DatabaseFacade.isSessionActive());
        AppState.forceLogout = true;
        assertFalse(DatabaseFacade.isSessionActive());
        AppState.forceLogout = false;
        assertFalse("a forced logout stays stored", DatabaseFacade.isSessionActive());
    }
}
