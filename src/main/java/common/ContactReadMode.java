/*
 * How the device contacts are read; ContactSyncManager stores DISABLE as 0,
 * READANDSYNCWITHSERVER as 1 and READ as 2 in native_contacts_auto_read.
 */
package common;

public enum ContactReadMode {
    DISABLE,
    READANDSYNCWITHSERVER,
    READ
}
