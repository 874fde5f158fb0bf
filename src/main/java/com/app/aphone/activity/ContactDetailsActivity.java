/*
 * Shows one contact, taking its id, number and name from intent extras and showing the name, or
 * the number when the name is empty, in the header. loadContactDetails fills the header photo from
 * the system contacts store by id. It then builds list rows from DatabaseFacade rows whose
 * contact_name matches. ContactAdapter turns each row into a phone entry with call and message
 * buttons. The edit button opens the system editor for a known id, or a new-contact form
 * otherwise.
 */
package com.app.aphone.activity;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.aphone.R;

import app.contacts.DatabaseFacade;
import app.util.AppUtils;
import app.util.CallHelper;
import app.util.PhonePrefs;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.InputStream;
import java.util.ArrayList;

import model.ContactItem;

public class ContactDetailsActivity extends AppCompatActivity {

    private TextView statusText;
    private TextView nameLabel;

    private ImageView editContactButton;
    private RelativeLayout editContactLayout;

    private ImageView appContactIcon;
    private ImageView statusIcon;
    private ImageView backButton;
    private ImageView favoriteIcon;
    private CircleImageView contactPhoto;

    private TextView displayNameText;

    Typeface primaryTypeface;
    Typeface secondaryTypeface;

    /**
     * Set by the ContactAdapter constructor; getView uses it to load typefaces.
     */
    Context context;
    ConnectivityManager connectivityManager;

    private String logTag = "ContactDetailsActivity";

    String isAppContact;
    String contactId;
    private String phoneNumber;
    private String chatPage = null;
    private boolean pending = false;
    /**
     * When non-null, passed as the name extra of the new-contact form.
     */
    private String fallbackName = null;
    private String extraText = null;

    /**
     * Becomes true only when the system photo decodes to a bitmap; it decides whether tapping the
     * photo opens ProfileImageActivity or shows a toast.
     */
    private boolean hasPhoto = false;
    private boolean visible = true;
    private String contactName = "";

    /**
     * Created in onCreate and replaced by the ContactAdapter constructor; the call button reads
     * the GSM flag from it.
     */
    private PhonePrefs prefs;
    /**
     * Refilled by loadContactDetails; the adapter receives this same list and stores it as
     * contactList.
     */
    ArrayList<ContactItem> contacts = new ArrayList<ContactItem>();

