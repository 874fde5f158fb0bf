/*
 * A change to a group waiting to be sent: the group id and the texts about its name, status and
 * picture changes.
 */
package group;

public class GroupUpdate {

    public final String groupId;
    public final String nameText;
    public final String statusText;
    public final String pictureText;

    public GroupUpdate(String groupId, String nameText, String statusText, String pictureText) {
        this.groupId = groupId;
        this.nameText = nameText;
        this.statusText = statusText;
        this.pictureText = pictureText;
    }
}
