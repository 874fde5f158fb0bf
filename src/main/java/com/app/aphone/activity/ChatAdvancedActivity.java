/*
 * The one-to-one chat and call screen for the number in the extra "Sender" (IS_GROUP false);
 * GroupChatAdvancedActivity uses it for a group (Sender = the group id, IS_GROUP true). It lists
 * the chat messages of the number or group, sends a typed message through the app's VoIP client
 * and stores it as a sent chat row once the service answers (the second line says when it was not
 * sent), and does the same for the images picked in ShowImagesActivity as image rows. The client
 * has no call request, so calls stay in the local store. A call is up from the call button, or
 * from the start when the extra "callType" ("PSTN", "audio", "video", set by CallHelper) is given: CallTimer then
 * shows the elapsed time in timerText. Hanging up, leaving the screen, or the call-ended broadcast
 * ends the call and writes the outgoing call-log row that the call-log tab lists. An incoming call
 * (extra "callid", from CallReceiver) is logged as incoming under its call id when it starts, so
 * the end push finds it, and gets its duration when it ends.
 */
package com.app.aphone.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.aphone.R;
import com.cacore.googleproto.IamLiveProto;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

import api.GroupApi;
import app.contacts.DatabaseFacade;
import app.sdk.IntentActions;
import app.util.PhonePrefs;
import storage.CallDatabase;

public class ChatAdvancedActivity extends AppCompatActivity {

    static final int PICK_IMAGES = 1;
    /** Used by CallTimer: it reposts itself on timerHandler every timerDelay ms. */
    Handler timerHandler = new Handler(Looper.getMainLooper());
    int timerDelay = 1000;
    /** Set by CallTimerTick to the elapsed mm:ss. */
    TextView timerText;
    CallTimer callTimer;
    String callType;
    long callStartTime;
    String callId;

    String sender;
    boolean isGroup;
    ListView chatList;
    SimpleCursorAdapter chatAdapter;
    EditText messageText;
    View callLayout;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (IntentActions.ACTION_CALL_ENDED.equals(intent.getAction())) {
                endCall();
            } else {
                refresh();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_advanced);
        sender = getIntent().getStringExtra("Sender");
        isGroup = getIntent().getBooleanExtra("IS_GROUP", false);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        timerText = findViewById(R.id.call_timer);
        callLayout = findViewById(R.id.call_layout);
        messageText = findViewById(R.id.chat_text);
        chatList = findViewById(R.id.chat_list);
        chatAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, queryMessages(),
                new String[]{"chat_message", "chat_number"}, new int[]{android.R.id.text1, android.R.id.text2}, 0);
        // The second line names who wrote the message: "Me" for the user's own rows, marked when not sent.
        chatAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Cursor cursor, int column) {
                if (view.getId() == android.R.id.text2 && cursor.getInt(cursor.getColumnIndexOrThrow("chat_issender")) == 1) {
                    ((TextView) view).setText(cursor.getInt(cursor.getColumnIndexOrThrow("chat_status")) == 0 ? R.string.chat_me_failed : R.string.chat_me);
                    return true;
                }
                return false;
            }
        });
        chatList.setAdapter(chatAdapter);

        findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = messageText.getText().toString().trim();
                if (!text.equals("")) {
                    storeMessage(text, 1, "");
                    messageText.setText("");
                }
            }
        });
        findViewById(R.id.chat_attach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ChatAdvancedActivity.this, ShowImagesActivity.class), PICK_IMAGES);
            }
        });
        View callButton = findViewById(R.id.chat_call);
        callButton.setVisibility(isGroup ? View.GONE : View.VISIBLE);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCall("audio");
            }
        });
        findViewById(R.id.call_end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endCall();
            }
        });

        IntentFilter filter = new IntentFilter(IntentActions.chatEvent);
        filter.addAction(IntentActions.ACTION_CALL_ENDED);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        callId = getIntent().getStringExtra("callid");
        if (getIntent().getStringExtra("callType") != null) {
            startCall(getIntent().getStringExtra("callType"));
        }
    }

    String title() {
        if (isGroup) {
            Cursor group = DatabaseFacade.queryByColumn("group_id", sender);
            String name = group.moveToFirst() ? group.getString(group.getColumnIndexOrThrow("group_name")) : sender;
            group.close();
            return name;
        }
        String name = CallDatabase.getContactName(sender);
        return name.equals("") ? sender : name;
    }

    Cursor queryMessages() {
        return isGroup ? DatabaseFacade.queryByColumn("chat_groupid", sender) : CallDatabase.queryChatWith(sender);
    }

    void refresh() {
        chatAdapter.changeCursor(queryMessages());
        chatList.setSelection(chatAdapter.getCount() - 1);
    }

    /**
     * Sends a message the user wrote (text, chatType 1, or a file with its path, named by text) to
     * the number or group and stores it, status 1 when the service took it, else 0.
     */
    void storeMessage(String text, int chatType, String filePath) {
        long size = filePath.equals("") ? 0 : new File(filePath).length();
        long time = System.currentTimeMillis();
        new GroupApi().sendMessage(isGroup ? "group" : "chat", sender, text, sent -> {
            CallDatabase.insertChatMessage(UUID.randomUUID().toString(), text, time, sent ? 1 : 0, 1, isGroup ? 1 : 0,
                    isGroup ? DatabaseFacade.getPhoneNumber() : sender, isGroup ? sender : "", chatType, filePath, "", "",
                    filePath.equals("") ? "" : new File(filePath).getName(), size, true, "", "", "", false);
            refresh();
        });
    }

    void startCall(String type) {
        if (callType != null) {
            return;
        }
        callType = type;
        callStartTime = System.currentTimeMillis();
        callLayout.setVisibility(View.VISIBLE);
        callTimer = new CallTimer(this);
        timerHandler.post(callTimer);
        if (callId != null) {
            logCall(R.string.call_logs_in_coming_message, "0", callId);
        }
    }

    /** Stops the timer and writes the call-log row: direction, start time and whole seconds. */
    void endCall() {
        if (callType == null) {
            return;
        }
        timerHandler.removeCallbacks(callTimer);
        long seconds = (System.currentTimeMillis() - callStartTime) / 1000;
        if (callId != null) {
            CallDatabase.updateCallDuration(callId, String.valueOf(seconds));
            callId = null;
        } else {
            logCall(R.string.call_logs_out_going_message, String.valueOf(seconds), UUID.randomUUID().toString());
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(IntentActions.ACTION_CALL_LOG_CHANGED));
        callType = null;
        callLayout.setVisibility(View.GONE);
    }

    void logCall(int direction, String seconds, String id) {
        CallDatabase.insertCallLog(CallDatabase.getContactName(sender), sender,
                getString(direction) + " " + callType.toUpperCase(Locale.US) + " CALL",
                callStartTime, seconds, new PhonePrefs(this).getString("IN_CALL_CALLER_ID"), id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGES && resultCode == RESULT_OK) {
            for (String path : data.getStringArrayListExtra(ShowImagesActivity.EXTRA_SELECTED)) {
                storeMessage(new File(path).getName(), IamLiveProto.chatType.E_IMAGE.ordinal(), path);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    protected void onDestroy() {
        endCall();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }
}
