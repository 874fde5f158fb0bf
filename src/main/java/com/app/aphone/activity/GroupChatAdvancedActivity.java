/*
 * A group's chat (extras "Sender" = the group id, "IS_GROUP" true), opened from a group message
 * notification. It is the chat screen of ChatAdvancedActivity, which lists and sends the group's
 * messages when IS_GROUP is true and offers no call.
 */
package com.app.aphone.activity;

public class GroupChatAdvancedActivity extends ChatAdvancedActivity {
}
