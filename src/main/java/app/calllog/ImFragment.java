/*
 * The IM tab: one row per SMS conversation of the local store (partner's number and the last
 * message), latest first, reloaded on every resume. A tap opens that conversation in
 * SmsAdvancedActivity. The buttons above the list open NewSMSActivity for a new SMS and
 * ShowAllContactsActivity to pick a contact for a new chat.
 */
package app.calllog;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.fragment.app.Fragment;

import com.app.aphone.R;
import com.app.aphone.activity.NewSMSActivity;
import com.app.aphone.activity.ShowAllContactsActivity;
import com.app.aphone.activity.SmsAdvancedActivity;

import app.contacts.DatabaseFacade;
import app.util.ApiUrls;

/**
 * Builds its layout in code and owns a single cursor adapter: onCreateView creates the adapter
 * with no cursor, onResume hands it a fresh query result, and onDestroyView releases it, so the
 * list only has data between resume and view teardown.
 */
public class ImFragment extends Fragment {

    private SimpleCursorAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        Button newSms = new Button(getActivity());
        newSms.setText(R.string.new_sms_title);
        newSms.setOnClickListener(v -> startActivity(new Intent(getActivity(), NewSMSActivity.class)));
        layout.addView(newSms);
        Button newChat = new Button(getActivity());
        newChat.setText(R.string.new_chat_title);
        newChat.setOnClickListener(v -> startActivity(new Intent(getActivity(), ShowAllContactsActivity.class).putExtra("uiaction", ApiUrls.ACTION_CHAT)));
        layout.addView(newChat);
        ListView list = new ListView(getActivity());
        layout.addView(list);
        // The adapter starts with no cursor and flag 0, so it never re-queries or observes changes
        // by itself; the cursor it later gets must have an _id column, as CursorAdapter requires.
        adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2, null,
                new String[]{"sms_destination_number", "sms_message"}, new int[]{android.R.id.text1, android.R.id.text2}, 0);
        list.setAdapter(adapter);

        list.setOnItemClickListener((parent, view, position, id) -> {
            // getItem returns the shared cursor moved to the tapped row, so both columns are read
            // from that row. getColumnIndexOrThrow throws if the query lacks sms_contactname, even
            // though the list does not show that column.
            Cursor cursor = (Cursor) adapter.getItem(position);
            Intent intent = new Intent(getActivity(), SmsAdvancedActivity.class);
            intent.putExtra("contactNumber", cursor.getString(cursor.getColumnIndexOrThrow("sms_destination_number")));
            intent.putExtra("contactName", cursor.getString(cursor.getColumnIndexOrThrow("sms_contactname")));
            startActivity(intent);
        });
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // changeCursor closes the previous cursor, so each resume swaps in a new query without
        // leaking the old one.
        adapter.changeCursor(DatabaseFacade.queryMatchingEntries());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the current cursor once the list view is gone; the next onCreateView builds a new
        // adapter.
        adapter.changeCursor(null);
    }
}
