/*
 * The contact sync that ContactSyncManager.setContactReadMode and SyncHelper run
 * (AppState.contactSyncService): reads the phone numbers of the device contacts through
 * ContactsContract into ContactEntry items, hands them to ContactSyncManager.saveContacts (which
 * stores the new ones and uploads them when the user is logged in), then marks the contacts as read
 * (setings_contactsread "1"). It needs the READ_CONTACTS permission; without it nothing is read.
 */
package app.contacts;

import android.database.Cursor;
import android.provider.ContactsContract;

import com.cacore.services.CACommonService;

import java.util.ArrayList;

import api.ErrorReporter;
import model.ContactEntry;
import state.AppState;
import storage.CallDatabase;

public class ContactSyncService implements AppState.ContactSyncService {

    @Override
    public void runSync() {

        ArrayList<ContactEntry> contacts = new ArrayList<>();

        try (Cursor cursor = CACommonService.appContext.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.LABEL,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.STARRED},
                null, null, null)) {

            while (cursor != null && cursor.moveToNext()) {

                String number = cursor.getString(0);
                if (number == null)
                    continue;

                int type = cursor.getInt(2);
                String nativeType = ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                        CACommonService.appContext.getResources(), type, cursor.getString(3)).toString();

                // The number is kept without spaces, dashes or brackets, so the same number written
                // two ways is stored once.
                contacts.add(new ContactEntry(number.replaceAll("[^+0-9]", ""), cursor.getString(1), type,
                        nativeType, 0, cursor.getString(4), "", cursor.getInt(5) == 1));
            }

        } catch (Exception e) {

            ErrorReporter.logError(e);
            return;
        }

        if (new ContactSyncManager().saveContacts(contacts))
            CallDatabase.writeSetting("setings_contactsread", "1");
    }
}
