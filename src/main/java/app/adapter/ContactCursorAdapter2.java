/*
 * Lists the contacts of a cursor (contact_name, contact_number) for ShowAllContactsActivity, one
 * row each in the contacts_adapter layout. A tap hands the row's position and _id to
 * ShowAllContactsActivity.openContactAt, which opens the chat or SMS screen for that contact.
 * changeCursor swaps in the rows of a new search and closes the old cursor.
 */
package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.aphone.R;
import com.app.aphone.activity.ShowAllContactsActivity;

public class ContactCursorAdapter2 extends RecyclerView.Adapter<ContactCursorAdapter2.ContactViewHolder> {

    Context context;
    Cursor cursor;

    public ContactCursorAdapter2(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
    }

    @Override
    public int getItemCount() {
        return (cursor == null) ? 0 : cursor.getCount();
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        cursor.moveToPosition(position);
        holder.nameText.setText(cursor.getString(cursor.getColumnIndexOrThrow("contact_name")));
        holder.numberText.setText(cursor.getString(cursor.getColumnIndexOrThrow("contact_number")));
    }

    public void changeCursor(Cursor newCursor) {
        if (cursor == newCursor) {
            return;
        }
        Cursor old = cursor;
        cursor = newCursor;
        notifyDataSetChanged();
        if (old != null) {
            old.close();
        }
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameText, numberText;

        public ContactViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tv_contacts_name);
            numberText = view.findViewById(R.id.tv_contacts_number);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            cursor.moveToPosition(position);
            ShowAllContactsActivity.openContactAt(position, cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
        }
    }
}
