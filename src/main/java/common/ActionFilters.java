/*
 * Keys of the eight receiver class names that ContactSyncManager.storeSmsSettings stores, in the
 * order of the ReceiverList (CSUserJoined, CallReceiver, ChatReceiver,
 * CSGroupNotificationReceiver, CSCallMissed, PromotionalMessageReceiver,
 * LoginSomeWhereElseReceiver, CSSmsReceiver). PushMessageHandler uses the same value as the action
 * of the explicit broadcast and as the key that finds its receiver, so each named action below
 * equals the key of its receiver. smsEvent and contactEvent are local actions
 * that HomeScreenActivity listens for.
 */
package common;

public class ActionFilters {

    public static final String FIRST = "com.app.aphone.receiver.USER_JOINED";
    public static final String SECOND = "com.app.aphone.receiver.INCOMING_CALL";
    public static final String THIRD = "com.app.aphone.receiver.CHAT";
    public static final String FOURTH = "com.app.aphone.receiver.GROUP_NOTIFICATION";
    public static final String FIFTH = "com.app.aphone.receiver.CALL_MISSED";
    public static final String SIXTH = "com.app.aphone.receiver.PROMOTIONAL_MESSAGE";
    public static final String SEVENTH = "com.app.aphone.receiver.LOGIN_ELSEWHERE";
    public static final String EIGHTH = "com.app.aphone.receiver.SMS";

    public static final String userJoined = FIRST;
    public static final String incomingCall = SECOND;
    public static final String chatMessage = THIRD;
    public static final String groupNotification = FOURTH;
    public static final String callMissed = FIFTH;
    public static final String promotionalMessage = SIXTH;
    public static final String loginElsewhere = SEVENTH;
    public static final String smsReceived = EIGHTH;

    public static final String smsEvent = "com.app.aphone.action.SMS_EVENT";
    public static final String contactEvent = "com.app.aphone.action.CONTACT_EVENT";
}
