/*
 * Message bookkeeping for the chat and contact adapters. processReceivedMessage is called each
 * time a received SMS whose status is 2, 3 or 4 (not yet read) is shown; it marks that row read
 * in the local store, so the next bind no longer passes it here.
 */
package app.contacts;

import storage.CallDatabase;

public class ContactRepository {

    public void processReceivedMessage(String smsId) {
        CallDatabase.markSmsRead(smsId, System.currentTimeMillis());
    }
}
