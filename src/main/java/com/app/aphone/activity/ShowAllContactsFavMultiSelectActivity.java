/*
 * Lists every contact with a tick box so the user can pick favourites; opened by the add button
 * of DialpadFavroitesActivity. ContactCursorAdapter reports each tick or untick through
 * ContactSelectionListener, and the contact's contact_isfavorite is set or cleared at once
 * through ContactSyncManager.setFavorite, so the favourites screen shows it on return. The static
 * searchEditText is read by the adapter to highlight matches; typing swaps the cursor to the
 * matching contacts.
 */
package com.app.aphone.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.aphone.R;

import app.adapter.ContactCursorAdapter;
import app.contacts.ContactSyncManager;
import app.contacts.DatabaseFacade;
import app.listener.ContactSelectionListener;
import app.util.PhonePrefs;

public class ShowAllContactsFavMultiSelectActivity extends AppCompatActivity implements ContactSelectionListener {

    public static EditText searchEditText;
    ContactCursorAdapter contactAdapter;
    static ContactSyncManager syncManager = new ContactSyncManager();

    /** The contacts the list shows for the current search text. */
    static Cursor queryContacts() {
        String text = searchEditText.getText().toString();
        return text.equals("") ? DatabaseFacade.queryByStateFlag(false) : DatabaseFacade.queryFlaggedRows(text, true);
    }

    /**
     * Flips the tick of the row at position and makes its contact a favourite or not, in
     * contact_isfavorite and in the PhonePrefs tick that the adapter's box also writes.
     */
    public static void toggleContactFavorite(int position, View view) {
        Cursor cursor = queryContacts();
        if (cursor.moveToPosition(position)) {
            CheckBox checkBox = view.findViewById(R.id.checkBox);
            checkBox.setChecked(!checkBox.isChecked());
            String number = cursor.getString(cursor.getColumnIndexOrThrow("contact_number"));
            syncManager.setFavorite(number, checkBox.isChecked());
            new PhonePrefs(view.getContext()).putBoolean2(number, checkBox.isChecked());
        }
        cursor.close();
    }

    @Override
    public void onContactSelected(String number) {
        syncManager.setFavorite(number, true);
    }

    @Override
    public void onContactUnselected(String number) {
        syncManager.setFavorite(number, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_multiselect);
        Toolbar toolbar = findViewById(R.id.toolbar);
        searchEditText = findViewById(R.id.editText);
        ImageView cancelSearchImage = findViewById(R.id.chat_search_cancel_img);
        RecyclerView contactsList = findViewById(R.id.fav_contacts_list);
        toolbar.setTitle(R.string.fav_select_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        contactAdapter = new ContactCursorAdapter(this, queryContacts());
        contactsList.setLayoutManager(new LinearLayoutManager(this));
        contactsList.setAdapter(contactAdapter);

        cancelSearchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cancelSearchImage.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                contactAdapter.swapCursor(queryContacts());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
