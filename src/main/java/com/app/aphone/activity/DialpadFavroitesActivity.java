/*
 * Shows the contacts whose contact_isfavorite column equals 1 in a RecyclerView, fed by a cursor
 * that is swapped through swapCursor rather than by rebuilding the adapter. Text typed in the
 * search box drives refreshContactList, which switches the cursor to a name query and back to the
 * favorites query when the box is emptied. onResume re-runs the favorites query, so contacts added
 * on the multi-select screen appear on return. The static currentActivity and selectedContacts are
 * visible to other classes and are reset here on create and on back.
 */
package com.app.aphone.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.aphone.R;

import java.util.ArrayList;

import app.adapter.ContactsAdapter;
import app.contacts.DatabaseFacade;
import app.util.AppLogger;
import app.util.AppUtils;

public class DialpadFavroitesActivity extends AppCompatActivity {
    /**
     * Static reference to the most recently created instance, also used as the context for the
     * adapter and the layout manager.
     */
    public static Activity currentActivity;
    RecyclerView favoritesList;
    Toolbar toolbar;
    Typeface typeface;
    private TextView emptyText;
    private static EditText searchEditText;
    private ImageView addFavoriteImage, cancelSearchImage;
    ContactsAdapter contactAdapter;
    /**
     * Static, so entries outlive this screen unless cleared; onCreate and onBackPressed both clear
     * it.
     */
    public static ArrayList<String> selectedContacts = new ArrayList();
    ArrayList<String> pendingNames = new ArrayList();
    ArrayList<String> tempNames = new ArrayList();

    @Override
    public void onBackPressed() {
        // Back clears the shared selection lists and returns result code 0 (RESULT_CANCELED) with
        // an empty intent.
        super.onBackPressed();
        selectedContacts.clear();
        pendingNames.clear();
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialpad_favroits_activity);
        currentActivity = this;
        favoritesList = findViewById(R.id.favroits_list_layout);
        searchEditText = findViewById(R.id.editText);
        toolbar = findViewById(R.id.toolbar);
        addFavoriteImage = findViewById(R.id.new_add_favroite);
        emptyText = findViewById(R.id.textview);
        cancelSearchImage = findViewById(R.id.chat_search_cancel_img);
        // Cleared before the TextWatcher below is attached, so this setText never triggers
        // refreshContactList.
        searchEditText.setText("");
        toolbar.setTitle("APhone");
        setSupportActionBar(toolbar);
        this.typeface = AppUtils.getTypeface(getApplicationContext());
        // Debug print of the favorites count, read from the cursor handed to the adapter.
        Cursor favorites = DatabaseFacade.queryByTypeCount("contact_name", "contact_isfavorite", 1);
        System.out.println("------------" + favorites.getCount());
        contactAdapter = new ContactsAdapter(DialpadFavroitesActivity.currentActivity, favorites);
        setupRecyclerView(this.contactAdapter);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        addFavoriteImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(DialpadFavroitesActivity.this, ShowAllContactsFavMultiSelectActivity.class);
                // Started without a request code, so no result comes back; onResume's re-query is
                // what shows the new favorites.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);

            }
        });

        selectedContacts.clear();
        pendingNames.clear();
        tempNames.clear();

        cancelSearchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only clears non-empty text, so the TextWatcher fires and restores the favorites
                // cursor only when a search was active.
                if ((searchEditText != null) && (searchEditText.getText().toString().length() > 0)) {
                    searchEditText.setText("");
                }
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AppLogger.logger.info("Yes on touch up:" + searchEditText.getText().toString());
                // The cancel icon is visible only while the box holds text.
                if (s.length() > 0) {
                    cancelSearchImage.setVisibility(View.VISIBLE);
                } else {
                    cancelSearchImage.setVisibility(View.GONE);
                }
                refreshContactList();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        // The statics let go of this screen once it is gone.
        if (currentActivity == this) {
            currentActivity = null;
            searchEditText = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks the empty message or the list by favorites count, then replaces the cursor with
        // the favorites query, even if search text is still present.
        Cursor favorites = DatabaseFacade.queryByTypeCount("contact_name", "contact_isfavorite", 1);
        if (favorites.getCount() > 0) {
            emptyText.setVisibility(View.GONE);
            favoritesList.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            favoritesList.setVisibility(View.GONE);
            emptyText.setText("No Favorite Contacts");
            emptyText.setTextColor(getResources().getColor(R.color.black));
        }
        contactAdapter.swapCursor(favorites);
    }

    /**
     * Nested scrolling is off; any exception while wiring the list is printed and swallowed,
     * leaving the screen without a list.
     */
    private void setupRecyclerView(ContactsAdapter contactsListRecyclerAdapter) {
        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(DialpadFavroitesActivity.currentActivity);
            favoritesList.setNestedScrollingEnabled(false);
            favoritesList.setLayoutManager(layoutManager);
            favoritesList.setItemAnimator(new DefaultItemAnimator());
            favoritesList.setAdapter(contactsListRecyclerAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-empty text, e.g. "Jo", sets the cursor from queryByKeyPair("Jo", "contact_name") and
     * shows the empty message or the list by that cursor's count; erasing back to "" hides the
     * message and restores the favorites cursor.
     */
    public void refreshContactList() {
        try {
            if (!searchEditText.getText().toString().equals("")) {
                contactAdapter.swapCursor(DatabaseFacade.queryByKeyPair(searchEditText.getText().toString(), "contact_name"));
                if (contactAdapter.getItemCount() <= 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText("No Favorite Contacts");
                    emptyText.setTextColor(getResources().getColor(R.color.black));
                } else {
                    emptyText.setVisibility(View.GONE);
                    favoritesList.setVisibility(View.VISIBLE);
                }
            } else {
                emptyText.setVisibility(View.GONE);
                contactAdapter.swapCursor(DatabaseFacade.queryByTypeCount("contact_name", "contact_isfavorite", 1));
            }
        } catch (Exception e) {
            // Failures are logged and the previous cursor stays in place.
            AppUtils.logException(e);
        }
    }
}
