/*
 * Lists contacts from a cursor in a RecyclerView with one row layout, showing name and number and
 * loading an avatar with Glide. For each row it first looks the number up in the app's
 * raw-contacts table; if a row exists, the picture comes from a file path stored in settings,
 * otherwise from the system contact photo URI built from contact_id. Tapping a row opens
 * ContactDetailsActivity with that row's values. swapCursor replaces the data and closes the
 * old cursor.
 */
package app.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.aphone.R;
import com.app.aphone.activity.ContactDetailsActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import app.contacts.DatabaseFacade;
import app.util.AppUtils;

public class ContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    String TAG = ContactsAdapter.class.getSimpleName();
    Cursor cursor;
    Context context;

    public ContactsAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row is type 0, so both branches in onCreateViewHolder build the same holder.
        return 0;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_adapter, parent, false);
          if (viewType == 0){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_adapter, parent, false);
            return new ContactViewHolder(view);
          }else{
              return new ContactViewHolder(view);
          }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       try {
           holder.itemView.setTag(holder);
           // All column reads below depend on this move because the cursor is shared by all binds.
           cursor.moveToPosition(position);

           int viewType = holder.getItemViewType();
           if(viewType == 0){
               ContactViewHolder viewHolder = (ContactViewHolder) holder;

           }else {
               ContactViewHolder viewHolder = (ContactViewHolder) holder;

           }
           String contactId = cursor.getString(cursor.getColumnIndex("contact_id"));
           String contactName = cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
           String contactNumber = cursor.getString(cursor.getColumnIndexOrThrow("contact_number"));

           ((ContactViewHolder)holder).nameText.setText(contactName);
           ((ContactViewHolder)holder).numberText.setText(contactNumber);

           // Prefer the app's stored profile picture, else fall back to the system contact photo
           Cursor contactdata = DatabaseFacade.queryRawContacts("allsmobilenumber",contactNumber);
           // Only the first matching raw-contact row is used; contactId is overwritten with its
           // allsProfilePicId, so in this branch that value is also what the intent carries as the
           // contact id.
           if(contactdata.moveToNext()){
               contactId = contactdata.getString(contactdata.getColumnIndexOrThrow("allsProfilePicId"));
               // The setting stored under the picture id is used as a file path for the image.
               String reference = DatabaseFacade.getSetting(contactId);
               // The string built for the last apply is the sum of the file's length and
               // last-modified milliseconds, so it changes whenever the file's size or timestamp
               // changes; the drawable given to placeholder() is the avatar placeholder resource.
               Glide.with(context)
                       .load(Uri.fromFile(new File(reference)))
                       .apply(new RequestOptions().placeholder(R.drawable.ic_contact_profile_avatar))
                       .apply(RequestOptions.noAnimation())
                       .apply(new RequestOptions().signature(new ObjectKey(String.valueOf(new File(reference).length() + new File(reference).lastModified()))))
                       .into(((ContactViewHolder)holder).avatar);
           }else {
               Uri imageuri = null;
               try {
                   // If contact_id is not a number, parsing throws, the stack trace is printed,
                   // and null is passed to load().
                   imageuri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
               } catch (Exception e) {
                   e.printStackTrace();
               }

               Glide.with(context)
                       .load(imageuri)
                       .apply(new RequestOptions().placeholder(R.drawable.ic_contact_profile_avatar))
                       .apply(RequestOptions.noAnimation())
                       .into(((ContactViewHolder)holder).avatar);
           }
           contactdata.close();


           // contactId is reassigned above, so it is not effectively final and cannot be captured
           // by the anonymous listener; this copy can.
           String id = contactId;

          // Set during every bind, this replaces the listener the holder's constructor put on
          // itemView, so row taps open the details screen with the name, number and id of the row
          // bound last.
          holder.itemView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  Intent intent = new Intent(context, ContactDetailsActivity.class);
                  intent.putExtra("contactName",contactName);
                  intent.putExtra("number",contactNumber);
                  intent.putExtra(context.getString(R.string.chat_screen_intent_contact_id),id);
                  context.startActivity(intent);


              }
          });
       }catch (Exception e){
         e.printStackTrace();
       }

    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Holders whose getItemViewType() value is 0, which is every holder here, have any Glide load on their
        // avatar cleared.
        if (holder.getItemViewType() == 0) {
            ContactViewHolder vholder = (ContactViewHolder) holder;
            Glide.with(context).clear(vholder.avatar);
        }
    }

    @Override
    public int getItemCount() {
        Log.i(TAG,"cursor Count:"+((cursor == null) ? 0 : cursor.getCount()));
        return (cursor == null) ? 0 : cursor.getCount();
    }

    /**
     * Passing the cursor already held does nothing; any other cursor, null included, is installed
     * and redrawn, and the previous cursor is closed.
     */
    public void swapCursor(Cursor cursor) {
        try {
            if (this.cursor == cursor) {
                return;
            }
            Cursor old = this.cursor;
            this.cursor = cursor;
            if (old != null) old.close();
            this.notifyDataSetChanged();
        }catch (Exception e){
            try {
                AppUtils.logException(e);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }
    public class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView nameText, numberText;
        CircleImageView avatar;

        public ContactViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_contacts_name);
            numberText = itemView.findViewById(R.id.tv_contacts_number);
            avatar = itemView.findViewById(R.id.iv_contact_details);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            // Clicks on the avatar reach this holder's onClick, while clicks on the row itself go
            // to the listener set in onBindViewHolder.
            avatar.setOnClickListener(this);
            avatar.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();

        }

        @Override
        public boolean onLongClick(View v) {
           // Returning true consumes long presses so they never fall through to a click.
           return true;
        }
    }
}
