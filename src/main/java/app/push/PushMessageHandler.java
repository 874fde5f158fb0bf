/*
 * Handles one incoming Firebase push by reading the numeric code in the data map's "text" entry
 * and running the matching branch. handleMessage stores the application context in
 * CACommonService.appContext. processMessage then does all the work on a new background thread.
 * That thread starts a ConnectionSetup, restores the sign-up flag and phone number from
 * CallDatabase into AppState, runs SyncHelper.sync, and only then looks at the payload. Call
 * branches use rows in the unique-id table to drop repeated pushes and to let an end push cancel a
 * pending incoming-call notification. Other branches store promotional, SMS or chat rows and hand
 * them to their receivers, or send broadcasts, with AppState and CACommonService as the shared
 * static state.
 */
package app.push;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.cacore.googleproto.IamliveCommonClientServerMessage;
import com.cacore.services.CACommonService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.slf4j.Logger;

import common.ActionFilters;
import app.sdk.IntentActions;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import connection.ConnectionSetup;
import state.AppState;
import core.CallResultActions;
import core.SyncHelper;
import storage.CallDatabase;
import api.ErrorReporter;

/**
 * Has no fields of its own. Each push gets its own thread, so two pushes can run at the same time
 * and only share state through CallDatabase, AppState and CACommonService.
 */
public class PushMessageHandler {

    /**
     * Entry point from the push service. The context is stored first because every branch below
     * reads system services and sends broadcasts through CACommonService.appContext, not through
     * the Context passed in here. Any exception while storing it or starting the thread is
     * swallowed without a log. Failures inside the worker thread go to ErrorReporter instead.
     */
    public void handleMessage(Context aContext, RemoteMessage aTheremoteMessage) {
        try {
            // getApplicationContext gives a context tied to the application rather than to
            // aContext, which suits a static field read later by another thread.
            CACommonService.appContext = aContext.getApplicationContext();

            processMessage(aTheremoteMessage);

        } catch (Exception theException) {
        }
    }

    /**
     * Runs everything off the caller's thread, so the one-second waits and database calls below do
     * not block the push callback. The Runnable captures the RemoteMessage and reads its data map
     * many times. Map.get returns null for any key the sender left out, and most numeric keys are
     * parsed with no guard, so a missing one throws and lands in the outer catch.
     */
    public void processMessage(final RemoteMessage aTheremoteMessage) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Gives this new thread a Looper, which Android APIs that create a Handler on the
                // current thread need. loop() is never called in run, so nothing queued on this
                // Looper is processed here.
                Looper.prepare();

