/*
 * Shows a searchable list of contacts and, depending on the "uiaction" extra of the launching
 * intent, opens a chat or SMS screen for a tapped contact or for a number typed into a dialog.
 * onCreate binds the views, stores the action in the static uiAction and this instance in
 * currentActivity, and fills the adapter from DatabaseFacade.queryByStateFlag(false). Each edit of
 * the search field runs refreshContactList, which swaps the adapter's cursor. openContactAt runs
 * the same query again to map a list position to a contact number. It reads the static
 * searchEditText, uiAction and currentActivity, so onCreate must have run before it is called.
 */
package com.app.aphone.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.aphone.R;

import app.adapter.ContactCursorAdapter2;
import app.contacts.DatabaseFacade;
import app.util.ApiUrls;
import app.util.AppLogger;
import app.util.AppUtils;

import java.util.ArrayList;

public class ShowAllContactsActivity extends AppCompatActivity {

	private ContactCursorAdapter2 contactsAdapter;
	ArrayList<String> contactNumbers = new ArrayList<String>();
	ArrayList<String> contactNames = new ArrayList<String>();

	private LinearLayout sendNewContactsLayout;
	/**
	 * Static so that the static openContactAt can read the current search text and pick the query
	 * that matches what the list shows.
	 */
	private static EditText searchEditText;
	private ImageView searchCancelImage;
	Toolbar toolbar;

	private String logTag = "ShowAppContactsActivity";

	private String defaultText = "";
	private String emptyString = "";

	RecyclerView contactsRecyclerView;
	public static Activity currentActivity;

	/**
	 * Holds the "uiaction" extra. openContactAt acts only when it equals ApiUrls.ACTION_CHAT or
	 * ApiUrls.ACTION_SMS, and any other value leaves a tap with no effect.
	 */
	public static int uiAction = 0;
	Typeface typeface;

	public static ArrayList<String> selectedContacts = new ArrayList<String>();

	/**
	 * Non-null only while the dialog is built and showing. Both dialog buttons and onDestroy set it
	 * back to null, so the next tap on the send-new-contacts layout builds a fresh dialog.
	 */
	public static Dialog unsavedNumberDialog=null;

	/**
	 * Runs the same query that refreshContactList chose for the current search text. The position
	 * then indexes the same rows the adapter shows, provided the text has not changed since the
	 * list was drawn.
	 */
	public static void openContactAt(int position,int rowId) {
		Cursor dbCur = null;
		try {
			String searchText = searchEditText.getText().toString();
			if (searchText.equals(""))
				dbCur = DatabaseFacade.queryByStateFlag(false);
			else {
				dbCur = DatabaseFacade.queryFlaggedRows(searchText, true);
			}

			// In chat mode, moves the cursor to the tapped row and passes that row's
			// contact_number as "Sender" with IS_GROUP false, then finishes this screen.
			if (uiAction == ApiUrls.ACTION_CHAT) {
				dbCur.moveToPosition(position);
				String number = dbCur.getString(dbCur.getColumnIndexOrThrow("contact_number"));
				dbCur.getString(dbCur.getColumnIndexOrThrow("contact_name"));
				Intent newChatActivity = new Intent(HomeScreenActivity.appContext, ChatAdvancedActivity.class);
				newChatActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				newChatActivity.putExtra("Sender", number);
				newChatActivity.putExtra("IS_GROUP",false);
				HomeScreenActivity.appContext.startActivity(newChatActivity);
				currentActivity.finish();
			}
			if (uiAction == ApiUrls.ACTION_SMS) {
				dbCur.moveToPosition(position);
				String number = dbCur.getString(dbCur.getColumnIndexOrThrow("contact_number"));
				dbCur.getString(dbCur.getColumnIndexOrThrow("contact_name"));
				Intent newChatActivity = new Intent(HomeScreenActivity.appContext, SmsAdvancedActivity.class);
				newChatActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				newChatActivity.putExtra("contactNumber", number);
				newChatActivity.putExtra("IS_GROUP",false);
				HomeScreenActivity.appContext.startActivity(newChatActivity);
				currentActivity.finish();
			}
		} catch (Exception e) {
			AppUtils.logException(e);
		} finally {
			if (dbCur != null) dbCur.close();
		}

	}

