/*
 * Static helpers shared by the screens. hashPassword makes the password that every server request
 * carries: the SHA-256 of the phone number followed by the random id, as lowercase hex. The
 * pending purchase list keeps Play purchases that the back end has not verified yet; it is stored
 * as JSON in its own preferences file, so the "MyPrefs" clear at forced logout does not lose an
 * unverified purchase. No font file ships with the app, so the typeface getters hand out the
 * platform's sans-serif faces.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.format.DateFormat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;

import app.api.ApiClient;
import com.cacore.services.CACommonService;
import purchase.PurchaseRecord;

public class AppUtils {

    private static final String PURCHASES_FILE = "PendingPurchases";
    private static final String PURCHASES_KEY = "pendingPurchases";

    /**
     * Shares the application context with the store and the VoIP client, and reads the back end address setting, so the REST client and the URLs built on it point at
     * the configured server.
     */
    public static void initialize(Context context) {
        CACommonService.appContext = context.getApplicationContext();
        ApiClient.init(context);
        ApiUrls.refresh();
    }

    /** Called after a successful sign-in; only logged. */
    public static void onLoginCompleted() {
        AppLogger.logger.info("Login completed");
    }

    /** SHA-256 of the text as lowercase hex, e.g. of phone number + random id. */
    public static String hashPassword(String text) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return(hex.toString());
    }

    /** The purchases waiting for verification; an empty list when none are stored. */
    public static ArrayList<PurchaseRecord> getPendingPurchases(Context context) {
        String json = context.getSharedPreferences(PURCHASES_FILE, Context.MODE_PRIVATE).getString(PURCHASES_KEY, "");
        ArrayList<PurchaseRecord> records = null;
        if (!json.isEmpty()) {
            records = new Gson().fromJson(json, new TypeToken<ArrayList<PurchaseRecord>>() {}.getType());
        }
        return(records == null ? new ArrayList<PurchaseRecord>() : records);
    }

    public static void savePendingPurchases(Context context, ArrayList<PurchaseRecord> records) {
        context.getSharedPreferences(PURCHASES_FILE, Context.MODE_PRIVATE).edit()
                .putString(PURCHASES_KEY, new Gson().toJson(records)).commit();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return(info != null && info.isConnected());
    }

    /** Reads the whole stream as UTF-8 text. */
    public static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return(out.toString("UTF-8"));
    }

    /** The display name of the device contact with this number, or null if there is none. */
    public static String findContactByNumber(String number, Context context) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String name = null;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        return(name);
    }

    /** An app-to-app (audio) call to the number. */
    public static void callContact(Context context, String number) {
        CallHelper.startCall(context, number, "audio");
    }

    /** The time-of-day pattern that follows the device's 12/24-hour setting. */
    public static String getDateFormat(Context context) {
        return(DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm a");
    }

    /** The photo of the device contact, or null if it has none. */
    public static Bitmap loadContactPhoto(Context context, long contactId) {
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactId));
        InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
        if (in == null) {
            return(null);
        }
        return(BitmapFactory.decodeStream(in));
    }

    public static void logException(Exception e) {
        AppLogger.logger.error("Exception", e);
    }

    public static Typeface getRegularTypeface(Context context) {
        return(Typeface.create("sans-serif", Typeface.NORMAL));
    }

    public static Typeface getLightTypeface(Context context) {
        return(Typeface.create("sans-serif-light", Typeface.NORMAL));
    }

    public static Typeface getTypefaceMedium(Context context) {
        return(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }

    public static Typeface getBoldTypeface(Context context) {
        return(Typeface.create("sans-serif", Typeface.BOLD));
    }

    public static Typeface getButtonTypeface(Context context) {
        return(getTypefaceMedium(context));
    }

    public static Typeface getTabTypeface(Context context) {
        return(getTypefaceMedium(context));
    }

    public static Typeface getPrimaryTypeface(Context context) {
        return(getRegularTypeface(context));
    }

    public static Typeface getSecondaryTypeface(Context context) {
        return(getLightTypeface(context));
    }

    public static Typeface getTertiaryTypeface(Context context) {
        return(getLightTypeface(context));
    }

    public static Typeface getTextTypeface(Context context) {
        return(getRegularTypeface(context));
    }

    public static Typeface getHeaderTypeface(Context context) {
        return(getTypefaceMedium(context));
    }

    public static Typeface getTitleTypeface(Context context) {
        return(getTypefaceMedium(context));
    }

    public static Typeface getBodyTypeface(Context context) {
        return(getRegularTypeface(context));
    }

    public static Typeface getTypeface(Context context) {
        return(getRegularTypeface(context));
    }

    public static Typeface loadTypeface(Context context) {
        return(getRegularTypeface(context));
    }

    public static Typeface loadDefaultTypeface(Context context) {
        return(getRegularTypeface(context));
    }
}
