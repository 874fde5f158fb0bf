/*
 * Told by ContactCursorAdapter when the user ticks or unticks a contact's number.
 */
package app.listener;

public interface ContactSelectionListener {

    void onContactSelected(String number);

    void onContactUnselected(String number);
}
