/*
 * A new SMS to a number typed by the user, opened from the IM tab. Sending sends and stores the
 * message as SmsAdvancedActivity does and, once stored, shows the conversation with that number
 * below, through SmsChatAdapter.
 */
package com.app.aphone.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.aphone.R;

import app.adapter.SmsChatAdapter;
import app.contacts.DatabaseFacade;
import storage.CallDatabase;

/**
 * Shows no conversation until the first message to a number has been sent and stored; after that
 * the list below follows whatever number the last send went to.
 */
public class NewSMSActivity extends AppCompatActivity {

    EditText numberText, messageText;
    RecyclerView messageList;
    SmsChatAdapter chatAdapter;
    /**
     * The number whose conversation chatAdapter currently holds. It is null until the first stored
     * send, so the first call to show always builds the adapter.
     */
    String shownNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_sms);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.new_sms_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        numberText = findViewById(R.id.new_sms_number);
        messageText = findViewById(R.id.sms_text);
        messageList = findViewById(R.id.sms_list);
        messageList.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.sms_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = numberText.getText().toString().trim();
                String text = messageText.getText().toString().trim();
                // A number is required and its absence gets a prompt; an empty message is ignored
                // with no feedback.
                if (number.equals("")) {
                    Toast.makeText(NewSMSActivity.this, R.string.new_sms_enter_number, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (text.equals("")) {
                    return;
                }
                // The contact name is looked up from the stored contacts for the saved row. show
                // runs only after the service has answered and the row is stored, so the reloaded
                // list already contains the new message.
                SmsAdvancedActivity.storeSentSms(number, CallDatabase.getContactName(number), text, () -> show(number));
                // Only the message box is cleared, and this happens right away, before the service
                // answers; the number stays so the next message goes to the same recipient.
                messageText.setText("");
            }
        });
    }

    /**
     * For the number already shown, the existing adapter gets a fresh query. For a different
     * number, for example after the user edits the number field between sends, a new adapter
     * replaces the old one and shownNumber moves to it.
     */
    void show(String number) {
        if (number.equals(shownNumber)) {
            chatAdapter.changeCursor(DatabaseFacade.queryBetween("sms_destination_number", number), false, "");
        } else {
            shownNumber = number;
            chatAdapter = new SmsChatAdapter(NewSMSActivity.this, DatabaseFacade.queryBetween("sms_destination_number", number), number);
            messageList.setAdapter(chatAdapter);
        }
        // Scrolls to the last row so the newest stored message is in view.
        messageList.scrollToPosition(chatAdapter.getItemCount() - 1);
    }
}
