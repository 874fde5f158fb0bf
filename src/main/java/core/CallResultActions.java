/*
 * Local broadcast actions about call results. pstnCallAnswered is sent by PushMessageHandler when
 * an outgoing PSTN call ends, with extras returncode, message and callid.
 */
package core;

public class CallResultActions {

    public static final String pstnCallAnswered = "com.app.aphone.action.PSTN_CALL_ANSWERED";
}
