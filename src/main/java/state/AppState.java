/*
 * Process-wide state shared by the contact, group and push code: the logger, the clock used for
 * message and call times, the session flags, the brand pin and region in use, the own number
 * (from setings_phoneNumber), per-call data that push messages bring, and the group changes
 * waiting to be sent. contactSyncService is the reader of the device contacts that
 * ContactSyncManager.setContactReadMode starts (app.contacts.ContactSyncService).
 */
package state;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

import group.GroupUpdate;

public class AppState {

    /** Gives the current time in milliseconds. */
    public static class Clock {
        public long currentTime() {
            return(System.currentTimeMillis());
        }
    }

    /** Reads the device contacts into the local store. */
    public interface ContactSyncService {
        void runSync();
    }

    public static Logger logger = LoggerFactory.getLogger("aphone.state");
    public static Clock clock = new Clock();
    public static ContactSyncService contactSyncService = new app.contacts.ContactSyncService();

    public static boolean forceLogout;
    public static boolean isSignedUp;
    public static boolean authInProgress;
    public static String region;
    public static String brandPin;
    public static String phoneNumber;

    /** Call id to the caller's call context, and call id to the location JSON. */
    public static Map<String, String> callContexts = new HashMap<>();
    public static Map<String, String> callLocations = new HashMap<>();

    /** Group id to the change text waiting to be sent. */
    public static Map<String, GroupUpdate> groupUpdates = new HashMap<>();
}
