/*
 * Shows the stored picture of the contact whose number is in the extra "profileContactNumber":
 * the photo of the device contact with that number, else the app user's profile picture kept in
 * the local store, else the default avatar.
 */
package com.app.aphone.activity;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.aphone.R;

import app.contacts.DatabaseFacade;
import app.util.AppUtils;

public class ProfileImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);

        String number = getIntent().getStringExtra("profileContactNumber");
        setTitle(number);
        Bitmap bitmap = null;
        Cursor contact = DatabaseFacade.queryByContactNumber(number);
        if (contact.moveToFirst()) {
            try {
                bitmap = AppUtils.loadContactPhoto(this, Long.parseLong(contact.getString(contact.getColumnIndexOrThrow("contact_id"))));
            } catch (NumberFormatException e) {
                AppUtils.logException(e);
            }
        }
        contact.close();
        if (bitmap == null) {
            Cursor appUser = DatabaseFacade.queryRawContacts("allsmobilenumber", number);
            if (appUser.moveToFirst()) {
                bitmap = DatabaseFacade.loadBitmap(appUser.getString(appUser.getColumnIndexOrThrow("allsProfilePicId")));
            }
            appUser.close();
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.ic_contact_profile_avatar);
        }
    }
}
