/*
 * The app's local SQLite store: settings, contacts, app users, the own profile, call log, SMS, chat
 * messages, promotional messages, unique ids, groups and images, one table each. Everything is
 * static, as DatabaseFacade, ContactSyncManager, GroupManager and PushMessageHandler call it. The
 * database is opened on first use with CACommonService.appContext, the application context that
 * the rest of the app also reads system services through. Values always go in as selection or
 * insert arguments; column names come from the callers' code.
 */
package storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cacore.services.CACommonService;

import java.util.HashMap;

public class CallDatabase {

    /**
     * Each row is a table name followed by its column definitions. Every table also gets an _id
     * key, which the CursorAdapters that show these rows need.
     */
    private static final String[][] TABLES = {
            {"settings", "settingkey TEXT UNIQUE", "settingvalue TEXT"},
            {"nativecontacts"},
            {"contacts", "contact_id TEXT", "contact_name TEXT", "contact_number TEXT", "isAppContact INTEGER",
                    "rawnumber TEXT", "isdirectcontact INTEGER", "contacttype INTEGER", "contactsusername TEXT",
                    "contactstatus TEXT", "contactspicid TEXT", "contactsuserid TEXT", "contactsimagefilepath TEXT",
                    "contactsthumbpath TEXT", "contact_isfavorite INTEGER", "contact_sipusername TEXT",
                    "contact_ispinned INTEGER", "contact_customsortorder TEXT",
                    "contact_customsortorderupdatetime INTEGER", "contactnativetype TEXT",
                    "contact_isstatus_contact INTEGER", "contact_previous_status_selected_list INTEGER",
                    "contact_previous_status_except_list INTEGER", "isacinquired INTEGER"},
            {"contactorgroup", "contactorgroup_id TEXT", "contactorgroup_name TEXT", "contactorgroup_number TEXT",
                    "contactorgroup_status TEXT", "contactorgroup_type TEXT", "contactorgroup_desc INTEGER DEFAULT 0"},
            {"appusers", "allsmobilenumber TEXT", "allsProfilePicId TEXT", "allsPresenceStatusMsg TEXT"},
            {"profile", "sProfilePicId TEXT"},
            {"calllog", "calllog_name TEXT", "calllog_number TEXT", "calllog_dir TEXT", "calllog_time INTEGER",
                    "calllog_duration TEXT", "callog_from_did_number TEXT", "calllog_callid TEXT"},
            {"sms", "sms_id TEXT", "sms_message TEXT", "sms_destination_number TEXT", "sms_time INTEGER",
                    "sms_status INTEGER", "sms_issender INTEGER", "sms_isreply INTEGER", "sms_oldsmsid TEXT",
                    "sms_fromnumber TEXT", "sms_contactname TEXT", "sms_receivedtime INTEGER", "sms_readtime INTEGER",
                    "sms_isread INTEGER", "sms_ismultidevicemessage INTEGER", "sms_messageid TEXT"},
            {"chatmessages", "chat_id TEXT", "chat_message TEXT", "chat_time INTEGER", "chat_status INTEGER",
                    "chat_issender INTEGER", "chat_isgroup INTEGER", "chat_number TEXT", "chat_groupid TEXT",
                    "chat_type INTEGER", "chat_filepath TEXT", "chat_thumbnailurl TEXT", "chat_contenttype TEXT",
                    "chat_filename TEXT", "chat_filesize INTEGER", "chat_ismine INTEGER", "chat_replyid TEXT",
                    "chat_caption TEXT", "chat_captioncontenttype TEXT", "chat_isforward INTEGER"},
            {"promotionalmessages", "promotionalmessageid TEXT", "promotionalmessageapi TEXT",
                    "promotionalmessagetype TEXT", "promotionalmessagemessage TEXT",
                    "promotionalmessageusernotified TEXT", "promotionalmessageread TEXT DEFAULT '0'"},
            {"uniqueids", "uniqueidcategory TEXT", "uniqueid1 TEXT", "uniqueid2 TEXT", "uniqueid3 TEXT",
                    "uniqueidstatus INTEGER"},
            {"chatgroups", "group_id TEXT", "group_name TEXT", "group_dec TEXT", "group_profile_pic TEXT"},
            {"images", "imageid TEXT", "imagefilepath TEXT", "imagefilethumbnailpath TEXT", "imagedata BLOB"}
    };

