/*
 * The runtime permissions the app asks for at start: the contacts (the contact screens and the
 * call log read ContactsContract) and the phone state (incoming GSM call checks). READ_CONTACTS is
 * first, because HomeScreenActivity.onRequestPermissionsResult reads grantResults[0] as the
 * contacts answer.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {

    public static final int requestCode = 91;

    public static String[] allPermissions = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE
    };

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return(false);
            }
        }
        return(true);
    }

    /**
     * Asks for the permissions. When all are granted already, the platform answers at once, so
     * onRequestPermissionsResult (which starts the contacts read) runs on every start.
     */
    public static void requestPermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, allPermissions, requestCode);
    }
}
