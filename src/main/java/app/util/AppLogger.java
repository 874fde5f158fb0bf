/*
 * The app's logger and the values the sign-in and registration steps share: the SDK credentials
 * that HomeScreenActivity and HelpScreenActivity pass to ContactSyncManager.fetchInBackground
 * (appId, appKey) and to the ApiRequest it carries (serverName, serverKey), the registration
 * retry counter, and what sign-up learnt about the user. The credentials' values are not in the
 * code; they start empty.
 */
package app.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppLogger {

    public static Logger logger = LoggerFactory.getLogger("aphone");

    public static String serverName = "";
    public static String serverKey = "";
    public static String appId = "";
    public static int appKey;

    public static int retryCount;
    public static String lastUsername;
    public static String lastPassword;

    public static String phoneNumber;
    public static String password;
    public static int pin;
    public static String randomUserName;
}