    /** The 21 values of insertDefaultSettingsRow go to nativecontacts_1 ... nativecontacts_21. */
    private static final int NATIVE_CONTACT_COLUMNS = 21;

    /** Column name to the table that holds it, so the lookups by column find their table. */
    private static final HashMap<String, String> TABLE_OF = new HashMap<>();

    static {
        for (String[] table : TABLES) {
            for (int i = 1; i < table.length; i++) {
                TABLE_OF.put(table[i].split(" ")[0], table[0]);
            }
        }
    }

    private static class Helper extends SQLiteOpenHelper {

        private final Context context;

        Helper(Context context) {
            super(context, "calldatabase.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            for (String[] table : TABLES) {

                StringBuilder sql = new StringBuilder("CREATE TABLE " + table[0] + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");

                for (int i = 1; i < table.length; i++) {
                    sql.append(", ").append(table[i]);
                }

                if (table[0].equals("nativecontacts")) {
                    for (int i = 1; i <= NATIVE_CONTACT_COLUMNS; i++) {
                        sql.append(", nativecontacts_").append(i);
                    }
                }

                db.execSQL(sql.append(")").toString());
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static Helper helper;

    /**
     * Opens the database with CACommonService.appContext, and again if that context has been
     * replaced by a new one.
     */
    private static synchronized SQLiteDatabase database() {

        if (helper == null || helper.context != CACommonService.appContext) {
            helper = new Helper(CACommonService.appContext);
        }

        return(helper.getWritableDatabase());
    }

    private static Cursor rows(String column, String value, String orderBy) {

        return(database().query(TABLE_OF.get(column), null, column + " = ?", new String[]{value}, null, null, orderBy));
    }

    private static String firstString(Cursor cursor) {

        String value = "";

        if (cursor.moveToFirst() && !cursor.isNull(0)) {
            value = cursor.getString(0);
        }

        cursor.close();

        return(value);
    }

    // ---- settings ----

    /**
     * Returns "" for a key that was never written, so callers can compare the result directly.
     */
    public static String readSetting(String key) {

        return(firstString(database().query("settings", new String[]{"settingvalue"}, "settingkey = ?", new String[]{key}, null, null, null)));
    }

    public static void writeSetting(String key, String value) {

        ContentValues cv = new ContentValues();
        cv.put("settingkey", key);
        cv.put("settingvalue", value);

        database().insertWithOnConflict("settings", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * A key that was never written reads as 0.
     */
    public static int readIntSetting(String key) {

        String value = readSetting(key);

        return(value.equals("") ? 0 : Integer.parseInt(value));
    }

    public static void writeIntSetting(String key, int value) {

        writeSetting(key, String.valueOf(value));
    }

    /**
     * Stores a receiver class name under its ActionFilters key; getClassName reads it back.
     */
    public static void storeSetting(String key, String value) {

        writeSetting(key, value);
    }

    public static String getClassName(String actionKey) {

        return(readSetting(actionKey));
    }

    public static String getValueForKey(String key) {

        return(readSetting(key));
    }

    public static void storeIntValue(String key, int value) {

        writeIntSetting(key, value);
    }

    public static Cursor queryByKey(String key) {

        return(rows("settingkey", key, null));
    }

    public static void deleteEntry(String key) {

        database().delete("settings", "settingkey = ?", new String[]{key});
    }

    /**
     * Has a row while the stored login status is "1".
     */
    public static Cursor queryLogin() {

        return(database().query("settings", null, "settingkey = ? AND settingvalue = ?",
                new String[]{"setings_loginstatus", "1"}, null, null, null));
    }

    public static boolean isDatabaseReady() {

        try {
            return(database().isOpen());
        } catch (Exception e) {
            return(false);
        }
    }

    public static Cursor queryNativeContacts() {

        return(database().query("nativecontacts", null, null, null, null, null, null));
    }

    public static void insertDefaultSettingsRow(int v1, String v2, String v3, int v4, String v5, String v6, String v7,
                                                String v8, String v9, String v10, String v11, String v12, String v13,
                                                String v14, int v15, String v16, String v17, String v18, String v19,
                                                String v20, String v21) {

        Object[] values = {v1, v2, v3, v4, v5, v6, v7, v8, v9, v10, v11, v12, v13, v14, v15, v16, v17, v18, v19, v20, v21};

        ContentValues cv = new ContentValues();
        for (int i = 0; i < values.length; i++) {
            cv.put("nativecontacts_" + (i + 1), String.valueOf(values[i]));
        }

        database().insert("nativecontacts", null, cv);
    }

    // ---- contacts ----

    public static Cursor queryByContactNumber(String number) {

        return(rows("contact_number", number, null));
    }

    /**
     * Returns "" when no contact has the number.
     */
    public static String getContactName(String number) {

        return(firstString(database().query("contacts", new String[]{"contact_name"}, "contact_number = ?", new String[]{number}, null, null, null)));
    }

    public static void insertContact(ContentValues cv) {

        database().insert("contacts", null, cv);
    }

    /**
     * Adds the contact to the contact-or-group list, typed "Contact" (or a group's type).
     */
    public static void insertSyncedContact(String contactId, String name, String number, String status, String type) {

        ContentValues cv = new ContentValues();
        cv.put("contactorgroup_id", contactId);
        cv.put("contactorgroup_name", name);
        cv.put("contactorgroup_number", number);
        cv.put("contactorgroup_status", status);
        cv.put("contactorgroup_type", type);

        database().insert("contactorgroup", null, cv);
    }

    /**
     * Sets an int column of the contact with this number.
     */
    public static void updateContactField(String entry, String column, int value) {

        ContentValues cv = new ContentValues();
        cv.put(column, value);

        database().update("contacts", cv, "contact_number = ?", new String[]{entry});
    }

    public static void storeValue(String entry, String column, int value) {

        updateContactField(entry, column, value);
    }

    /**
     * Sets an int column of the contact-or-group row with this number. The column comes first here.
     */
    public static void updateGroupFlag(String column, String entry, int value) {

        ContentValues cv = new ContentValues();
        cv.put(column, value);

        database().update("contactorgroup", cv, "contactorgroup_number = ?", new String[]{entry});
    }

    public static void removeEntry(String number) {

        database().delete("contacts", "contact_number = ?", new String[]{number});
    }

    /**
     * All contacts by name, or only the app's users when the flag is true.
     */
    public static Cursor queryByStateFlag(boolean appContactsOnly) {

        if (appContactsOnly) {
            return(rows("isAppContact", "1", "contact_name"));
        }

        return(database().query("contacts", null, null, null, null, null, "contact_name"));
    }

    public static Cursor queryByActiveState(boolean isAppContact) {

        return(rows("isAppContact", isAppContact ? "1" : "0", "contact_name"));
    }

    public static Cursor queryByState(boolean isStatusContact) {

        return(rows("contact_isstatus_contact", isStatusContact ? "1" : "0", "contact_name"));
    }

    /**
     * Contacts whose name holds the text, or also whose number holds it when the flag is true.
     */
    public static Cursor queryFlaggedRows(String text, boolean matchNumber) {

        String like = "%" + text + "%";

        if (matchNumber) {
            return(database().query("contacts", null, "contact_name LIKE ? OR contact_number LIKE ?",
                    new String[]{like, like}, null, null, "contact_name"));
        }

        return(database().query("contacts", null, "contact_name LIKE ?", new String[]{like}, null, null, "contact_name"));
    }

    /**
     * Contacts whose name holds the text, only the app's users when the flag is true.
     */
    public static Cursor queryByActiveFlag(String text, boolean appContactsOnly) {

        if (appContactsOnly) {
            return(database().query("contacts", null, "contact_name LIKE ? AND isAppContact = ?",
                    new String[]{"%" + text + "%", "1"}, null, null, "contact_name"));
        }

        return(queryFlaggedRows(text, false));
    }

    /**
     * Favourite contacts whose column holds the text.
     */
    public static Cursor queryByKeyPair(String text, String column) {

        return(database().query("contacts", null, column + " LIKE ? AND contact_isfavorite = ?",
                new String[]{"%" + text + "%", "1"}, null, null, "contact_name"));
    }

    /**
     * Rows whose column equals the value, ordered by orderColumn; ("contact_name",
     * "contact_isfavorite", 1) gives the favourites.
     */
    public static Cursor queryByTypeCount(String orderColumn, String column, int value) {

        return(rows(column, String.valueOf(value), orderColumn));
    }

    public static Cursor queryByName(String name) {

        return(rows("contact_name", name, null));
    }

    /**
     * Rows whose column contains the value when like is true, else equals it.
     */
    public static Cursor queryByOptions(String column, String value, boolean like) {

        if (like) {
            return(database().query(TABLE_OF.get(column), null, column + " LIKE ?", new String[]{"%" + value + "%"}, null, null, null));
        }

        return(rows(column, value, null));
    }

    /**
     * All rows of the table that holds the column, ordered by it.
     */
    public static Cursor queryAll(String column) {

        return(database().query(TABLE_OF.get(column), null, null, null, null, null, column));
    }

    // ---- lookups by column = value, on the table that holds the column ----

    public static Cursor queryMatching(String column, String value) {

        return(rows(column, value, null));
    }

    public static Cursor queryRawContacts(String column, String value) {

        return(rows(column, value, null));
    }

    public static Cursor queryMatchingPair(String column, String value) {

        return(rows(column, value, null));
    }

    public static Cursor queryByTwoKeys(String column, String value) {

        return(rows(column, value, null));
    }

    public static Cursor queryLinked(String column, String value) {

        return(rows(column, value, null));
    }

    public static Cursor queryCombined(String column, String value) {

        return(rows(column, value, null));
    }

    public static Cursor queryLastMatch(String column, String value) {

        return(database().query(TABLE_OF.get(column), null, column + " = ?", new String[]{value}, null, null, "_id DESC", "1"));
    }

    public static Cursor queryByColumn(String column, String value) {

        return(rows(column, value, null));
    }

    public static Cursor queryUniqueId(String column, String value) {

        return(rows(column, value, null));
    }

    public static Cursor queryCallLog(String column, String value) {

        return(rows(column, value, null));
    }

    public static Cursor queryPairFiltered(String column, String value) {

        return(rows(column, value, "calllog_time DESC"));
    }

    /**
     * The conversation rows in time order.
     */
    public static Cursor queryBetween(String column, String value) {

        return(rows(column, value, "sms_time"));
    }

    // ---- own profile ----

    public static Cursor queryDefault() {

        return(database().query("profile", null, null, null, null, null, null));
    }

    // ---- call log ----

    /**
     * Every call-log row, newest first.
     */
    public static Cursor queryLatest() {

        return(database().query("calllog", null, null, null, null, null, "calllog_time DESC"));
    }

    /**
     * The rows whose column equals the value, newest first; ("calllog_dir", "MISSED PSTN CALL")
     * gives the missed calls.
     */
    public static Cursor queryRange(String column, String value) {

        return(rows(column, value, "calllog_time DESC"));
    }

    public static Cursor queryByAnyKey(String text) {

        return(database().query("calllog", null, "calllog_number = ? OR calllog_name = ?",
                new String[]{text, text}, null, null, "calllog_time DESC"));
    }

    /**
     * Deletes the call-log rows whose column equals the value.
     */
    public static void storeKeyValue(String column, String value) {

        database().delete("calllog", column + " = ?", new String[]{value});
    }

    /**
     * Deletes the whole call log.
     */
    public static void resetDatabase() {

        database().delete("calllog", null, null);
    }

    public static void insertCallLog(String name, String number, String dir, long time, String duration, String didNumber, String callId) {

        ContentValues cv = new ContentValues();
        cv.put("calllog_name", name);
        cv.put("calllog_number", number);
        cv.put("calllog_dir", dir);
        cv.put("calllog_time", time);
        cv.put("calllog_duration", duration);
        cv.put("callog_from_did_number", didNumber);
        cv.put("calllog_callid", callId);

        database().insert("calllog", null, cv);
    }

    // ---- SMS ----

    public static Cursor queryAllEntries() {

        return(database().query("sms", null, null, null, null, null, "sms_time"));
    }

    public static Cursor queryOne(String smsId) {

        return(rows("sms_id", smsId, null));
    }

    /**
     * One row per conversation, the latest conversation first.
     */
    public static Cursor queryMatchingEntries() {

        return(database().query("sms", null, null, null, "sms_destination_number", null, "MAX(sms_time) DESC"));
    }

    public static void insertSms(String smsId, String message, String number, long sentTime, int status, int isSender,
                                 int isReply, String oldSmsId, String fromNumber, String contactName, long receivedTime,
                                 long readTime, int isRead, int isMultiDeviceMessage, String messageId) {

        ContentValues cv = new ContentValues();
        cv.put("sms_id", smsId);
        cv.put("sms_message", message);
        cv.put("sms_destination_number", number);
        cv.put("sms_time", sentTime);
        cv.put("sms_status", status);
        cv.put("sms_issender", isSender);
        cv.put("sms_isreply", isReply);
        cv.put("sms_oldsmsid", oldSmsId);
        cv.put("sms_fromnumber", fromNumber);
        cv.put("sms_contactname", contactName);
        cv.put("sms_receivedtime", receivedTime);
        cv.put("sms_readtime", readTime);
        cv.put("sms_isread", isRead);
        cv.put("sms_ismultidevicemessage", isMultiDeviceMessage);
        cv.put("sms_messageid", messageId);

        database().insert("sms", null, cv);
    }

    // ---- chat ----

    public static void insertChatMessage(String chatId, String message, long time, int status, int isSender, int isGroup,
                                         String number, String groupId, int chatType, String filePath, String thumbnailUrl,
                                         String contentType, String fileName, long fileSize, boolean mine, String replyId,
                                         String caption, String captionContentType, boolean isForward) {

        ContentValues cv = new ContentValues();
        cv.put("chat_id", chatId);
        cv.put("chat_message", message);
        cv.put("chat_time", time);
        cv.put("chat_status", status);
        cv.put("chat_issender", isSender);
        cv.put("chat_isgroup", isGroup);
        cv.put("chat_number", number);
        cv.put("chat_groupid", groupId);
        cv.put("chat_type", chatType);
        cv.put("chat_filepath", filePath);
        cv.put("chat_thumbnailurl", thumbnailUrl);
        cv.put("chat_contenttype", contentType);
        cv.put("chat_filename", fileName);
        cv.put("chat_filesize", fileSize);
        cv.put("chat_ismine", mine ? 1 : 0);
        cv.put("chat_replyid", replyId);
        cv.put("chat_caption", caption);
        cv.put("chat_captioncontenttype", captionContentType);
        cv.put("chat_isforward", isForward ? 1 : 0);

        database().insert("chatmessages", null, cv);
    }

    /**
     * The chat messages of the four given chat types (image, video, document, audio), in time
     * order.
     */
    public static Cursor queryMediaMessages(int image, int video, int document, int audio) {

        return(database().query("chatmessages", null, "chat_type IN (?, ?, ?, ?)",
                new String[]{String.valueOf(image), String.valueOf(video), String.valueOf(document), String.valueOf(audio)},
                null, null, "chat_time"));
    }

    // ---- promotional messages and unique ids ----

    public static void insertPromotionalMessage(String id, String api, String type, String message, String userNotified) {

        ContentValues cv = new ContentValues();
        cv.put("promotionalmessageid", id);
        cv.put("promotionalmessageapi", api);
        cv.put("promotionalmessagetype", type);
        cv.put("promotionalmessagemessage", message);
        cv.put("promotionalmessageusernotified", userNotified);

        database().insert("promotionalmessages", null, cv);
    }

    public static void insertUniqueId(String category, String id, String id2, String id3, int status) {

        ContentValues cv = new ContentValues();
        cv.put("uniqueidcategory", category);
        cv.put("uniqueid1", id);
        cv.put("uniqueid2", id2);
        cv.put("uniqueid3", id3);
        cv.put("uniqueidstatus", status);

        database().insert("uniqueids", null, cv);
    }

    // ---- groups and images ----

    /** Keeps a group the service holds for the user: its row is updated, or added when there is none. */
    public static void storeGroup(String groupId, String name, String description, String picture) {

        ContentValues cv = new ContentValues();
        cv.put("group_id", groupId);
        cv.put("group_name", name);
        cv.put("group_dec", description);
        cv.put("group_profile_pic", picture);

        if (database().update("chatgroups", cv, "group_id = ?", new String[]{groupId}) == 0)
            database().insert("chatgroups", null, cv);
    }

    public static void updateGroupColumn(String groupId, String column, String value) {

        ContentValues cv = new ContentValues();
        cv.put(column, value);

        database().update("chatgroups", cv, "group_id = ?", new String[]{groupId});
    }

    public static void updateImagePath(String key, String column, String value) {

        ContentValues cv = new ContentValues();
        cv.put(column, value);

        database().update("images", cv, "imageid = ?", new String[]{key});
    }

    public static void updateImageData(String key, String column, byte[] data) {

        ContentValues cv = new ContentValues();
        cv.put(column, data);

        database().update("images", cv, "imageid = ?", new String[]{key});
    }

    /**
     * Returns the image file path stored for a picture id, or "" when there is none.
     */
    public static String getSetting(String key) {

        return(firstString(database().query("images", new String[]{"imagefilepath"}, "imageid = ?", new String[]{key}, null, null, null)));
    }

    /**
     * Decodes the image bytes stored for a picture id; null when there are none.
     */
    public static Bitmap loadBitmap(String key) {

        Bitmap bitmap = null;

        Cursor cursor = database().query("images", new String[]{"imagedata"}, "imageid = ?", new String[]{key}, null, null, null);

        if (cursor.moveToFirst() && !cursor.isNull(0)) {
            byte[] data = cursor.getBlob(0);
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        }

        cursor.close();

        return(bitmap);
    }

    /** Marks a received SMS read: status 5, sms_isread 1 and the read time. */
    public static void markSmsRead(String smsId, long readTime) {

        ContentValues cv = new ContentValues();
        cv.put("sms_status", 5);
        cv.put("sms_isread", 1);
        cv.put("sms_readtime", readTime);

        database().update("sms", cv, "sms_id = ?", new String[]{smsId});
    }

    public static void deleteSms(String smsId) {

        database().delete("sms", "sms_id = ?", new String[]{smsId});
    }

    /** The one-to-one chat messages with the number, in time order. */
    public static Cursor queryChatWith(String number) {

        return(database().query("chatmessages", null, "chat_number = ? AND chat_isgroup = ?",
                new String[]{number, "0"}, null, null, "chat_time"));
    }

    public static void markPromotionsRead() {

        ContentValues cv = new ContentValues();
        cv.put("promotionalmessageread", "1");

        database().update("promotionalmessages", cv, null, null);
    }

    /** Sets the duration of the call-log row with the call id. */
    public static void updateCallDuration(String callId, String duration) {

        ContentValues cv = new ContentValues();
        cv.put("calllog_duration", duration);

        database().update("calllog", cv, "calllog_callid = ?", new String[]{callId});
    }
}
