/*
 * The actions of the local broadcasts (LocalBroadcastManager) between the VoIP client, the push
 * handler and the screens. Each constant has its own value; a sender and its listeners use the
 * same constant. Extras: LOGIN_RESPONSE, ACTION_REGISTRATION, connectionResponse and
 * RECHARGE_RESULT carry "RESULT" ("success" or other); SIGNUP_RESPONSE carries "RESULT" and int
 * "retcode"; INIT_RESPONSE "RESULT" and int "RESULTCODE"; ACTION_CALL_ENDED the call data
 * (dstmumber, srcnumber, callid, endStatus, endReason).
 */
package app.sdk;

public class IntentActions {

    public static final String LOGIN_RESPONSE = "com.app.aphone.action.LOGIN_RESPONSE";
    public static final String SIGNUP_RESPONSE = "com.app.aphone.action.SIGNUP_RESPONSE";
    public static final String INIT_RESPONSE = "com.app.aphone.action.INIT_RESPONSE";
    public static final String STOP_PROGRESS = "com.app.aphone.action.STOP_PROGRESS";
    public static final String ACTION_REGISTRATION = "com.app.aphone.action.REGISTRATION";
    public static final String connectionResponse = "com.app.aphone.action.CONNECTION_RESPONSE";
    public static final String networkError = "com.app.aphone.action.NETWORK_ERROR";
    public static final String chatEvent = "com.app.aphone.action.CHAT_EVENT";

    public static final String ACTION_CALL_STATE = "com.app.aphone.action.CALL_STATE";
    public static final String ACTION_CALL_ENDED = "com.app.aphone.action.CALL_ENDED";
    public static final String ACTION_MISSED_CALL = "com.app.aphone.action.MISSED_CALL";
    public static final String ACTION_CALL_LOG_CHANGED = "com.app.aphone.action.CALL_LOG_CHANGED";
    public static final String ACTION_CALL_LOG_CLEARED = "com.app.aphone.action.CALL_LOG_CLEARED";
    public static final String ACTION_CONTACTS_CHANGED = "com.app.aphone.action.CONTACTS_CHANGED";

    public static final String RECHARGE_RESULT = "com.app.aphone.action.RECHARGE_RESULT";
    public static final String CLEAR_CONSUMED = "com.app.aphone.action.CLEAR_CONSUMED";
}
