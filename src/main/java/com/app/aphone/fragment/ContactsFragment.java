/*
 * The Contacts tab: the contacts of the local store in a ContactsAdapter list (a tap opens
 * ContactDetailsActivity), narrowed by the search field as the user types, and reloaded when the
 * contacts read stores new contacts (IntentActions.ACTION_CONTACTS_CHANGED). The search field is
 * kept in the static searchView so that HomeScreenActivity can hide the keyboard on page changes.
 */
package com.app.aphone.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.aphone.R;

import app.adapter.ContactsAdapter;
import app.contacts.DatabaseFacade;
import app.sdk.IntentActions;

public class ContactsFragment extends Fragment {

    public static View searchView;

    private EditText searchInput;
    private ContactsAdapter adapter;
    private Cursor cursor;
    private final BroadcastReceiver contactsChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadContacts();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);
        searchInput = view.findViewById(R.id.et_contacts_search);
        searchView = searchInput;

        RecyclerView list = view.findViewById(R.id.rv_contacts);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ContactsAdapter(getActivity(), null);
        list.setAdapter(adapter);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                loadContacts();
            }
        });
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(contactsChanged,
                new IntentFilter(IntentActions.ACTION_CONTACTS_CHANGED));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadContacts();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(contactsChanged);
        searchView = null;
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

    /** All contacts, or those matching the search text, replace the list's cursor. */
    private void loadContacts() {
        String text = searchInput.getText().toString().trim();
        Cursor old = cursor;
        cursor = text.isEmpty() ? DatabaseFacade.queryByStateFlag(false) : DatabaseFacade.queryFlaggedRows(text, true);
        adapter.swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }
}
