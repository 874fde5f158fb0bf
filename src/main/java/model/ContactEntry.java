/*
 * One contact handed to ContactSyncManager.saveContacts: number, name, contact type (an int
 * stored in contacttype), the native type text, 1 for an app user, the device contact id, the
 * SIP user name and the favourite mark.
 */
package model;

public class ContactEntry {

    private final String number;
    private final String name;
    private final int type;
    private final String nativeType;
    private final int appContact;
    private final String contactId;
    private final String sipUsername;
    private final boolean favorite;

    public ContactEntry(String number, String name, int type, String nativeType, int appContact,
                        String contactId, String sipUsername, boolean favorite) {
        this.number = number;
        this.name = name;
        this.type = type;
        this.nativeType = nativeType;
        this.appContact = appContact;
        this.contactId = contactId;
        this.sipUsername = sipUsername;
        this.favorite = favorite;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getNativeType() {
        return nativeType;
    }

    public int isAppContact() {
        return appContact;
    }

    public String getContactId() {
        return contactId;
    }

    public String getSipUsername() {
        return sipUsername;
    }

    public boolean isFavorite() {
        return favorite;
    }
}
