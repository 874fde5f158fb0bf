/*
 * Brings the local contacts up to date for a signed-up user (AppState.isSignedUp): unless reading
 * the device contacts is disabled (native_contacts_auto_read 0), the contact sync runs on the
 * calling thread.
 */
package core;

import state.AppState;
import storage.CallDatabase;

public class SyncHelper {

    public static void sync() {

        if (AppState.isSignedUp && CallDatabase.readIntSetting("native_contacts_auto_read") != 0) {

            AppState.contactSyncService.runSync();
        }
    }
}