	/**
	 * Gives the list a vertical LinearLayoutManager with nested scrolling off, then attaches the
	 * adapter passed in by onCreate.
	 */
	private void setupRecyclerView(ContactCursorAdapter2 recyclerViewAdapter) {
		try {
			LinearLayoutManager layoutManager = new LinearLayoutManager(HomeScreenActivity.appContext);
			contactsRecyclerView.setNestedScrollingEnabled(false);
			contactsRecyclerView.setLayoutManager(layoutManager);
			contactsRecyclerView.setItemAnimator(new DefaultItemAnimator());
			contactsRecyclerView.setAdapter(recyclerViewAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty search reloads the full list with queryByStateFlag(false). Any other text uses
	 * queryFlaggedRows(text, true). Both branches hand the new cursor to the existing adapter
	 * instead of creating a new one.
	 */
	public void refreshContactList() {
		try {
			ContactCursorAdapter2 adapter;
			Cursor dbCursor;
			if(searchEditText.getText().toString().equals("")){
				dbCursor = DatabaseFacade.queryByStateFlag(false);
				adapter = contactsAdapter;
				adapter.changeCursor(dbCursor);
			}else{
				dbCursor = DatabaseFacade.queryFlaggedRows(searchEditText.getText().toString(),true);
				adapter = contactsAdapter;
				adapter.changeCursor(dbCursor);
			}

		} catch (Exception e) {
			AppUtils.logException(e);
		}
	}

	public void showUnsavedNumberDialog() {
		try {
			// Repeated taps while the dialog is open find it non-null, so no second dialog is
			// stacked on top.
			if (unsavedNumberDialog == null) {
				unsavedNumberDialog = new Dialog(this);
				unsavedNumberDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				unsavedNumberDialog.setContentView(R.layout.unsaved_number_sms);
				unsavedNumberDialog.setCancelable(false);
				unsavedNumberDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

				Button okButton = unsavedNumberDialog.findViewById(R.id.btn_alert_ok);
				Button cancelButton = unsavedNumberDialog.findViewById(R.id.btn_alert_cancel);
				typeface = AppUtils.loadTypeface(ShowAllContactsActivity.this);
				EditText numberInput = unsavedNumberDialog.findViewById(R.id.et_unsaved_number);
				Typeface defaultTypeface= AppUtils.loadDefaultTypeface(this);
				// Read when the dialog is built, so it holds only the layout's initial text. The
				// number actually sent is read again when OK is clicked.
				String unsavedNumber =  numberInput.getText().toString().trim();
				System.out.println("unsavedNumber=="+unsavedNumber);
				okButton.setTypeface(defaultTypeface);
				cancelButton.setTypeface(defaultTypeface);
				okButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						unsavedNumberDialog.dismiss();
						unsavedNumberDialog = null;
						// Strip an international dialling prefix from the entered number
						String str=numberInput.getText().toString();
						// Order matters. "0011" is tested before "00", so "00114420" becomes
						// "4420" rather than "114420". Likewise "01144" becomes "44" and "0044"
						// becomes "44". Only the first matching prefix is removed.
						if(str.startsWith("0011")){
							str	= str.replaceFirst("0011","");
						}else if(str.startsWith("011")){
							str	= str.replaceFirst("011","");

						}else if(str.startsWith("00")){
							str	= str.replaceFirst("00","");

						}else if(str.startsWith("+")){
							// String.replace removes every "+" in the string, not only the leading
							// one. For example, "+44+1" becomes "441".
							str	= str.replace(str.substring(0,1),"");
						}
						System.out.println("==============="+str);
						Intent newChatActivity = new Intent(ShowAllContactsActivity.this, SmsAdvancedActivity.class);
						newChatActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						newChatActivity.putExtra("contactNumber", str.trim());
						newChatActivity.putExtra("IS_GROUP",false);
						startActivity(newChatActivity);
						finish();

					}
				});
				cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Hides the soft keyboard opened for the number field before the dialog
						// goes away, so it does not stay over the list.
						InputMethodManager mgr = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						mgr.hideSoftInputFromWindow(numberInput.getWindowToken(), 0);
						unsavedNumberDialog.dismiss();
						unsavedNumberDialog = null;
					}
				});

				if (unsavedNumberDialog != null)
					unsavedNumberDialog.show();
			}
		} catch (Exception ce) {
			ce.printStackTrace();
		}

	}


	/**
	 * Empties the lists and sets RESULT_CANCELED with an empty intent, so a caller waiting for a
	 * result gets no selection.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		selectedContacts.clear();
		contactNumbers.clear();
		Intent in = new Intent();
		setResult(RESULT_CANCELED, in);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_allcontacts);

		currentActivity = this;

		contactsRecyclerView = (RecyclerView) findViewById(R.id.chat_layout);
		sendNewContactsLayout = findViewById(R.id.send_new_contacts);
		searchEditText = (EditText) findViewById(R.id.editText);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		searchCancelImage = (ImageView) findViewById(R.id.chat_search_cancel_img);
		searchEditText.setText("");
		toolbar.setTitle("APhone");
		setSupportActionBar(toolbar);
		typeface = AppUtils.loadTypeface(getApplicationContext());

		// Enable the Up button
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Defaults to 0 when the extra is missing. In that case no subtitle is set and taps open
		// nothing.
		uiAction = getIntent().getIntExtra("uiaction", 0);

		if (getIntent().getIntExtra("uiaction", 0) == ApiUrls.ACTION_CHAT)
			toolbar.setSubtitle("Select a contact to chat");
		if (getIntent().getIntExtra("uiaction", 0) == ApiUrls.ACTION_SMS)
			toolbar.setSubtitle("Select a contact to sms");
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// selectedContacts is static and outlives any one instance, so it is emptied here at the
		// start of each launch.
		selectedContacts.clear();
		contactNumbers.clear();
		contactNames.clear();
		// Starts with the same query used for an empty search, which keeps the list in line with
		// openContactAt before any text is typed.
		Cursor dbCur =DatabaseFacade.queryByStateFlag(false);
		contactsAdapter = new ContactCursorAdapter2(ShowAllContactsActivity.this, dbCur);
		setupRecyclerView(contactsAdapter);
		sendNewContactsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showUnsavedNumberDialog();
			}
		});

		searchCancelImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Setting the text to empty fires onTextChanged. That hides this icon and reloads
				// the full list.
				if (searchEditText != null && searchEditText.getText().toString().length() > 0) {
					searchEditText.setText("");
				}
			}
		});

		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				AppLogger.logger.info("Yes on touch up:" + searchEditText.getText().toString());
				// Every keystroke shows or hides the clear icon and then runs a new database query
				// through refreshContactList.
				if(charSequence.length()>0){
					searchCancelImage.setVisibility(View.VISIBLE);
				}else{
					searchCancelImage.setVisibility(View.GONE);
				}
				refreshContactList();
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

	}


	@Override
	protected void onDestroy() {
		// The statics let go of this screen; a dialog still showing goes with it, so the next
		// screen's tap builds its own.
		if (currentActivity == this) {
			currentActivity = null;
			searchEditText = null;
			if (unsavedNumberDialog != null) unsavedNumberDialog.dismiss();
			unsavedNumberDialog = null;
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
	}

}
