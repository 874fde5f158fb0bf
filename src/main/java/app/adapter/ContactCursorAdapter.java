/*
 * Binds rows of a contacts Cursor into a RecyclerView, each with a name, an avatar and a checkbox
 * for marking the contact. Rows read contact_id, contact_name, contact_number and
 * contact_isfavorite. The checkbox is ticked when the favourite column is 1 or when PhonePrefs
 * holds true for the number; tapping select_fav_layout toggles it, tells the hosting
 * ContactSelectionListener and stores the state in PhonePrefs. Avatars come from DatabaseFacade
 * lookups by number, and AvatarLoadTask falls back to the phone contact photo and then a drawable.
 * Names matching the activity's search text get a red highlight, and swapCursor replaces the data
 * and closes the old cursor.
 */
package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.aphone.R;
import com.app.aphone.activity.ShowAllContactsFavMultiSelectActivity;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.Locale;

import app.contacts.ContactRepository;
import app.contacts.DatabaseFacade;
import app.listener.ContactSelectionListener;
import app.util.AppUtils;
import app.util.PhonePrefs;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

public class ContactCursorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    Cursor cursor;
    String logTag = ContactCursorAdapter.class.getSimpleName();
    RelativeLayout selectFavLayout;
    ContactRepository dataRepository = new ContactRepository();
    PhonePrefs favoriteStore;
    ContactSelectionListener contactSelectionListener;

    public ContactCursorAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
        contactSelectionListener=(ContactSelectionListener)context;
        favoriteStore=new PhonePrefs(context);
    }

    /**
     * Colours the first case-insensitive occurrence of s in name red and replaces the TextView's
     * text with the span; with no match the text set during binding is left alone. Example: s "an"
     * in "Joanna" gives startPos 2 and endPos 4, so "an" turns red.
     */
    private void highlightMatch(TextView textView, String s, String name) {
        try {
            if (name.toLowerCase().contains(s.toLowerCase())) {
                int startPos = name.toLowerCase(Locale.US).indexOf(s.toLowerCase(Locale.US));
                int endPos = startPos + s.length();
                if (startPos != -1) {
                    Spannable spannable = Spannable.Factory.getInstance().newSpannable(name);
                    ForegroundColorSpan fcs = new ForegroundColorSpan(Color.RED);
                    spannable.setSpan(fcs, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(spannable, TextView.BufferType.SPANNABLE);
                }
            }
        } catch (Exception cexc) {
            cexc.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null cursor yields an empty list, so the adapter can be attached before any cursor
        // arrives.
        return (cursor == null) ? 0 : cursor.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports type 0, which is the only case that binding and holder creation treat
        // specially.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        try {
            viewHolder.itemView.setTag(viewHolder);
            // The single shared cursor must be moved to the row before any column is read.
            // getColumnIndexOrThrow throws if a column is missing, and the outer catch then only
            // prints the error, so the row keeps whatever it showed before.
            cursor.moveToPosition(position);
            ContactViewHolder contactHolder;
            String id, name, number;
            String contactid = "";
            String presenceStatusMsg = "";
            String avatarUri = "";
            int isFavorite;
            switch (viewHolder.getItemViewType()) {
                case 0:
                    contactHolder = (ContactViewHolder) viewHolder;
                    id = cursor.getString(cursor.getColumnIndexOrThrow("contact_id"));
                    name = cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
                    number = cursor.getString(cursor.getColumnIndexOrThrow("contact_number"));
                    isFavorite = cursor.getInt(cursor.getColumnIndexOrThrow("contact_isfavorite"));
                    contactHolder.nameText.setText(name);
                    // A contact_isfavorite of 1 always ticks the box. Otherwise the PhonePrefs
                    // value for the number decides, and the explicit false branch clears a tick
                    // left over from a recycled row.
                    if (isFavorite == 1) {
                        contactHolder.checkBox.setChecked(true);
                    }
                    else{
                        if (favoriteStore.getBoolean(number)) {
                            contactHolder.checkBox.setChecked(true);
                        } else {
                            contactHolder.checkBox.setChecked(false);
                        }
                    }
                    contactHolder = (ContactViewHolder) viewHolder;
                    ContactViewHolder finalHolder = contactHolder;
                    finalHolder.itemView.findViewById(R.id.select_fav_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // contact_number is read again from the cursor when the tap happens,
                            // not taken from the value captured during binding. A tap while the
                            // row has no position (the list is being redrawn) is ignored.
                            if (!cursor.moveToPosition(finalHolder.getAdapterPosition())) return;
                            String number = cursor.getString(cursor.getColumnIndexOrThrow("contact_number"));
                            boolean isChecked;
                            // Toggles from the checkbox's current state. The new state is saved in
                            // PhonePrefs under the number, so later binds show this number ticked
                            // even when contact_isfavorite is 0.
                            if(finalHolder.checkBox.isChecked()) {
                                finalHolder.checkBox.setChecked(false);
                                contactSelectionListener.onContactUnselected(number);
                                isChecked=false;
                            }
                            else {
                                finalHolder.checkBox.setChecked(true);
                                contactSelectionListener.onContactSelected(number);
                                isChecked=true;
                            }
                            favoriteStore.putBoolean2(number,isChecked);
                        }
                    });
                    // Profile picture id from the app's table, then the phone contact id used as fallback by the task below
                    try {
                        Cursor lookup;
                        lookup = DatabaseFacade.queryRawContacts("allsmobilenumber", number);
                        // If no row matches the number, avatarUri stays empty and
                        // presenceStatusMsg keeps its empty default.
                        if (lookup.getCount() > 0) {
                            lookup.moveToNext();
                            avatarUri = lookup.getString(lookup.getColumnIndexOrThrow("allsProfilePicId"));
                            presenceStatusMsg = lookup.getString(lookup.getColumnIndexOrThrow("allsPresenceStatusMsg"));
                        } else {
                            avatarUri = "";
                        }
                        // Each lookup cursor is closed before the variable is reused for the next
                        // query.
                        lookup.close();
                        contactid = "";
                        lookup = DatabaseFacade.queryByContactNumber(number);
                        if (lookup.getCount() > 0) {
                            lookup.moveToNext();
                            // contactid stays empty when the number has no row; AvatarLoadTask
                            // then fails to parse it and falls back to the default drawable.
                            contactid = lookup.getString(lookup.getColumnIndexOrThrow("contact_id"));
                        }
                        lookup.close();
                        // The bitmap is loaded during binding and handed to Glide together with
                        // the RequestOptions and ObjectKey options keyed on avatarUri.
                        Bitmap bitmap = DatabaseFacade.loadBitmap(avatarUri);
                        Glide.with(context).load(bitmap)
                                .apply(new RequestOptions().placeholder(R.drawable.ic_contact_avatar))
                                .apply(RequestOptions.noAnimation())
                                .apply(new RequestOptions().signature(new ObjectKey(avatarUri)))
                                .into(contactHolder.avatar);
                    } catch (Exception e) {
                        // the task below still loads the avatar
                    }

                    // The task is always started, in "app" mode with the avatar id and contact id,
                    // even after the Glide load. When it completes, its bitmap replaces what the
                    // avatar shows if the view is still reachable. A task started for the row's
                    // previous contact is cancelled first, so it cannot set that contact's avatar.
                    if (contactHolder.avatarTask != null) contactHolder.avatarTask.cancel(true);
                    contactHolder.avatarTask = new AvatarLoadTask(contactHolder.avatar).execute("app", avatarUri, contactid);
                    // Highlighting runs only while the static search field on
                    // ShowAllContactsFavMultiSelectActivity holds non-empty text.
                    if (!ShowAllContactsFavMultiSelectActivity.searchEditText.getText().toString().equals(""))
                        highlightMatch(contactHolder.nameText, ShowAllContactsFavMultiSelectActivity.searchEditText.getText().toString(), name);
                    break;

                default:
                    break;
            }
        } catch (Exception cexc) {
            // Any failure during binding is printed and swallowed, so one bad row does not stop
            // the list from drawing.
            cexc.printStackTrace();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        switch (holder.getItemViewType()) {
            case 0:
                ContactViewHolder h = (ContactViewHolder) holder;
                Glide.with(context).clear(h.avatar);
                break;

        }
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        // Both branches inflate the same row layout, so every view type yields a
        // ContactViewHolder.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.app_contact_row_layout2, viewGroup, false);
                return new ContactViewHolder(view);

            default:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.app_contact_row_layout2, viewGroup, false);
                return new ContactViewHolder(view);
        }
    }

    /**
     * Logs its three arguments and toggles a favourite in the activity only when action is 0.
     * onClick passes 0, while onLongClick passes 1, so a long press only logs.
     */
    public void handleItemClick(int clicktype, int pos, int action, View view) {
        try {
            Log.i(logTag, "clicktype:" + clicktype);
            Log.i(logTag, "cursorposition:" + pos);
            Log.i(logTag, "action:" + action);
            if (action == 0) {
                ShowAllContactsFavMultiSelectActivity.toggleContactFavorite(pos, view);
            }
        } catch (Exception cexc) {
            cexc.printStackTrace();
        }
    }

    public void swapCursor(Cursor cursor) {
        try {
            // Passing the current cursor returns at once, so a cursor still in use is never
            // closed.
            if (this.cursor == cursor) {
                return;
            }
            Cursor old = this.cursor;
            try {
                this.cursor = cursor;
                notifyDataSetChanged();
            } catch (Exception e) {
                AppUtils.logException(e);
            }
            // The old cursor is closed only after the new one is installed, so binding never reads
            // from a closed cursor.
            if (old != null) {
                old.close();
            }
        } catch (Exception cexc) {
            cexc.printStackTrace();
        }
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView nameText, numberText;
        CheckBox checkBox;
        CircleImageView avatar;
        AsyncTask<String, Void, Bitmap> avatarTask;

        public ContactViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.text1);
            checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            avatar = view.findViewById(R.id.imageview);
            numberText = (TextView) view.findViewById(R.id.text2);
            // Every holder created overwrites the adapter's single selectFavLayout field, so that
            // field refers to the most recently created row.
            selectFavLayout = (RelativeLayout) view.findViewById(R.id.select_fav_layout);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int pos = getAdapterPosition();
            int clicktype = 0;
            handleItemClick(clicktype, pos, 0, view);
        }

        @Override
        public boolean onLongClick(View view) {
            int pos = getAdapterPosition();
            int clicktype = 1;
            handleItemClick(clicktype, pos, 1, view);
            // Returning true consumes the long press.
            return true;
        }
    }

    /**
     * Loads an avatar bitmap on a background thread and holds the ImageView only weakly, so a
     * pending task does not keep a discarded row alive.
     */
    class AvatarLoadTask extends AsyncTask<String, Void, Bitmap> {

        private final WeakReference<ImageView> imageRef;

        public AvatarLoadTask(ImageView imageView) {
            imageRef = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap b;
            try {
                if (params[0].equals("app")) {
                    b = DatabaseFacade.loadBitmap(params[1]);
                } else {
                    b = AppUtils.loadContactPhoto(context, Long.parseLong(params[1]));
                }
                if (params[0].equals("app") && b == null) {
                    b = AppUtils.loadContactPhoto(context, Long.parseLong(params[2]));
                }
                if (b == null) {
                    b = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_contact_profile_avatar);
                }
            } catch (Exception cex) {
                // Any exception, including an id that will not parse as a long, ends with the
                // default avatar drawable, so the result is never null unless decoding fails.
                b = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_contact_profile_avatar);
            }

            return b;
        }

        @Override
        protected void onPostExecute(final Bitmap b) {
            Bitmap r = b;
            // A cancelled task never sets an image; a null bitmap or a collected view leaves the
            // view unchanged.
            if (isCancelled()) {
                r = null;
            }
            if (imageRef != null) {
                ImageView imageView = imageRef.get();
                if (imageView != null) {
                    if (r != null) {
                        imageView.setImageBitmap(r);
                    }
                }
            }
        }
    }

}