    Bitmap contactBitmap = null;
    ListView detailsList;
    ContactAdapter adapter;
    /**
     * Assigned by the ContactAdapter constructor; getCount and getView read it.
     */
    ArrayList<ContactItem> contactList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_details);

        prefs = new PhonePrefs(this);


        detailsList = (ListView) findViewById(R.id.contactdetails_listview);
        nameLabel = (TextView) findViewById(R.id.tv_contact_details_name);
        statusText = (TextView) findViewById(R.id.tv_contact_details_status);
        // Selected state lets a marquee-ellipsized TextView scroll; whether it scrolls depends on
        // the layout.
        statusText.setSelected(true);
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.ll_contact_details_back);
        backButton = (ImageView) findViewById(R.id.tv_contact_details_back);
        editContactButton = (ImageView) findViewById(R.id.tv_edit_contact);
        // Uses the same view id as nameLabel, so both fields refer to one TextView.
        displayNameText = (TextView) findViewById(R.id.tv_contact_details_name);
        favoriteIcon = (ImageView) findViewById(R.id.iv_fav);
        contactPhoto = (CircleImageView) findViewById(R.id.iv_contact_details);
        appContactIcon = (ImageView) findViewById(R.id.iv_contact_details_app_contact);
        statusIcon = (ImageView) findViewById(R.id.iv_contact_details_status);
        editContactLayout = (RelativeLayout) findViewById(R.id.rl_edit_contact);

        primaryTypeface = AppUtils.getPrimaryTypeface(getApplicationContext());
        secondaryTypeface = AppUtils.getSecondaryTypeface(getApplicationContext());
        nameLabel.setTypeface(primaryTypeface);
        statusText.setTypeface(secondaryTypeface);

        AppUtils.getLightTypeface(getApplicationContext());


        // Assumes the launching intent carries extras; with none, params is null and the next
        // getString throws.
        Bundle params = getIntent().getExtras();
        contactId = params.getString(getString(R.string.chat_screen_intent_contact_id));
        Log.i("contactID1===", contactId + "");
        isAppContact = params.getString(getString(R.string.chat_screen_intent_is_app_contact));
        phoneNumber = params.getString("number");
        contactName = params.getString("contactName");
        chatPage = params.getString("ChatPage");
        if (contactName == null || contactName.equals("")) {
            displayNameText.setText(phoneNumber);
        } else {
            displayNameText.setText(contactName);
        }
        // contactName may be null here, and the database match is run with that value.
        loadContactDetails(contactName);


        contactPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hasPhoto){
                    Intent i = new Intent(ContactDetailsActivity.this, ProfileImageActivity.class);
                    i.putExtra("profileContactNumber", phoneNumber);
                    startActivity(i);
                }else{
                    Toast.makeText(getApplicationContext(), "Profile image not available",
                            Toast.LENGTH_SHORT).show();
                }

            }

        });

        // With a contact id, the system editor opens that contact; without one, an insert form
        // prefilled with the phone number opens. Errors such as no activity handling the intent
        // are only printed.
        editContactLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Intent intent;
                    if (contactId != null) {
                        intent = new Intent(Intent.ACTION_EDIT);
                        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId);
                        intent.setData(uri);
                        startActivity(intent);
                    } else { /* Add It as a new contact */
                        intent = new Intent(Intent.ACTION_INSERT);
                        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                        intent.putExtra("phone", phoneNumber);
                        if (fallbackName != null) {
                            intent.putExtra("name", fallbackName);
                        }
                        startActivity(intent);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Photo loading is best effort: any failure is printed and skipped, leaving the default image
     * and hasPhoto false. This includes a null or non-numeric contactId, which makes parseInt
     * throw. The list part runs whether or not the photo loaded. An exception there, such as a
     * null cursor or a missing contact_number column, skips setting the adapter.
     */
    private void loadContactDetails(String name) {

        try {

            // Clearing first stops rows from an earlier call piling up in the shared list.
            contacts.clear();

            try {

Log.i("contactID2===", contactId + "");
                // parseInt limits ids to the int range; a larger id throws and the photo is
                // skipped.
                Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Integer.parseInt(contactId));
                // With preferHighres true, the full-size display photo is returned when the
                // contact has one, otherwise the thumbnail; the result is null when there is no
                // photo.
                InputStream stream = ContactsContract.Contacts.openContactPhotoInputStream(getApplicationContext().getContentResolver(), contactUri, true);

                if (stream != null) {
                    Bitmap photo;
                    photo = BitmapFactory.decodeStream(stream);
                    stream.close();
                    contactBitmap = photo;
                    // decodeStream returns null for data it cannot decode, so hasPhoto stays false
                    // then.
                    if (contactBitmap != null) {
                        hasPhoto = true;
                        contactPhoto.setImageBitmap(contactBitmap);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Cursor cursor = DatabaseFacade.queryMatching("contact_name", name);

            while (cursor.moveToNext()) {
                ContactItem contactItem = new ContactItem();

                /*** Phone number ***/
                String phNumber = cursor.getString(cursor.getColumnIndexOrThrow("contact_number")); // get phone number
                // Only the number comes from the row; the name and type are set to empty strings.
                String phType = "";
                String phLabel = "";

                contactItem.setNumber(phNumber);
                contactItem.setName(phLabel);
                contactItem.setType(phType);
                contacts.add(contactItem);


           }

            cursor.close();
            // The adapter is built only after the list is complete and the cursor is closed.
            adapter = new ContactAdapter(this, contacts);
            detailsList.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Set in the ContactAdapter constructor and used by getView to inflate rows.
     */
    private LayoutInflater inflater = null;

    /**
     * Backs detailsList with one row per ContactItem. Its constructor also writes the activity's
     * context, contactList, prefs and connectivityManager fields, so those reflect the latest
     * adapter built.
     */
    public class ContactAdapter extends BaseAdapter {

        public ContactAdapter(Context applicationContext, ArrayList<ContactItem> itemlist) {

            context = applicationContext;
            contactList = itemlist;

            prefs = new PhonePrefs(applicationContext);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        }

        @Override
        public int getCount() {
            // A null or empty list gives zero rows.
            if (contactList != null && contactList.size() > 0)
                return contactList.size();
            else
                return 0;
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the ContactItem; getView reads contactList
            // directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public class ViewHolder {

            TextView phoneText;
            TextView remoteImageText;
            LinearLayout listItemLayout;
            RelativeLayout callButton;
            RelativeLayout messageButton;
        }

        /**
         * Inflates a fresh row and builds a new holder on every call; the recycled view passed in
         * is not reused.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            view = inflater.inflate(R.layout.contactdetails_list_item, null);

            holder.phoneText = (TextView) view.findViewById(R.id.contacts_dtails_phonenumber_tv);
            holder.remoteImageText = (TextView) view.findViewById(R.id.textView_remote_image);
            holder.listItemLayout = (LinearLayout) view.findViewById(R.id.listitem_linear);
            holder.callButton = (RelativeLayout) view.findViewById(R.id.rl_call);
            holder.messageButton = (RelativeLayout) view.findViewById(R.id.rl_message);

            Typeface primaryTypeface = AppUtils.getPrimaryTypeface(context);
            holder.phoneText.setTypeface(primaryTypeface);
            Typeface lightTypeface = AppUtils.getLightTypeface(context);
            holder.remoteImageText.setTypeface(lightTypeface);

            final ContactItem contactItem = contactList.get(position);

            // Items with a null or empty number are hidden with GONE but still counted by
            // getCount.
            if (contactItem.getNumber() != null && !contactItem.getNumber().isEmpty()) {
                holder.listItemLayout.setVisibility(View.VISIBLE);
                holder.remoteImageText.setText(getResources().getString(R.string.signup_mobile));
                holder.phoneText.setText("Mobile: " + contactItem.getNumber());
            }else{
                holder.listItemLayout.setVisibility(View.GONE);
            }

            holder.callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the GSM preference flag is set, calling is refused with a toast.
                    // Otherwise the trimmed number is dialed through CallHelper with the PSTN
                    // type, as long as it is not empty.
                    if (prefs.getBoolean(getString(R.string.call_logs_pref_gsm_key))) {
                        Toast.makeText(getApplicationContext(), getString(R.string.gsm_message),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (contactItem.getNumber() != null && !contactItem.getNumber().isEmpty()) {
                            CallHelper.startCall(ContactDetailsActivity.this, contactItem.getNumber().trim(), "PSTN");
                        }
                    }
                }
            });

            holder.messageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null number makes trim throw, and the catch only prints it, so no screen
                    // opens.
                    try {
                        Intent intent = new Intent(ContactDetailsActivity.this, SmsAdvancedActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("contactNumber", contactItem.getNumber().trim());
                        // Passes the trimmed number as contactNumber and marks the thread as not a group.
                        intent.putExtra("IS_GROUP", false);

                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            return view;

        }

    }

}
