/*
 * Gives callers in this package static pass-throughs to CallDatabase, so they can query and write
 * storage without holding any state. Almost every method returns the Cursor from the matching
 * CallDatabase query unchanged. The caller owns that Cursor and must close it, as
 * ContactSyncManager and GroupManager do after reading the first row. A few methods read string
 * settings and turn them into booleans, and only the exact value "1" counts as true.
 */
package app.contacts;

import android.database.Cursor;
import android.graphics.Bitmap;

import com.cacore.googleproto.IamLiveProto;

import storage.CallDatabase;
import state.AppState;

public class DatabaseFacade {

    /**
     * Uses the same test as ContactSyncManager.isLoggedIn. A stored status of "1" means active,
     * and AppState.forceLogout overrides it and writes "0" back on every call.
     */
    public static boolean isSessionActive() {

        boolean active = false;

        String userStatus = CallDatabase.readSetting("setings_loginstatus");
        if(userStatus.equals("1")) {
            active = true;
        }

        if (AppState.forceLogout) {
            CallDatabase.writeSetting("setings_loginstatus", "0");
            active = false;
        }

        return(active);
    }

    public static String getRandomId() {

        return(CallDatabase.readSetting("setings_randomid"));
    }

    /**
     * Like the other query wrappers, this adds no filtering or null handling of its own.
     */
    public static Cursor queryRawContacts(String first, String second) {

        return(CallDatabase.queryRawContacts(first, second));
    }

    public static Cursor queryByKey(String key) {

        return(CallDatabase.queryByKey(key));
    }

    public static Cursor queryByActiveFlag(String key, boolean flag) {

        return(CallDatabase.queryByActiveFlag(key, flag));

    }

    public static Cursor queryFlaggedRows(String key, boolean flag) {

        return(CallDatabase.queryFlaggedRows(key, flag));
    }

    public static Cursor queryByTwoKeys(String first, String second) {

        return(CallDatabase.queryByTwoKeys(first, second));
    }

    public static Cursor queryByKeyPair(String first, String second) {

        return(CallDatabase.queryByKeyPair(first, second));
    }

    public static Cursor queryAll(String key) {

        return(CallDatabase.queryAll(key));
    }

    public static Cursor queryDefault() {

        return(CallDatabase.queryDefault());
    }

    /**
     * Any stored value other than exactly "1" reads as not signed up.
     */
    public static boolean isAlreadySignedUp() {

        String status = CallDatabase.readSetting("setings_isalreadysignedup");

        boolean alreadySignedUp = false;

        if (status.equals("1"))
            alreadySignedUp = true;

        return(alreadySignedUp);
    }

    public static Cursor queryBetween(String first, String second) {

        return(CallDatabase.queryBetween(first, second));
    }

    public static Cursor queryOne(String key) {

        return(CallDatabase.queryOne(key));
    }

    public static Cursor queryAllEntries() {

        return(CallDatabase.queryAllEntries());
    }

    public static Cursor queryMatchingEntries() {

        return(CallDatabase.queryMatchingEntries());
    }

    /**
     * Writes go straight through with no caching here, so later reads see whatever CallDatabase
     * stored.
     */
    public static void storeValue (String first, String second, int value) {

        CallDatabase.storeValue(first, second, value);
    }

    /**
     * Marked deprecated, so callers still compile against it but get a warning.
     */
    @Deprecated
    public static void storeIntValue(String key, int value) {

        CallDatabase.storeIntValue(key, value);
    }

    /**
     * Only forwards the reset, because this class holds nothing that needs clearing.
     */
    public static void resetDatabase() {

        CallDatabase.resetDatabase();
    }

    public static void storeKeyValue(String key, String value) {

        CallDatabase.storeKeyValue(key, value);
    }

    public static void deleteEntry(String key) {

        CallDatabase.deleteEntry(key);
    }

    public static void removeEntry(String key) {

        CallDatabase.removeEntry(key);
    }

    public static Cursor queryByActiveState(boolean flag) {

        return(CallDatabase.queryByActiveState(flag));
    }

    public static Cursor queryPairFiltered(String first, String second) {

        return(CallDatabase.queryPairFiltered(first, second));
    }

    public static Cursor queryLatest() {

        return(CallDatabase.queryLatest());
    }

    public static Cursor queryRange(String first, String second) {

        return(CallDatabase.queryRange(first, second));
    }

    public static Cursor queryCombined(String first, String second) {

        return(CallDatabase.queryCombined(first, second));
    }

    public static Cursor queryByAnyKey(String key) {

        return(CallDatabase.queryByAnyKey(key));
    }

    /**
     * Passes the ordinals of the four media chat types, so stored type values are matched by enum
     * position. Reordering those enum constants would change which rows match.
     */
    public static Cursor queryMediaMessages() {

        return(CallDatabase.queryMediaMessages(IamLiveProto.chatType.E_IMAGE.ordinal(),
                IamLiveProto.chatType.E_VIDEO.ordinal(),
                IamLiveProto.chatType.E_DOCUMENT.ordinal(),
                IamLiveProto.chatType.E_AUDIO.ordinal()));
    }

    public static Cursor queryByContactNumber(String number) {

        return(CallDatabase.queryByContactNumber(number));
    }

    public static Cursor queryByState(boolean flag) {

        return(CallDatabase.queryByState(flag));
    }

    public static Cursor queryByStateFlag(boolean flag) {

        return(CallDatabase.queryByStateFlag(flag));
    }

    public static Cursor queryMatching(String first, String second) {

        return(CallDatabase.queryMatching(first, second));
    }

    public static Cursor queryByName(String name) {

        return(CallDatabase.queryByName(name));
    }

    public static Cursor queryByTypeCount(String first, String second, int count) {

        return(CallDatabase.queryByTypeCount(first, second, count));
    }

    public static Cursor queryLinked(String first, String second) {

        return(CallDatabase.queryLinked(first, second));
    }

    public static Cursor queryByOptions(String first, String second, boolean flag) {

        return(CallDatabase.queryByOptions(first, second, flag));
    }

    public static Cursor queryLastMatch(String first, String second) {

        return(CallDatabase.queryLastMatch(first, second));
    }

    /**
     * GroupManager calls this with column "group_id" to load a group's name, description and
     * picture key.
     */
    public static Cursor queryByColumn(String column, String value) {

        return(CallDatabase.queryByColumn(column, value));
    }

    public static Bitmap loadBitmap(String key) {

        return(CallDatabase.loadBitmap(key));
    }

    /**
     * Returns the stored value for a key. GroupManager uses it to compare a group's current
     * picture id with a new one.
     */
    public static String getSetting(String key) {

        return(CallDatabase.getSetting(key));
    }

    public static String getValueForKey(String key) {

        return(CallDatabase.getValueForKey(key));
    }

    public static Cursor queryMatchingPair(String first, String second) {

        return(CallDatabase.queryMatchingPair(first, second));
    }

    /**
     * Reads the same setting that ContactSyncManager.saveContacts compares against to skip the
     * user's own number.
     */
    public static String getPhoneNumber() {

        return(CallDatabase.readSetting("setings_phoneNumber"));
    }
}
