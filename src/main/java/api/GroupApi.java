/*
 * The app's client of the VoIP service: sign-up, sign-in, contact upload and the group requests.
 * Each call queues its request to the back end (ApiClient.BASE_URL) on one worker thread and returns
 * at once; true means the request was queued. The answer reaches the screens as a local broadcast
 * (IntentActions) with the extra RESULT "success" or "failure". A successful sign-up or sign-in
 * stores the phone number and random id and marks the user as signed in.
 */
package api;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cacore.services.CACommonService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import app.api.ApiClient;
import app.contacts.DatabaseFacade;
import app.sdk.IntentActions;
import app.util.AppUtils;
import common.AuthCallback;
import state.AppState;
import storage.CallDatabase;

public class GroupApi {

    private static final String TAG = "GroupApi";

    /** All requests run here, one after the other, off the main thread. */
    public static final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "voip-client");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Checks the code sent for the number. On success the random id from the reply is stored with
     * the number and the user is signed in: LOGIN_RESPONSE and ACTION_REGISTRATION "success".
     */
    public boolean signInWithPin(final String pin, final String phoneNumber, final String brandPin) {

        worker.execute(() -> {
            try {
                JSONObject body = new JSONObject();
                body.put("username", phoneNumber);
                body.put("code", pin);
                body.put("brandpin", brandPin);

                JSONObject reply = request("api/verifypin", body);
                send(new Intent(IntentActions.STOP_PROGRESS));

                if (reply.has("data")) {
                    signedIn(phoneNumber, reply.getJSONObject("data").getString("randomid"));
                    send(result(IntentActions.LOGIN_RESPONSE, true));
                    send(result(IntentActions.ACTION_REGISTRATION, true));
                } else {
                    send(result(IntentActions.LOGIN_RESPONSE, false));
                }

            } catch (IOException e) {
                networkFailure(IntentActions.LOGIN_RESPONSE);
            } catch (Exception e) {
                ErrorReporter.logError(e);
                send(result(IntentActions.LOGIN_RESPONSE, false));
            }
        });

        return(true);
    }

    /**
     * Signs in to PSTN calling. The outcome is sent as ACTION_REGISTRATION.
     */
    public boolean loginPstn(final String user, final String password, String first, String second, final String brandPin, final long timestamp) {

        worker.execute(() -> {
            try {
                boolean accepted = login(user, password);
                send(result(IntentActions.ACTION_REGISTRATION, accepted));
            } catch (IOException e) {
                networkFailure(IntentActions.ACTION_REGISTRATION);
            } catch (Exception e) {
                ErrorReporter.logError(e);
                send(result(IntentActions.ACTION_REGISTRATION, false));
            }
        });

        return(true);
    }

    /**
     * Asks the service to send a verification code to the number. The outcome is SIGNUP_RESPONSE
     * with RESULT and retcode (the service's error code, 12 for an invalid number); on success the
     * callback, if any, gets the code on the main thread.
     */
    public boolean registerUser(final String country, final String phoneNumber, final String brandPin, final boolean sendPushId, final AuthCallback callback, final String userData) {

        worker.execute(() -> {
            try {
                JSONObject body = new JSONObject();
                body.put("username", phoneNumber);
                body.put("country", country);
                body.put("brandpin", brandPin);
                body.put("sendpushid", sendPushId);
                body.put("userdata", userData);

                JSONObject reply = request("api/signup", body);
                send(new Intent(IntentActions.STOP_PROGRESS));

                if (reply.has("data")) {
                    final String code = reply.getJSONObject("data").getString("code");
                    if (callback != null) {
                        new Handler(Looper.getMainLooper()).post(() -> callback.onCodeSent(code));
                    }
                    send(result(IntentActions.SIGNUP_RESPONSE, true));
                } else {
                    send(result(IntentActions.SIGNUP_RESPONSE, false)
                            .putExtra("retcode", reply.getJSONObject("error").optInt("code", 0)));
                }

            } catch (IOException e) {
                send(new Intent(IntentActions.STOP_PROGRESS));
                send(new Intent(IntentActions.networkError));
                send(result(IntentActions.SIGNUP_RESPONSE, false).putExtra("retcode", 13));
            } catch (Exception e) {
                ErrorReporter.logError(e);
                send(result(IntentActions.SIGNUP_RESPONSE, false));
            }
        });

        return(true);
    }

    /**
     * Signs a registered user in with number and password (the random id). On success they are
     * stored as after sign-up: LOGIN_RESPONSE and ACTION_REGISTRATION "success".
     */
    public boolean verifyCredentials(final String userId, final String pwd) {

        worker.execute(() -> {
            try {
                boolean accepted = login(userId, pwd);
                send(new Intent(IntentActions.STOP_PROGRESS));

                if (accepted) {
                    signedIn(userId, pwd);
                    send(result(IntentActions.LOGIN_RESPONSE, true));
                    send(result(IntentActions.ACTION_REGISTRATION, true));
                } else {
                    send(result(IntentActions.LOGIN_RESPONSE, false));
                }

            } catch (IOException e) {
                networkFailure(IntentActions.LOGIN_RESPONSE);
            } catch (Exception e) {
                ErrorReporter.logError(e);
                send(result(IntentActions.LOGIN_RESPONSE, false));
            }
        });

        return(true);
    }

    /**
     * Changes the account's password (random id) from oldPassword to newPassword; once the service
     * accepts, newPassword is the stored random id. The outcome is only logged.
     */
    public boolean updatePassword(final String oldPassword, final String newPassword) {

        worker.execute(() -> {
            try {
                String phoneNumber = DatabaseFacade.getPhoneNumber();

                JSONObject body = new JSONObject();
                body.put("username", phoneNumber);
                body.put("password", AppUtils.hashPassword(phoneNumber + oldPassword));
                body.put("newpassword", AppUtils.hashPassword(phoneNumber + newPassword));

                JSONObject reply = request("api/updatepassword", body);
                if (reply.has("data"))
                    CallDatabase.writeSetting("setings_randomid", newPassword);
                else
                    Log.w(TAG, "api/updatepassword refused: " + reply);

            } catch (Exception e) {
                ErrorReporter.logError(e);
            }
        });

        return(true);
    }

    /** Sends newly stored contact numbers of the given type to the service. */
    public void uploadContacts(ArrayList<String> numbers, int contactType) {

        JSONObject body = new JSONObject();
        try {
            body.put("numbers", TextUtils.join(",", numbers));
            body.put("type", contactType);
        } catch (Exception e) {
            ErrorReporter.logError(e);
        }
        post("api/uploadcontacts", body);
    }

    /** Asks the service to confirm the uploaded numbers. */
    public void confirmContacts(ArrayList<String> numbers) {

        JSONObject body = new JSONObject();
        try {
            body.put("numbers", TextUtils.join(",", numbers));
        } catch (Exception e) {
            ErrorReporter.logError(e);
        }
        post("api/confirmcontacts", body);
    }

    public void addMembers(String groupId, List<String> contacts) {

        group("addmembers", groupId, "members", TextUtils.join(",", contacts));
    }

    public void removeMembers(String groupId, List<String> contacts) {

        group("removemembers", groupId, "members", TextUtils.join(",", contacts));
    }

    public void updateGroupName(String groupId, String groupName) {

        group("updatename", groupId, "name", groupName);
    }

    public void leaveGroup(String groupId) {

        group("leave", groupId, null, null);
    }

    public void setGroupAdmin(String groupId, String contactId) {

        group("setadmin", groupId, "contactid", contactId);
    }

    public void clearGroup(String groupId) {

        group("clear", groupId, null, null);
    }

    public void archiveGroup(String groupId) {

        group("archive", groupId, null, null);
    }

    /** Pulls the signed-in user's groups and keeps each in the chatgroups table. */
    public boolean fetchMyGroups() {

        worker.execute(() -> {
            try {
                JSONObject body = asUser(new JSONObject());
                body.put("action", "mygroups");
                body.put("groupid", "");

                JSONArray groups = request("api/group", body).getJSONObject("data").getJSONArray("message");
                for (int i = 0; i < groups.length(); i++) {
                    JSONObject group = groups.getJSONObject(i);
                    CallDatabase.storeGroup(group.getString("groupid"), group.getString("name"), group.getString("status"), group.getString("picid"));
                }
            } catch (Exception e) {
                ErrorReporter.logError(e);
            }
        });
        return(true);
    }

    private void group(String action, String groupId, String key, String value) {

        JSONObject body = new JSONObject();
        try {
            body.put("action", action);
            body.put("groupid", groupId);
            if (key != null)
                body.put(key, value);
        } catch (Exception e) {
            ErrorReporter.logError(e);
        }
        post("api/group", body);
    }

    /**
     * Queues a request made on behalf of the signed-in user (username and password hash added to
     * the body).
     * A refused request or a network failure is only logged.
     */
    static void post(final String path, final JSONObject body) {

        worker.execute(() -> {
            try {
                JSONObject reply = request(path, asUser(body));
                if (!reply.has("data"))
                    Log.w(TAG, path + " refused: " + reply);

            } catch (Exception e) {
                ErrorReporter.logError(e);
            }
        });
    }

    /** Adds the signed-in user's number and password hash to the body, which is returned. */
    static JSONObject asUser(JSONObject body) throws Exception {

        String phoneNumber = DatabaseFacade.getPhoneNumber();
        body.put("username", phoneNumber);
        body.put("password", AppUtils.hashPassword(phoneNumber + DatabaseFacade.getRandomId()));
        return(body);
    }

    /** Asks the service whether the number and random id are a valid account. */
    public static boolean login(String phoneNumber, String randomId) throws Exception {

        JSONObject body = new JSONObject();
        body.put("username", phoneNumber);
        body.put("password", AppUtils.hashPassword(phoneNumber + randomId));

        return(request("api/login", body).has("data"));
    }

    static void signedIn(String phoneNumber, String randomId) {

        CallDatabase.writeSetting("setings_phoneNumber", phoneNumber);
        CallDatabase.writeSetting("setings_randomid", randomId);
        CallDatabase.writeSetting("setings_loginstatus", "1");
        CallDatabase.writeSetting("setings_isalreadysignedup", "1");
    }

    /**
     * One POST of the JSON body to the back end. The reply body is parsed whatever the status, so a
     * refusal comes back as the {"error": {...}} object; IOException means the back end could not be
     * reached.
     */
    static JSONObject request(String path, JSONObject body) throws Exception {

        HttpURLConnection connection = (HttpURLConnection) new URL(ApiClient.BASE_URL + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }

            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();

            // A reply that is not JSON (no body, an error page) counts as a refusal.
            try {
                return(new JSONObject(in == null ? "" : AppUtils.readStream(in)));
            } catch (JSONException e) {
                return(new JSONObject());
            }

        } finally {
            connection.disconnect();
        }
    }

    public static Intent result(String action, boolean success) {

        return(new Intent(action).putExtra("RESULT", success ? "success" : "failure"));
    }

    static void networkFailure(String action) {

        send(new Intent(IntentActions.STOP_PROGRESS));
        send(new Intent(IntentActions.networkError));
        send(result(action, false));
    }

    /** Local broadcast; LocalBroadcastManager delivers it on the main thread. */
    public static void send(Intent intent) {

        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
    }

    /**
     * Sends a message the user wrote on their behalf: type "sms" or "chat" to a number, "group" to
     * a group id. answered gets, on the main thread, whether the service took it (false when it
     * refused or could not be reached).
     */
    public void sendMessage(final String type, final String to, final String text, final Consumer<Boolean> answered) {

        worker.execute(() -> {
            boolean sent = false;
            try {
                JSONObject body = asUser(new JSONObject());
                body.put("type", type);
                body.put("to", to);
                body.put("text", text);

                sent = request("api/message", body).has("data");
            } catch (Exception e) {
                ErrorReporter.logError(e);
            }
            final boolean result = sent;
            new Handler(Looper.getMainLooper()).post(() -> answered.accept(result));
        });
    }
}