                try {
                    // The logger is read once from AppState and used by every branch to trace its
                    // progress.
                    Logger theLogger = AppState.logger;

                    theLogger.info("From: " + aTheremoteMessage.getFrom());

                    // A new ConnectionSetup is made for each push. setUp is called before start,
                    // and both finish before the login restore, the sync and any branch below.
                    ConnectionSetup theConnectionHandler = new ConnectionSetup();
                    theConnectionHandler.setUp();

                    theConnectionHandler.start();

                    // State is restored only when the login query returns at least one row;
                    // otherwise AppState keeps whatever values this process already held. The
                    // phone number restored here is what the end-call branches later send as
                    // dstmumber.
                    Cursor theCursor = CallDatabase.queryLogin();
                    if (theCursor.getCount() > 0) {
                        // Login data exists, restore the sign-up state and phone number

                        String signedUpSetting = CallDatabase.readSetting("setings_isalreadysignedup");
                        // Only the exact string "1" counts as signed up; any other stored value
                        // sets the flag to false.
                        if (signedUpSetting.equals("1")) {
                            AppState.isSignedUp = true;
                        } else {
                            AppState.isSignedUp = false;
                        }

                        // Read from the same settings store as the flag above, under its own key.
                        AppState.phoneNumber = CallDatabase.readSetting("setings_phoneNumber");

                    }

                    // The login cursor is closed whether or not it had rows, before any branch
                    // runs.
                    theCursor.close();

                    // Sync runs after the AppState restore and before the payload is read, so it
                    // always runs with the restored sign-up flag and phone number in place.
                    SyncHelper.sync();

                    // The "text" entry picks the branch. It is compared as a decimal string, so
                    // String.valueOf(253) is "253", and a value such as "0253" or " 253" matches
                    // no branch.
                    String messageid = aTheremoteMessage.getMessageId();
                    String messageapi = aTheremoteMessage.getData().get("text");

                    // These two entries are read for every push but used only by the 253 branch
                    // below.
                    String messagetype = aTheremoteMessage.getData().get("promotionaltype");
                    String messagemessage = aTheremoteMessage.getData().get("promotionalmessage");
                    theLogger.info("MESSAGE SIZE:" + aTheremoteMessage.getData().size());
                    theLogger.info("MESSAGE TYPE:" + messageapi);

                    // A payload with no "text" entry skips every branch, so only the connection
                    // start, login restore and sync above take effect.
                    if (messageapi != null) {

                        // Stores the message and hands it to the promotional-message receiver.
                        if (messageapi.equals(String.valueOf(253))) {

                            String promotionalmessageid = messageid;
                            String promotionalmessageapi = messageapi;
                            String promotionalmessagetype = messagetype;
                            String promotionalmessagemessage = messagemessage;

                            // Null id, type or message become empty strings before the insert. The
                            // api value needs no check because this branch is only reached when it
                            // equals "253".
                            if (promotionalmessageid == null) {
                                promotionalmessageid = "";
                            }
                            if (promotionalmessagetype == null) {
                                promotionalmessagetype = "";
                            }
                            if (promotionalmessagemessage == null) {
                                promotionalmessagemessage = "";
                            }

                            theLogger.info("promotionalmessageid" + promotionalmessageid);
                            theLogger.info("promotionalmessageapi" + promotionalmessageapi);
                            theLogger.info("promotionalmessagetype" + promotionalmessagetype);
                            theLogger.info("promotionalmessagemessage" + promotionalmessagemessage);
                            theLogger.info("promotionalmessageusernotified" + "0");

                            // The last argument is the user-notified value logged just above as
                            // "0", so every stored message starts with that value.
                            CallDatabase.insertPromotionalMessage(promotionalmessageid, promotionalmessageapi, promotionalmessagetype, promotionalmessagemessage, "0");
                            handOn(ActionFilters.promotionalMessage, "message", promotionalmessagemessage);

                        } else if (messageapi.equals(String.valueOf(195))) {

                            // This log line parses scallactive, so a missing or non-numeric value
                            // throws here. The outer catch then reports the push before any
                            // unique-id row is written.
                            theLogger.info("TEST CALL FROM PUSH call active:" + Integer.parseInt(aTheremoteMessage.getData().get("scallactive")));

                            // Polls twice, one second apart. The end branches insert scallid + "1"
                            // as their marker, so if an end push for call "abc" has stored "abc1",
                            // this thread returns without ringing or logging. Each check runs
                            // before its sleep, so the last check happens about one second in. The
                            // return also skips ErrorReporter.finish at the end of run.
                            for (int i = 0; i < 2; i++) {
                                theLogger.info("notify call in:" + (2 - i) + " sec");
                                // Skip the notification if the call has already ended
                                Cursor endMarkerCursor = CallDatabase.queryUniqueId("uniqueid1", aTheremoteMessage.getData().get("scallid") + "1");
                                // A count above zero means an end push for this call was already
                                // processed.
                                if (endMarkerCursor.getCount() > 0) {
                                    theLogger.info("TEST CALL FROM PUSH skipping call notification");
                                    endMarkerCursor.close();
                                    return;
                                }
                                endMarkerCursor.close();

                                // Sleeps on this worker thread only; the push callback has already
                                // returned.
                                Thread.sleep(1 * 1000);
                            }

                            //check if call already came
                            // No row for the bare call id means this is the first delivery of this
                            // call push. A repeat finds the row recorded then and does nothing
                            // more. The call id is recorded under "avcalls" before the ring
                            // decision. Even if a later step throws, a resent push for the same
                            // call then stops at this check.
                            if (firstDelivery("avcalls", aTheremoteMessage.getData().get("scallid"))) {

                                theLogger.info("TEST CALL FROM PUSH present time - call start time:"
                                        + (AppState.clock.currentTime() - Long.parseLong(aTheremoteMessage.getData().get("sstarttime"))) / 1000);

                                // Starts at 0 so a failed parse leaves the call treated as not
                                // active. If the parse succeeds but the telephony lookup throws,
                                // the parsed value is kept.
                                int scallactive = 0;
                                try {
                                    scallactive = Integer.parseInt(aTheremoteMessage.getData().get("scallactive"));
                                    TelephonyManager telephonyManager = (TelephonyManager) CACommonService.appContext.getSystemService(Context.TELEPHONY_SERVICE);
                                    // Any state other than idle means the phone is ringing or off
                                    // hook. In that case the call is logged as missed instead of
                                    // ringing over the phone call.
                                    if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                                        //  It means that at least one phone call exists.

                                        scallactive = 0;
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // Rings only when scallactive is still 1 after the phone check and
                                // the call started at most 180 seconds ago, taking sstarttime and
                                // the clock as milliseconds as the division implies. Example: now
                                // 1,000,200,000 and start 1,000,000,000 give 200 seconds, over
                                // 180, so the missed-call branch runs. A gap of 180,999 ms divides
                                // to 180 and still rings.
                                if (scallactive == 1 && (((AppState.clock.currentTime()) - Long.parseLong(aTheremoteMessage.getData().get("sstarttime"))) / 1000) <= 180) {

                                    theLogger.info("TEST CALL FROM PUSH1");

                                    // The receiver class name is looked up in CallDatabase by
                                    // action and loaded by reflection, which makes this an
                                    // explicit broadcast. An unknown name throws
                                    // ClassNotFoundException to the outer catch, and by then the
                                    // unique-id row is already written.
                                    Intent voipServiceintent = new Intent(CACommonService.appContext,
                                            Class.forName(CallDatabase.getClassName(ActionFilters.incomingCall)))
                                            .setAction(ActionFilters.incomingCall);
                                    voipServiceintent
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // stcalltype is compared with the ordinal of E_VIDEOCALL in
                                    // the shared protocol enum, so sender and app must agree on
                                    // that enum's order. Every other value, including a PSTN type,
                                    // is sent as "audio" in this branch.
                                    voipServiceintent.putExtra(
                                            "callType",
                                            (Integer.parseInt(aTheremoteMessage.getData().get("stcalltype")) == IamliveCommonClientServerMessage.callType.E_VIDEOCALL
                                                    .ordinal()) ? "video" : "audio");

                                    // This code is only reached when the payload value parsed to
                                    // 1, so the extra is always 1 here.
                                    voipServiceintent
                                            .putExtra(
                                                    "callactive",
                                                    (Integer.parseInt(aTheremoteMessage.getData().get("scallactive")) == 1) ? 1
                                                            : 0);

                                    // The call id lets the receiver tie this ring to later end
                                    // broadcasts, which carry the same "callid" extra.
                                    voipServiceintent.putExtra(
                                            "callid", aTheremoteMessage.getData()
                                                    .get("scallid"));
                                    // sDstMobNu carries the payload's sdstmobnu and srcnumber
                                    // carries the caller's smobnu; receivers read these exact
                                    // extra names.
                                    voipServiceintent.putExtra(
                                            "sDstMobNu", aTheremoteMessage.getData()
                                                    .get("sdstmobnu"));

                                    voipServiceintent.putExtra(
                                            "srcnumber", aTheremoteMessage.getData()
                                                    .get("smobnu"));

                                    // Parsing cannot fail here, because the time check above
                                    // already parsed the same entry.
                                    long ullcallstarttime = Long
                                            .parseLong(aTheremoteMessage.getData().get(
                                                    "sstarttime"));
                                    voipServiceintent.putExtra(
                                            "callstarttime", ullcallstarttime);
                                    theLogger.info("TEST CALL FROM PUSH2");

                                    // Guarded separately so that a malformed slocation only loses
                                    // the location extras and the call still rings. callcontext is
                                    // put first, so it survives a later JSON failure, with null
                                    // sent as an empty string.
                                    try {
                                        String callcontext = aTheremoteMessage.getData().get("scallcontext");
                                        voipServiceintent.putExtra("callcontext", callcontext == null ? "" : callcontext);
                                        String locationJsonString = aTheremoteMessage.getData().get("slocation");
                                        // slocation is a JSON object whose address, lat and lon
                                        // are read with getString, which also turns numeric JSON
                                        // values into strings, and then parsed to Double. Example:
                                        // {"address":"x","lat":"12.5","lon":"-3"} gives 12.5 and
                                        // -3.0. A missing key or a non-numeric coordinate throws
                                        // to the catch below.
                                        if (locationJsonString != null && !locationJsonString.equals("")) {
                                            JSONObject locationJson = new JSONObject(locationJsonString);
                                            String location_address = locationJson.getString("address");
                                            String lat = locationJson.getString("lat");
                                            String lon = locationJson.getString("lon");
                                            Double location_lat = Double.valueOf(lat);
                                            Double location_lng = Double.valueOf(lon);
                                            voipServiceintent.putExtra("location_lat", location_lat);
                                            voipServiceintent.putExtra("location_lng", location_lng);
                                            voipServiceintent.putExtra("location_address", location_address);
                                        } else {
                                            // With no location, the coordinates are 0.0 and the
                                            // address is empty, so receivers get all three extras
                                            // whenever this block completes.
                                            Double location_lat = 0.0;
                                            Double location_lng = 0.0;
                                            voipServiceintent.putExtra("location_lat", location_lat);
                                            voipServiceintent.putExtra("location_lng", location_lng);
                                            voipServiceintent.putExtra("location_address", "");
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    // Sent through the Context to the class loaded above, unlike
                                    // the LocalBroadcastManager broadcasts used in other branches.
                                    CACommonService.appContext.sendBroadcast(voipServiceintent);
                                    theLogger.info("Call context:" + aTheremoteMessage.getData().get("scallcontext"));
                                    theLogger.info("Call location:" + aTheremoteMessage.getData().get("slocation"));

                                    // The same context and raw slocation JSON are also kept in
                                    // AppState maps keyed by call id, with null stored as an empty
                                    // string. The maps are filled only after the broadcast has
                                    // been sent.
                                    String callcontext = aTheremoteMessage.getData().get("scallcontext");
                                    String locationJsonString = aTheremoteMessage.getData().get("slocation");

                                    if (callcontext == null) {
                                        callcontext = "";
                                    }

                                    if (locationJsonString == null) {
                                        locationJsonString = "";
                                    }

                                    AppState.callContexts.put(aTheremoteMessage.getData().get("scallid"), callcontext);
                                    AppState.callLocations.put(aTheremoteMessage.getData().get("scallid"), locationJsonString);

                                } else {

                                    // Reached when the call is not active, started more than 180
                                    // seconds ago, or the phone was busy. The call is logged but
                                    // never rung.
                                    theLogger.info("No call is not active");

                                    String contactname = "";

                                    // Only the first matching contact row is read. With no match
                                    // or an empty name, the log shows "Unknown".
                                    Cursor theUserCursor = CallDatabase
                                            .queryByContactNumber(aTheremoteMessage.getData().get("smobnu"));
                                    if (theUserCursor.getCount() > 0) {
                                        theUserCursor.moveToNext();

                                        contactname = theUserCursor.getString(theUserCursor
                                                .getColumnIndexOrThrow("contact_name"));

                                    }
                                    // Closed before the name check so the cursor is not held
                                    // during the insert below.
                                    theUserCursor.close();

                                    if (contactname.equals("")) {
                                        contactname = "Unknown";
                                    }

                                    // The log time is the local clock at processing time, not the
                                    // payload's sstarttime.
                                    long msgtime = AppState.clock.currentTime();

                                    String msgdata = "";

                                    // Same rule as the callType extra: only the E_VIDEOCALL
                                    // ordinal counts as video, and every other type is logged as
                                    // audio.
                                    if (Integer.parseInt(aTheremoteMessage.getData().get("stcalltype")) == IamliveCommonClientServerMessage.callType.E_VIDEOCALL
                                            .ordinal()) {
                                        msgdata = "MISSED VIDEO CALL";
                                    } else {
                                        msgdata = "MISSED AUDIO CALL";
                                    }

                                    // The call id is saved with the log row. The end branches
                                    // later query calllog_callid with it, so an end push for the
                                    // same call does not add a second missed-call row.
                                    CallDatabase.insertCallLog(
                                            contactname,
                                            aTheremoteMessage.getData().get("smobnu"), msgdata,
                                            msgtime,
                                            "0", "", aTheremoteMessage.getData().get("scallid"));

                                    // Tells in-app listeners through LocalBroadcastManager that the call
                                    // log changed, after the row is written.
                                    Intent theIntent = new Intent(IntentActions.ACTION_CALL_LOG_CHANGED);
                                    LocalBroadcastManager.getInstance(CACommonService.appContext)
                                            .sendBroadcast(theIntent);
                                    handOn(ActionFilters.callMissed, "number", aTheremoteMessage.getData().get("smobnu"), "name", contactname);
                                }
                            }

                        } else if (messageapi.equals(String.valueOf(241))) {

                            // As above, a missing scallactive throws here before any row is
                            // written.
                            theLogger.info("TEST CALL FROM PUSH call active:" + Integer.parseInt(aTheremoteMessage.getData().get("scallactive")));

                            // Polls for the same scallid + "1" end marker, which the PSTN end
                            // branch writes under its own category name.
                            for (int i = 0; i < 2; i++) {
                                theLogger.info("notify call in:" + (2 - i) + " sec");
                                // Skip the notification if the call has already ended
                                Cursor endMarkerCursor = CallDatabase.queryUniqueId("uniqueid1", aTheremoteMessage.getData().get("scallid") + "1");
                                if (endMarkerCursor.getCount() > 0) {
                                    theLogger.info("TEST CALL FROM PUSH skipping call notification");
                                    endMarkerCursor.close();
                                    return;
                                }
                                endMarkerCursor.close();

                                Thread.sleep(1 * 1000);
                            }

                            //check if call already came
                            // Recorded before the ring decision, so a resent push for this
                            // call stops at this check.
                            if (firstDelivery("incomingpstncalls", aTheremoteMessage.getData().get("scallid"))) {

                                theLogger.info("TEST CALL FROM PUSH present time - call start time:"
                                        + (AppState.clock.currentTime() - Long.parseLong(aTheremoteMessage.getData().get("sstarttime"))) / 1000);

                                int scallactive = 0;

                                try {
                                    scallactive = Integer.parseInt(aTheremoteMessage.getData().get("scallactive"));
                                    TelephonyManager telephonyManager = (TelephonyManager) CACommonService.appContext.getSystemService(Context.TELEPHONY_SERVICE);
                                    // A phone call that is ringing or off hook sends this call
                                    // down the missed-call path.
                                    if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                                        //  It means that at least one phone call exists.

                                        scallactive = 0;
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // Same 180-second window and millisecond assumption as the other
                                // incoming-call branch.
                                if (scallactive == 1 && (((AppState.clock.currentTime()) - Long.parseLong(aTheremoteMessage.getData().get("sstarttime"))) / 1000) <= 180) {

                                    theLogger.info("TEST CALL FROM PUSH1");

                                    Intent voipServiceintent = new Intent(CACommonService.appContext,
                                            Class.forName(CallDatabase.getClassName(ActionFilters.incomingCall)))
                                            .setAction(ActionFilters.incomingCall);
                                    voipServiceintent
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // Checks video first, then PSTN, and anything else becomes
                                    // audio. Example: a stcalltype equal to E_PSTNCALL's ordinal
                                    // gives "pstn".
                                    voipServiceintent.putExtra(
                                            "callType",
                                            (Integer.parseInt(aTheremoteMessage.getData().get("stcalltype")) == IamliveCommonClientServerMessage.callType.E_VIDEOCALL
                                                    .ordinal()) ? "video"
                                                    : (Integer.parseInt(aTheremoteMessage.getData().get("stcalltype")) == IamliveCommonClientServerMessage.callType.E_PSTNCALL
                                                    .ordinal()) ? "pstn" : "audio");

                                    voipServiceintent
                                            .putExtra(
                                                    "callactive",
                                                    (Integer.parseInt(aTheremoteMessage.getData().get("scallactive")) == 1) ? 1
                                                            : 0);

                                    voipServiceintent.putExtra(
                                            "callid", aTheremoteMessage.getData()
                                                    .get("scallid"));
                                    voipServiceintent.putExtra(
                                            "sDstMobNu", aTheremoteMessage.getData()
                                                    .get("sdstmobnu"));

                                    voipServiceintent.putExtra(
                                            "srcnumber", aTheremoteMessage.getData()
                                                    .get("smobnu"));

                                    long ullcallstarttime = Long
                                            .parseLong(aTheremoteMessage.getData().get(
                                                    "sstarttime"));
                                    voipServiceintent.putExtra(
                                            "callstarttime", ullcallstarttime);
                                    // Location and context extras are fixed to empty values here.
                                    // The payload's scallcontext and slocation are only logged and
                                    // kept in the AppState maps below.
                                    Double location_lat = 0.0;
                                    Double location_lng = 0.0;
                                    voipServiceintent.putExtra("location_lat", location_lat);
                                    voipServiceintent.putExtra("location_lng", location_lng);
                                    voipServiceintent.putExtra("location_address", "");
                                    voipServiceintent.putExtra("callcontext", "");
                                    theLogger.info("TEST CALL FROM PUSH2");
                                    CACommonService.appContext.sendBroadcast(voipServiceintent);
                                    theLogger.info("Call context:" + aTheremoteMessage.getData().get("scallcontext"));
                                    theLogger.info("Call location:" + aTheremoteMessage.getData().get("slocation"));

                                    String callcontext = aTheremoteMessage.getData().get("scallcontext");
                                    String locationJsonString = aTheremoteMessage.getData().get("slocation");

                                    if (callcontext == null) {
                                        callcontext = "";
                                    }

                                    if (locationJsonString == null) {
                                        locationJsonString = "";
                                    }

                                    // Keyed by scallid like the other branch, so a later lookup by
                                    // call id finds the context and location whichever branch
                                    // stored them.
                                    AppState.callContexts.put(aTheremoteMessage.getData().get("scallid"), callcontext);
                                    AppState.callLocations.put(aTheremoteMessage.getData().get("scallid"), locationJsonString);

                                } else {

                                    theLogger.info("No call is not active");

                                    String contactname = "";

                                    Cursor theUserCursor = CallDatabase
                                            .queryByContactNumber(aTheremoteMessage.getData().get("smobnu"));
                                    // First matching contact only; empty or missing names become
                                    // "Unknown" below.
                                    if (theUserCursor.getCount() > 0) {
                                        theUserCursor.moveToNext();

                                        contactname = theUserCursor.getString(theUserCursor
                                                .getColumnIndexOrThrow("contact_name"));

                                    }
                                    theUserCursor.close();

                                    if (contactname.equals("")) {
                                        contactname = "Unknown";
                                    }

                                    // Logged at local processing time.
                                    long msgtime = AppState.clock.currentTime();

                                    String msgdata = "";

                                    // Uses the same three-way choice as the callType extra, so a
                                    // PSTN call is logged as "MISSED PSTN CALL".
                                    if (Integer.parseInt(aTheremoteMessage.getData().get("stcalltype")) == IamliveCommonClientServerMessage.callType.E_VIDEOCALL
                                            .ordinal()) {
                                        msgdata = "MISSED VIDEO CALL";
                                    } else if (Integer.parseInt(aTheremoteMessage.getData().get("stcalltype")) == IamliveCommonClientServerMessage.callType.E_PSTNCALL
                                            .ordinal()) {

                                        msgdata = "MISSED PSTN CALL";
                                    } else {
                                        msgdata = "MISSED AUDIO CALL";
                                    }

                                    // The call id stored here lets the PSTN end branch skip
                                    // writing a second log row for this call.
                                    CallDatabase.insertCallLog(contactname,
                                            aTheremoteMessage.getData().get("smobnu"), msgdata,
                                            msgtime,
                                            "0", "", aTheremoteMessage.getData().get("scallid"));

                                    Intent theIntent = new Intent(IntentActions.ACTION_CALL_LOG_CHANGED);
                                    LocalBroadcastManager.getInstance(CACommonService.appContext)
                                            .sendBroadcast(theIntent);
                                    handOn(ActionFilters.callMissed, "number", aTheremoteMessage.getData().get("smobnu"), "name", contactname);
                                }
                            }

                        } else if (messageapi.equals(String.valueOf(199))) {
                            theLogger.info("END CALL FROM PUSH");

                            // Written before the broadcasts, so the marker exists even if
                            // uendstatus fails to parse below.
                            if (firstDelivery("avcalls", aTheremoteMessage.getData().get("scallid") + "1")) {

                                // Two broadcasts go out in order, first the
                                // "directAudioVideoCallEndReq" action and then
                                // IntentActions.ACTION_CALL_ENDED, with the same call data. uendstatus is
                                // parsed with no guard before the first one is sent, so a missing
                                // value throws and neither broadcast goes out.
                                Intent theEndIntent = new Intent(
                                        "directAudioVideoCallEndReq");
                                // dstmumber is this device's number, restored from settings at the
                                // top of run, not a value from the payload.
                                theEndIntent.putExtra("dstmumber", AppState.phoneNumber);
                                theEndIntent.putExtra("srcnumber", aTheremoteMessage.getData().get("smobnu"));
                                theEndIntent.putExtra("callid",
                                        aTheremoteMessage.getData().get("scallid"));
                                theEndIntent.putExtra("endStatus", Integer.parseInt(aTheremoteMessage.getData().get("uendstatus")));
                                theEndIntent.putExtra("endReason", aTheremoteMessage.getData().get("sendreason"));

                                LocalBroadcastManager.getInstance(CACommonService.appContext)
                                        .sendBroadcast(theEndIntent);

                                theLogger.info("END CALL FROM PUSH1");
                                // The second intent is a new object, so extras from the first do
                                // not carry over and are set again.
                                theEndIntent = new Intent(
                                        IntentActions.ACTION_CALL_ENDED);
                                theEndIntent.putExtra("dstmumber", AppState.phoneNumber);
                                theEndIntent.putExtra("srcnumber", aTheremoteMessage.getData().get("smobnu"));
                                theEndIntent.putExtra("callid",
                                        aTheremoteMessage.getData().get("scallid"));
                                theEndIntent.putExtra("endStatus", Integer.parseInt(aTheremoteMessage.getData().get("uendstatus")));
                                theEndIntent.putExtra("endReason", aTheremoteMessage.getData().get("sendreason"));

                                LocalBroadcastManager.getInstance(CACommonService.appContext)
                                        .sendBroadcast(theEndIntent);
                                theLogger.info("END CALL FROM PUSH2");

                                // A missed-call row is written only if none exists for this call
                                // id. For example, when the incoming push already logged the call
                                // as missed, this end push adds no row.
                                Cursor callLogCursor = CallDatabase.queryCallLog("calllog_callid", aTheremoteMessage.getData().get("scallid"));
                                boolean notLogged = callLogCursor.getCount() <= 0;
                                callLogCursor.close();
                                if (notLogged) {

                                    long msgtime = AppState.clock.currentTime();

                                    // The caller number is read once and reused for the contact
                                    // lookup and the log row.
                                    String contactname = "", mobNo = aTheremoteMessage.getData().get("smobnu");

                                    String msgdata = "";

                                    Cursor theUserCursor = CallDatabase
                                            .queryByContactNumber(mobNo);
                                    if (theUserCursor.getCount() > 0) {
                                        theUserCursor.moveToNext();

                                        contactname = theUserCursor.getString(theUserCursor
                                                .getColumnIndexOrThrow("contact_name"));

                                    }
                                    theUserCursor.close();

                                    // An empty or missing contact name is shown as "Unknown" in
                                    // the log.
                                    if (contactname.equals("")) {
                                        contactname = "Unknown";
                                    }
                                    theLogger.info("END CALL FROM PUSH3");
                                    // This branch has no PSTN case, so any type other than video
                                    // is logged as an audio call.
                                    if (Integer.parseInt(aTheremoteMessage.getData().get("stcalltype")) == IamliveCommonClientServerMessage.callType.E_VIDEOCALL
                                            .ordinal()) {
                                        msgdata = "MISSED VIDEO CALL";
                                    } else {
                                        msgdata = "MISSED AUDIO CALL";
                                    }

                                    CallDatabase.insertCallLog(contactname, mobNo, msgdata, msgtime,
                                            "0", "", aTheremoteMessage.getData().get("scallid"));

                                    // The list refresh is sent only when a row was actually
                                    // inserted.
                                    Intent theIntent = new Intent(IntentActions.ACTION_CALL_LOG_CHANGED);
                                    LocalBroadcastManager.getInstance(CACommonService.appContext)
                                            .sendBroadcast(theIntent);
                                    handOn(ActionFilters.callMissed, "number", mobNo, "name", contactname);
                                    theLogger.info("END CALL FROM PUSH4");
                                }
                            }

                        } else if (messageapi.equals(String.valueOf(249))) {
                            theLogger.info("END CALL FROM PUSH");

                            // Writes the end marker that the PSTN incoming branch polls for
                            // before it rings.
                            if (firstDelivery("incomingpstncalls", aTheremoteMessage.getData().get("scallid") + "1")) {

                                Intent theEndIntent = new Intent(
                                        "incomingCallEndedReq");
                                theEndIntent.putExtra("dstmumber", AppState.phoneNumber);
                                theEndIntent.putExtra("srcnumber", aTheremoteMessage.getData().get("smobnu"));
                                theEndIntent.putExtra("callid",
                                        aTheremoteMessage.getData().get("scallid"));
                                // Unlike the branch above, a missing or bad sendstatus is caught
                                // here. Both broadcasts still go out, just without an endStatus
                                // extra.
                                try {
                                    theEndIntent.putExtra("endStatus", Integer.parseInt(aTheremoteMessage.getData().get("sendstatus")));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                theEndIntent.putExtra("endReason", aTheremoteMessage.getData().get("sendreason"));
                                LocalBroadcastManager.getInstance(CACommonService.appContext)
                                        .sendBroadcast(theEndIntent);
                                theLogger.info("END CALL FROM PUSH1");
                                theEndIntent = new Intent(
                                        IntentActions.ACTION_CALL_ENDED);
                                // As in the other end branch, dstmumber is AppState.phoneNumber
                                // and srcnumber is the payload's smobnu.
                                theEndIntent.putExtra("dstmumber", AppState.phoneNumber);
                                theEndIntent.putExtra("srcnumber", aTheremoteMessage.getData().get("smobnu"));
                                theEndIntent.putExtra("callid",
                                        aTheremoteMessage.getData().get("scallid"));

                                try {
                                    theEndIntent.putExtra("endStatus", Integer.parseInt(aTheremoteMessage.getData().get("sendstatus")));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                theEndIntent.putExtra("endReason", aTheremoteMessage.getData().get("sendreason"));

                                LocalBroadcastManager.getInstance(CACommonService.appContext)
                                        .sendBroadcast(theEndIntent);
                                theLogger.info("END CALL FROM PUSH2");

                                // Skips logging when a row for this call id already exists, for
                                // example one written by the PSTN incoming branch's missed-call
                                // path.
                                Cursor callLogCursor = CallDatabase.queryCallLog("calllog_callid", aTheremoteMessage.getData().get("scallid"));
                                boolean notLogged = callLogCursor.getCount() <= 0;
                                callLogCursor.close();
                                if (notLogged) {

                                    long msgtime = AppState.clock.currentTime();

                                    String contactname = "", mobNo = aTheremoteMessage.getData().get("smobnu");

                                    String msgdata = "";

                                    Cursor theUserCursor = CallDatabase
                                            .queryByContactNumber(mobNo);
                                    if (theUserCursor.getCount() > 0) {
                                        theUserCursor.moveToNext();

                                        contactname = theUserCursor.getString(theUserCursor
                                                .getColumnIndexOrThrow("contact_name"));

                                    }
                                    theUserCursor.close();

                                    if (contactname.equals("")) {
                                        contactname = "Unknown";
                                    }
                                    theLogger.info("END CALL FROM PUSH3");
                                    // Three-way choice matching the PSTN incoming branch, so the
                                    // log text agrees with what that branch would have written.
                                    if (Integer.parseInt(aTheremoteMessage.getData().get("stcalltype")) == IamliveCommonClientServerMessage.callType.E_VIDEOCALL
                                            .ordinal()) {
                                        msgdata = "MISSED VIDEO CALL";
                                    } else if (Integer.parseInt(aTheremoteMessage.getData().get("stcalltype")) == IamliveCommonClientServerMessage.callType.E_PSTNCALL
                                            .ordinal()) {

                                        msgdata = "MISSED PSTN CALL";
                                    } else {
                                        msgdata = "MISSED AUDIO CALL";
                                    }

                                    // Stores the call id with the row so that a repeated end push
                                    // finds it in the check above.
                                    CallDatabase.insertCallLog(contactname, mobNo, msgdata, msgtime,
                                            "0", "", aTheremoteMessage.getData().get("scallid"));

                                    Intent theIntent = new Intent(IntentActions.ACTION_CALL_LOG_CHANGED);
                                    LocalBroadcastManager.getInstance(CACommonService.appContext)
                                            .sendBroadcast(theIntent);
                                    handOn(ActionFilters.callMissed, "number", mobNo, "name", contactname);
                                    theLogger.info("END CALL FROM PUSH4");
                                }
                            }

                        } else if (messageapi.equals(String.valueOf(205))) {

                            theLogger.info("TEST END OUT PSTN CALL FROM PUSH:" + aTheremoteMessage.getData().get("scallid"));

                            theLogger.info("scallid:" + aTheremoteMessage.getData().get("scallid"));
                            theLogger.info("sdstmobnu:" + aTheremoteMessage.getData().get("sdstmobnu"));
                            theLogger.info("scallid:" + aTheremoteMessage.getData().get("scallid"));
                            // These logs and the extras below use the ssendstatus and ssendreason
                            // keys, not the uendstatus and sendstatus keys read by the other end
                            // branches.
                            theLogger.info("ssendstatus:" + aTheremoteMessage.getData().get("ssendstatus"));
                            theLogger.info("ssendreason:" + aTheremoteMessage.getData().get("ssendreason"));

                            // Uses the same scallid + "1" key shape, recorded under
                            // "outgoingpstncalls", so a repeat of this push does nothing.
                            if (firstDelivery("outgoingpstncalls", aTheremoteMessage.getData().get("scallid") + "1")) {

                                Intent resultIntent = new Intent(
                                        CallResultActions.pstnCallAnswered);
                                // returncode and message carry the payload's status and reason as
                                // raw strings, with no parsing.
                                resultIntent.putExtra("returncode",
                                        aTheremoteMessage.getData().get("ssendstatus"));
                                resultIntent.putExtra("message",
                                        aTheremoteMessage.getData().get("ssendreason"));
                                resultIntent.putExtra("callid",
                                        aTheremoteMessage.getData().get("scallid"));
                                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(resultIntent);

                                Intent intent = new Intent(IntentActions.ACTION_CALL_ENDED);
                                // Here dstmumber comes from the payload's sdstmobnu rather than
                                // AppState.phoneNumber. endStatus is put as an int, as in the
                                // other end branches.
                                intent.putExtra("dstmumber", aTheremoteMessage.getData().get("sdstmobnu"));
                                intent.putExtra("srcnumber", aTheremoteMessage.getData().get("smobnu"));
                                intent.putExtra("callid",
                                        aTheremoteMessage.getData().get("scallid"));
                                intent.putExtra("endStatus", Integer.parseInt(aTheremoteMessage.getData().get("ssendstatus")));
                                intent.putExtra("endReason", aTheremoteMessage.getData().get("ssendreason"));

                                LocalBroadcastManager.getInstance(CACommonService.appContext)
                                        .sendBroadcast(intent);
                            }

                        } else if (messageapi.equals(String.valueOf(5))) {

                            theLogger.info("TEST USER JOINED PUSH");

                            // The number itself is the unique id, so this row also blocks
                            // later joined pushes for the same number.
                            if (firstDelivery("userjoined", aTheremoteMessage.getData().get("sjoinedusermobnu"))) {

                                // Receiver class is looked up in CallDatabase by action and loaded
                                // by reflection. An unknown name throws to the outer catch after
                                // the row above is written.
                                Intent voipServiceintent = new Intent(CACommonService.appContext,
                                        Class.forName(CallDatabase.getClassName(ActionFilters.userJoined)))
                                        .setAction(ActionFilters.userJoined);

                                voipServiceintent.putExtra("number", aTheremoteMessage.getData().get("sjoinedusermobnu"));

                                // The name stays empty when no contact matches; unlike the
                                // call-log paths, there is no "Unknown" fallback.
                                String contactName = "";

                                Cursor theUserCursor = CallDatabase
                                        .queryByContactNumber(aTheremoteMessage.getData().get("sjoinedusermobnu"));
                                if (theUserCursor.getCount() > 0) {
                                    theUserCursor.moveToNext();

                                    contactName = theUserCursor.getString(theUserCursor
                                            .getColumnIndexOrThrow("contact_name"));

                                }
                                theUserCursor.close();

                                voipServiceintent.putExtra("name", contactName);

                                // Sent through the Context as an explicit broadcast to the loaded
                                // class.
                                CACommonService.appContext.sendBroadcast(voipServiceintent);
                            }

                        } else if (messageapi.equals(String.valueOf(365)) || messageapi.equals(String.valueOf(371))) {
                            // Keys are case-sensitive and are spelled as the sender sends them,
                            // such as "sdstmobNu", "bIsreply" and "soldsmsId", which differ from
                            // similar keys in other branches.
                            String sDstMobNu = aTheremoteMessage.getData().get("sdstmobNu");
                            String sSmsId = aTheremoteMessage.getData().get("ssmsid");
                            // ullsendtime is parsed with no guard. A missing value throws to the
                            // outer catch and no row is stored.
                            long ullSentTime = Long.parseLong(aTheremoteMessage.getData().get("ullsendtime"));
                            String sMessage = aTheremoteMessage.getData().get("smessage");
                            String sFromNumber = aTheremoteMessage.getData().get("sfromnumber");
                            String bIsReply = aTheremoteMessage.getData().get("bIsreply");
                            String sOldSmsId = aTheremoteMessage.getData().get("soldsmsId");
                            // direction is only logged; the api code, not this value, decides how
                            // the row is stored.
                            String eDirection = aTheremoteMessage.getData().get("direction");
                            String mobNo = aTheremoteMessage.getData().get("smobnu");
                            // The contact name comes from CallDatabase.getContactName, not from a
                            // cursor read here as in the call branches.
                            String contactname = CallDatabase.getContactName(mobNo);
                            String smessageid = aTheremoteMessage.getData().get("smessageid");

                            theLogger.info("sDstMobNu:" + sDstMobNu);
                            theLogger.info("sOldSmsId:" + sOldSmsId);
                            theLogger.info("bIsReply:" + bIsReply);
                            theLogger.info("sSmsId:" + sSmsId);
                            theLogger.info("ullSentTime:" + ullSentTime);
                            theLogger.info("sMessage:" + sMessage);
                            theLogger.info("sFromNumber:" + sFromNumber);
                            theLogger.info("bIsReply:" + bIsReply);
                            theLogger.info("eDirection:" + eDirection);
                            // Defaults to 0 when bIsreply is missing or not an integer. For
                            // example, "true" fails Integer.parseInt and gives 0.
                            int intbIsReply = 0;
                            try {
                                intbIsReply = Integer.parseInt(bIsReply);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            theLogger.info("intbIsReply:" + intbIsReply);

                            if (messageapi.equals(String.valueOf(365))) {
                                // The fixed arguments 2, 0 and 0, 0 and the current clock time are
                                // what set 365 rows apart from 371 rows.
                                CallDatabase.insertSms(sSmsId, sMessage, mobNo, ullSentTime, 2, 0, intbIsReply, sOldSmsId, sFromNumber, contactname, AppState.clock.currentTime(), 0L, 0, 0, smessageid);
                                handOn(ActionFilters.smsReceived, "number", mobNo, "name", contactname, "message", sMessage);
                            } else {
                                // The fixed arguments 1, 1 and 0, 1, with 0L instead of the clock
                                // time, mark 371 rows.
                                CallDatabase.insertSms(sSmsId, sMessage, mobNo, ullSentTime, 1, 1, intbIsReply, sOldSmsId, sFromNumber, contactname, 0L, 0L, 0, 1, smessageid);
                            }
                        } else if (messageapi.equals(String.valueOf(9)) || messageapi.equals(String.valueOf(319))) {
                            String destinationnumber = aTheremoteMessage.getData().get("smobnu");
                            String uchatid = aTheremoteMessage.getData().get("uchatid");
                            String filename = aTheremoteMessage.getData().get("sfilename");
                            // chattype falls back to 1 when stchattype is missing or not numeric.
                            // Integer.parseInt(null) throws NumberFormatException, which the catch
                            // handles like any other bad value.
                            int chattype = 1;
                            try {
                                String tchattype = aTheremoteMessage.getData().get("stchattype");
                                chattype = Integer.parseInt(tchattype);
                            } catch (Exception ex) {
                                chattype = 1;
                            }

                            String msgData = aTheremoteMessage.getData().get("data");
                            // usendtime and ufilesize are parsed with no guard, so a missing value
                            // stops the branch through the outer catch before anything is stored.
                            long messageDate = Long.parseLong(aTheremoteMessage.getData().get("usendtime"));
                            String thumbnailurl = aTheremoteMessage.getData().get("sthumbnailurl");
                            String scontenttype = aTheremoteMessage.getData().get("scontenttype");

                            String replychatid = aTheremoteMessage.getData().get("soldchatid");

                            theLogger.info("replychatid:" + replychatid);

                            String scaption = "";

                            String scaptioncontenttype = "";
                            boolean bisforward = false;

                            // Boolean.parseBoolean returns true only for "true" in any letter
                            // case, so a missing bisforward means not forwarded. A missing caption
                            // or caption type becomes null rather than the empty default, because
                            // get returns null and overwrites it.
                            try {
                                scaption = aTheremoteMessage.getData().get("scaption");

                                scaptioncontenttype = aTheremoteMessage.getData().get("scaptioncontenttype");
                                theLogger.info("caption:" + scaption);
                                theLogger.info("captioncontenttype:" + scaptioncontenttype);
                                bisforward = Boolean.parseBoolean(aTheremoteMessage.getData().get("bisforward"));
                                theLogger.info("isforward:" + bisforward);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            long filelength = Long.parseLong(aTheremoteMessage.getData().get("ufilesize"));

                            theLogger.info("destinationnumber:" + destinationnumber);
                            theLogger.info("uchatid:" + uchatid);
                            theLogger.info("filename:" + filename);
                            theLogger.info("filelength:" + filelength);
                            theLogger.info("message:" + msgData);

                            theLogger.info("destinationnumber:" + destinationnumber);
                            theLogger.info("uchatid:" + uchatid);

                            theLogger.info("message:" + msgData);

                            // Pad short text messages to 25 characters
                            if (msgData.length() < 24) {
                                // Only texts shorter than 24 characters with chattype at most 2
                                // are padded. The loop appends spaces while i runs up to 24, so
                                // "hi" (length 2) gains 23 spaces and ends at 25 characters. A
                                // text of exactly 24 characters is left as it is, and a null data
                                // entry throws on the length call.
                                if (chattype <= 2) {
                                    for (int i = msgData.length(); i <= 24; i++) {
                                        msgData += " ";
                                    }
                                }

                            }

                            // Only the fixed arguments depend on the code; every other column
                            // comes from the same payload values.
                            if (messageapi.equals(String.valueOf(9))) {
                                CallDatabase.insertChatMessage(uchatid, msgData, messageDate, 2, 0, 0,
                                        destinationnumber, "", chattype, "", thumbnailurl, scontenttype, filename, filelength, false, replychatid, scaption, scaptioncontenttype, bisforward);
                                handOn(ActionFilters.chatMessage, "number", destinationnumber, "message", msgData.trim());

                            } else {
                                CallDatabase.insertChatMessage(uchatid, msgData, messageDate, 1, 1, 0,
                                        destinationnumber, "", chattype, "", thumbnailurl, scontenttype, filename, filelength, true, replychatid, scaption, scaptioncontenttype, bisforward);

                            }

                        } else if (messageapi.equals(String.valueOf(55)) || messageapi.equals(String.valueOf(331))) {
                            String destinationnumber = aTheremoteMessage.getData().get("smobnu");
                            String uchatid = aTheremoteMessage.getData().get("uchatid");

                            String msgData = "";
                            String filename = aTheremoteMessage.getData().get("sfilename");

                            String sgroupid = aTheremoteMessage.getData().get("sgroupid");

                            // The 0 is always replaced by the parsed usendtime below; if parsing
                            // fails, the branch stops and nothing is stored.
                            long messageDate = 0;

                            String replychatid = aTheremoteMessage.getData().get("soldchatid");

                            theLogger.info("replychatid:" + replychatid);

                            // Same fallback to 1 as the one-to-one branch when stchattype is
                            // missing or not numeric.
                            int chattype = 1;
                            try {
                                String tchattype = aTheremoteMessage.getData().get("stchattype");
                                chattype = Integer.parseInt(tchattype);
                            } catch (Exception ex) {
                                chattype = 1;
                            }

                            String scaption = "";

                            String scaptioncontenttype = "";
                            boolean bisforward = false;

                            // Same rules as the one-to-one branch: a missing caption becomes null,
                            // and bisforward is true only for "true".
                            try {
                                scaption = aTheremoteMessage.getData().get("scaption");
                                scaptioncontenttype = aTheremoteMessage.getData().get("scaptioncontenttype");
                                theLogger.info("caption:" + scaption);
                                theLogger.info("captioncontenttype:" + scaptioncontenttype);
                                bisforward = Boolean.parseBoolean(aTheremoteMessage.getData().get("bisforward"));
                                theLogger.info("isforward:" + bisforward);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            String dataEntry = aTheremoteMessage.getData().get("data");
                            messageDate = Long.parseLong(aTheremoteMessage.getData().get("usendtime"));

                            String thumbnailurl = aTheremoteMessage.getData().get("sthumbnailurl");
                            String scontenttype = aTheremoteMessage.getData().get("scontenttype");

                            // ufilesize is required; a missing value throws to the outer catch.
                            long filelength = Long.parseLong(aTheremoteMessage.getData().get("ufilesize"));

                            // msgData takes the raw data entry. If it is missing, the length check
                            // below throws and nothing is stored.
                            msgData = dataEntry;

                            theLogger.info("destinationnumber:" + destinationnumber);
                            theLogger.info("uchatid:" + uchatid);
                            theLogger.info("message:" + msgData);
                            theLogger.info("filename:" + filename);
                            theLogger.info("filelength:" + filelength);


                            theLogger.info("destinationnumber:" + destinationnumber);
                            theLogger.info("uchatid:" + uchatid);
                            theLogger.info("message:" + msgData);

                            // Pad short text messages to 25 characters
                            if (msgData.length() < 24) {
                                // Same padding rule as the one-to-one branch: short texts with
                                // chattype at most 2 end at 25 characters.
                                if (chattype <= 2) {
                                    for (int i = msgData.length(); i <= 24; i++) {
                                        msgData += " ";
                                    }
                                }

                            }


                            // As in the one-to-one branch, 55 passes 2, 0 and false, and 331
                            // passes 1, 1 and true.
                            if (messageapi.equals(String.valueOf(55))) {
                                CallDatabase.insertChatMessage(uchatid, msgData, messageDate, 2, 0, 1,
                                        destinationnumber, sgroupid, chattype, "", thumbnailurl, scontenttype, filename, filelength, false, replychatid, scaption, scaptioncontenttype, bisforward);
                                handOn(ActionFilters.groupNotification, "number", destinationnumber, "groupid", sgroupid, "message", msgData.trim());
                            } else {
                                CallDatabase.insertChatMessage(uchatid, msgData, messageDate, 1, 1, 1,
                                        destinationnumber, sgroupid, chattype, "", thumbnailurl, scontenttype, filename, filelength, true, replychatid, scaption, scaptioncontenttype, bisforward);

                            }

                        } else if (messageapi.equals(String.valueOf(311))) {

                            // Sends the loginElsewhere action to the class registered for it in
                            // CallDatabase. No payload entries are read for this code.
                            theLogger.info("TEST E_LOGIN_ELSE_WHERE_NOTIFICATION_RQT_VALUE FROM PUSH");

                            // An unknown class name throws ClassNotFoundException to the outer
                            // catch and no broadcast is sent.
                            Intent voipServiceintent = new Intent(CACommonService.appContext, Class.forName(CallDatabase.getClassName(ActionFilters.loginElsewhere))).setAction(ActionFilters.loginElsewhere);
                            CACommonService.appContext.sendBroadcast(voipServiceintent);

                        }
                    }

                } catch (Exception e) {
                    // Any exception from the steps above, including parse failures, a null payload
                    // value and a missing receiver class, is passed to ErrorReporter. Execution
                    // then goes on to finish.
                    ErrorReporter.logError(e);
                }

                // Runs after normal completion and after a reported exception, but not after the
                // early returns in the two call wait loops.
                ErrorReporter.finish();
            }

        }).start();
    }

    /**
     * True on the first delivery of a push with this unique id, which is then recorded under the
     * table so that a repeat finds it. One push thread at a time checks and records, so a push
     * delivered twice at once passes only once, and the lookup cursor is closed at once.
     */
    private static synchronized boolean firstDelivery(String table, String uniqueId) {
        Cursor seen = CallDatabase.queryUniqueId("uniqueid1", uniqueId);
        boolean first = seen.getCount() <= 0;
        seen.close();
        if (first) {
            CallDatabase.insertUniqueId(table, uniqueId, "", "", 0);
        }
        return first;
    }

    /**
     * Hands an event to the receiver class registered under its action, as an explicit broadcast
     * with the extras given as name, value pairs. An unknown class name throws to the caller.
     */
    static void handOn(String action, String... extras) throws ClassNotFoundException {
        Intent intent = new Intent(CACommonService.appContext, Class.forName(CallDatabase.getClassName(action))).setAction(action);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        CACommonService.appContext.sendBroadcast(intent);
    }
}
