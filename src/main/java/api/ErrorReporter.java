/*
 * The VoIP client's start-up and update requests, and its error log. fetchInBackground starts the
 * client: the service checks the app's credentials (INIT_RESPONSE), the URL table is filled
 * ("getBrandPinUrlsRessuccess"), and a user who is already signed up is signed in again
 * (LOGIN_RESPONSE and ACTION_REGISTRATION). sendUpdate sends a profile or group change. Requests
 * run on GroupApi's worker thread.
 */
package api;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.IOException;

import app.contacts.DatabaseFacade;
import app.sdk.IntentActions;
import db.DatabaseHelper;
import model.ApiRequest;
import storage.CallDatabase;

public class ErrorReporter {

    private static final String TAG = "ErrorReporter";

    /**
     * Starts the client: the service checks the app's credentials (path = app id, method = app key,
     * and the request's server name and key) and the brand pin. INIT_RESPONSE reports RESULT
     * "success", or "failure" with RESULTCODE 13 (service not reachable, also networkError) or 0
     * (refused, also connectionResponse "failure"). On success the URL table is filled
     * ("getBrandPinUrlsRessuccess"), and a user already signed up on this device is signed in again:
     * LOGIN_RESPONSE and ACTION_REGISTRATION carry the result, and the stored login status follows it.
     */
    public void fetchInBackground(final String path, final int method, final String brandPin, final ApiRequest net) {

        GroupApi.worker.execute(() -> {
            try {
                JSONObject body = new JSONObject();
                body.put("appid", path);
                body.put("appkey", method);
                body.put("servername", net.getServerName());
                body.put("serverkey", net.getServerKey());
                body.put("brandpin", brandPin);

                if (!GroupApi.request("api/init", body).has("data")) {
                    GroupApi.send(GroupApi.result(IntentActions.INIT_RESPONSE, false).putExtra("RESULTCODE", 0));
                    GroupApi.send(GroupApi.result(IntentActions.connectionResponse, false));
                    return;
                }

                // The first read of the URL table creates and fills it.
                DatabaseHelper.getUrlCursor().close();
                GroupApi.send(new Intent("getBrandPinUrlsRessuccess"));

                GroupApi.send(GroupApi.result(IntentActions.INIT_RESPONSE, true));

                if (DatabaseFacade.isAlreadySignedUp()) {
                    boolean accepted = GroupApi.login(DatabaseFacade.getPhoneNumber(), DatabaseFacade.getRandomId());
                    CallDatabase.writeSetting("setings_loginstatus", accepted ? "1" : "0");
                    GroupApi.send(GroupApi.result(IntentActions.LOGIN_RESPONSE, accepted));
                    GroupApi.send(GroupApi.result(IntentActions.ACTION_REGISTRATION, accepted));
                }

            } catch (IOException e) {
                GroupApi.send(new Intent(IntentActions.networkError));
                GroupApi.send(GroupApi.result(IntentActions.INIT_RESPONSE, false).putExtra("RESULTCODE", 13));
            } catch (Exception e) {
                logError(e);
                GroupApi.send(GroupApi.result(IntentActions.INIT_RESPONSE, false).putExtra("RESULTCODE", 0));
            }
        });
    }

    /**
     * Sends a profile ("contact") or group ("creategroup", "editgroup") change. The back end
     * takes the picture id only when pictureChanged is set.
     */
    public void sendUpdate(String name, String status, String picId, String type, String groupId, int flag, boolean pictureChanged) {

        JSONObject body = new JSONObject();
        try {
            body.put("name", name);
            body.put("status", status);
            body.put("picid", picId);
            body.put("type", type);
            body.put("groupid", groupId);
            body.put("flag", flag);
            body.put("picturechanged", pictureChanged);
        } catch (Exception e) {
            logError(e);
        }
        GroupApi.post("api/update", body);
    }

    public static void logError(Exception e) {

        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static long getCurrentTime() {

        return(System.currentTimeMillis());
    }

    /**
     * Ends the work of a thread that prepared a Looper for the client: its Looper is quit. The main
     * thread's Looper is left alone.
     */
    public static void finish() {

        Looper looper = Looper.myLooper();
        if (looper != null && looper != Looper.getMainLooper())
            looper.quit();
    }
}
