/*
 * Wraps the app's SharedPreferences file "MyPrefs" (the file HomeScreenActivity clears on forced
 * logout). getString gives "" and getBoolean false for a key never written. The static flags are
 * one-shot signals between screens: a number screen raises callerIdRefresh / numberRefresh /
 * dndRefresh after it bought, deleted or changed a number, and HomeScreenActivity resets each one
 * on resume and reloads its caller-ID list.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.List;

import model.DidNumber;

public class PhonePrefs {

    private static final String PREFS_NAME = "MyPrefs";

    public static boolean callerIdRefresh;
    public static boolean numberRefresh;
    public static boolean dndRefresh;
    public static boolean flagE;
    public static boolean flagF;

    private final SharedPreferences preferences;

    public PhonePrefs(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void putString2(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return(preferences.getString(key, ""));
    }

    public void putBoolean2(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return(preferences.getBoolean(key, false));
    }

    /** Stores the user's own numbers as JSON under "phoneNumbers". */
    public void savePhoneNumbers(List<DidNumber> numbers) {
        putString2("phoneNumbers", new Gson().toJson(numbers));
    }
}
