/*
 * The SMS conversation with one number (extra "contactNumber"; title from "contactName", else the
 * contact's stored name, else the number). ChatAdapter shows the number's rows in time order. A
 * typed message is sent through the app's VoIP client and stored as a sent row once the service
 * answers, sent or failed. SMS carries text only. A file
 * shared into the app (extras "isShareFileAvailable", "receivedFilePath") is put in the send box.
 * Long-pressing rows selects them (ChatAdapter reports the selection to updateSelectedPositions),
 * and the delete button then removes the selected rows.
 */
package com.app.aphone.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.aphone.R;

import java.util.ArrayList;
import java.util.UUID;

import api.GroupApi;
import app.adapter.ChatAdapter;
import app.contacts.DatabaseFacade;
import app.sdk.IntentActions;
import app.util.PhonePrefs;
import storage.CallDatabase;

public class SmsAdvancedActivity extends AppCompatActivity {

    /** The positions selected in the open conversation, as the adapter last reported them. */
    static ArrayList<Integer> selectedPositions = new ArrayList<>();
    static SmsAdvancedActivity currentActivity;

    String contactNumber;
    String contactName;
    ChatAdapter chatAdapter;
    RecyclerView messageList;
    EditText messageText;
    Button deleteButton;

    /** Called by the chat adapters after each tap; shows the delete button while rows are selected. */
    public static void updateSelectedPositions(ArrayList<Integer> positions) {
        selectedPositions = positions;
        if (currentActivity != null) {
            currentActivity.deleteButton.setVisibility(positions.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Sends text as an SMS to number through the VoIP client and stores it as a sent row, status 1
     * (sent) when the service took it, else 0 (failed); then runs shown.
     */
    static void storeSentSms(String number, String contactName, String text, Runnable shown) {
        String smsId = UUID.randomUUID().toString();
        long time = System.currentTimeMillis();
        new GroupApi().sendMessage("sms", number, text, sent -> {
            CallDatabase.insertSms(smsId, text, number, time, sent ? 1 : 0, 1, 0, "",
                    DatabaseFacade.getPhoneNumber(), contactName, 0L, 0L, 1, 0, smsId);
            shown.run();
        });
    }

    private final BroadcastReceiver chatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_advanced);
        currentActivity = this;
        contactNumber = getIntent().getStringExtra("contactNumber");
        contactName = getIntent().getStringExtra("contactName");
        if (contactName == null || contactName.equals("")) {
            contactName = CallDatabase.getContactName(contactNumber);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(contactName.equals("") ? contactNumber : contactName);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        messageList = findViewById(R.id.sms_list);
        messageText = findViewById(R.id.sms_text);
        deleteButton = findViewById(R.id.sms_delete);
        messageList.setLayoutManager(new LinearLayoutManager(this));
        chatAdapter = new ChatAdapter(this, DatabaseFacade.queryBetween("sms_destination_number", contactNumber), contactNumber);
        messageList.setAdapter(chatAdapter);
        messageList.scrollToPosition(chatAdapter.getItemCount() - 1);
        selectedPositions = new ArrayList<>();

        if (getIntent().getBooleanExtra("isShareFileAvailable", false)) {
            messageText.setText(getIntent().getStringExtra("receivedFilePath"));
            new PhonePrefs(this).putBoolean2("is_file_share_available", false);
        }

        findViewById(R.id.sms_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = messageText.getText().toString().trim();
                if (!text.equals("")) {
                    storeSentSms(contactNumber, contactName, text, SmsAdvancedActivity.this::refresh);
                    messageText.setText("");
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });
        LocalBroadcastManager.getInstance(this).registerReceiver(chatReceiver, new IntentFilter(IntentActions.chatEvent));
    }

    /** Removes the selected rows, read from a fresh query in the order the list shows them. */
    void deleteSelected() {
        Cursor cursor = DatabaseFacade.queryBetween("sms_destination_number", contactNumber);
        for (int position : selectedPositions) {
            if (cursor.moveToPosition(position)) {
                CallDatabase.deleteSms(cursor.getString(cursor.getColumnIndexOrThrow("sms_id")));
            }
        }
        cursor.close();
        chatAdapter.clearSelection();
        updateSelectedPositions(new ArrayList<Integer>());
        refresh();
    }

    void refresh() {
        chatAdapter.updateCursor(DatabaseFacade.queryBetween("sms_destination_number", contactNumber), false, "");
        messageList.scrollToPosition(chatAdapter.getItemCount() - 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(chatReceiver);
        if (currentActivity == this) {
            currentActivity = null;
        }
        super.onDestroy();
    }
}
