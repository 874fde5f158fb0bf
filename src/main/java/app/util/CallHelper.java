/*
 * Starts calls from the call-log and contact screens. The app's VoIP client (api.GroupApi) has no
 * call method, so a call opens the one-to-one screen ChatAdvancedActivity for the number, with
 * the extras that screen reads ("Sender", "IS_GROUP" false) and "callType" telling it which call
 * was asked for ("PSTN", "audio" or "video"). It sets the made-a-call flag, so the call-log tab
 * reloads when it next resumes.
 */
package app.util;

import android.content.Context;
import android.content.Intent;

import com.app.aphone.R;
import com.app.aphone.activity.ChatAdvancedActivity;

public class CallHelper {

    public static void startCall(Context context, String number, String type) {
        new PhonePrefs(context).putBoolean2(context.getString(R.string.call_logs_pref_make_call), true);
        Intent intent = new Intent(context, ChatAdvancedActivity.class);
        intent.putExtra("Sender", number);
        intent.putExtra("IS_GROUP", false);
        intent.putExtra("callType", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startVideoCall(Context context, String number) {
        startCall(context, number, "video");
    }
}
