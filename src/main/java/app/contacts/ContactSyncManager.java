/*
 * Bridges app-facing calls to the local store in CallDatabase and to the server through GroupApi
 * and ErrorReporter. Most methods write one setting or forward one request, then turn any
 * exception into a false result, so callers learn of failure only through the boolean. Login state
 * comes from the stored login status, and AppState.forceLogout overrides it and resets the stored
 * flag. saveContacts inserts contacts that are not yet stored and then, only when the user is
 * logged in, uploads and confirms the new numbers in batches. The sign-in paths copy the stored
 * brand pin into AppState.brandPin before passing it to the server call.
 */
package app.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.cacore.services.CACommonService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;

import app.push.PushMessageHandler;
import app.push.ServiceStarter;
import cache.ImageCache;
import storage.CallDatabase;
import state.AppState;
import common.ActionFilters;
import common.AuthCallback;
import common.ContactReadMode;
import app.sdk.IntentActions;
import model.ApiRequest;
import model.ContactEntry;
import model.ReceiverList;
import api.ErrorReporter;
import api.GroupApi;

public class ContactSyncManager {

	private ErrorReporter chatService;
    private GroupApi contactApi;
            
    
    public ContactSyncManager() {
    	
    	chatService = new ErrorReporter();
    	contactApi = new GroupApi();
    	
    }

    /**
     * Returns true only when the stored login status is exactly "1" and AppState.forceLogout is
     * not set. While forceLogout is set, every call also rewrites the stored status to "0", so the
     * logout stays in storage after the flag is cleared.
     */
    public static boolean isLoggedIn() {

        boolean isLoggedIn = false;

        String userStatus = CallDatabase.readSetting("setings_loginstatus");
        if (userStatus.equals("1"))
            isLoggedIn = true;

        if (AppState.forceLogout) {
            CallDatabase.writeSetting("setings_loginstatus", "0");
            isLoggedIn = false;
        }

        return (isLoggedIn);
    }
    
    public static String getVersion() {
    	
    	return("1.4.3.4");
    	
    }
    
    /**
     * Stores each contact whose number is not yet in the contacts table and is not the user's own
     * number, then uploads the newly stored numbers if the user is logged in. Returns false if
     * anything throws, and rows inserted before the failure stay in place.
     */
    public boolean saveContacts(ArrayList<ContactEntry> contacts) {
    	
    	boolean saved = true;
    	
    	try {
    		
    		String ownNumber = CallDatabase.readSetting("setings_phoneNumber");
    		
    		ArrayList<String> newNumberList = new ArrayList<>();
    		// Read once before the loop, so every inserted row gets the same isacinquired value
    		// and the upload decision below matches it.
    		boolean isLoggedIn = DatabaseFacade.isSessionActive();
    		int privacy = CallDatabase.readIntSetting("setings_statusprivacy");
    		int contactType = 2;
    		
    	  for (ContactEntry contact : contacts) {
    		  
    		  String number = contact.getNumber();
    		  String name = contact.getName();
              contactType = contact.getType();
              String nativecontacttype = contact.getNativeType();
              int isAppContact = contact.isAppContact();
    		  String contactId = contact.getContactId();
              String sipusername = contact.getSipUsername();
              int isFavorite = contact.isFavorite() ? 1 : 0;

    		  // If a row with this number already exists, the contact is skipped entirely: it is
    		  // not updated or uploaded and no change intent is sent.
    		  Cursor cur = CallDatabase.queryByContactNumber(number);
    		  
    		if (cur.getCount() <= 0 && !ownNumber.equals(number)) {
    		   
    			ContentValues cv = new ContentValues();
    		   cv.put("contact_id", contactId);
    		   cv.put("contact_name", name);
    		   cv.put("contact_number", number);
    		   cv.put("isAppContact", isAppContact);
    		   cv.put("rawnumber", number);
    		   cv.put("isdirectcontact", 1);
    		   cv.put("contacttype", contactType);
    		   cv.put("contactsusername", "");
    		   cv.put("contactstatus", "");
    		   cv.put("contactspicid", "");
    		   cv.put("contactsuserid", "");
    		   cv.put("contactsimagefilepath", "");
    		   cv.put("contactsthumbpath", "");
    		   cv.put("contact_isfavorite", isFavorite);
    		   cv.put("contact_sipusername", sipusername);
    		   cv.put("contact_ispinned", 0);
    		   cv.put("contact_customsortorder", name);
    		   cv.put("contact_customsortorderupdatetime", 0);
    		   cv.put("contactnativetype", nativecontacttype);
                // A privacy setting of 0 or 1 marks the new row as a status contact; any higher
                // value stores 0.
                cv.put("contact_isstatus_contact", privacy <= 1 ? 1 : 0);
    		   cv.put("contact_previous_status_selected_list", 0);
    		   cv.put("contact_previous_status_except_list", 0);
    		   cv.put("isacinquired", isLoggedIn ? 1 : 0);

    		   newNumberList.add(number);
    		   
    		   CallDatabase.insertContact(cv);
               // Only app contacts also get a synced-contact row, typed "Contact", with an empty
               // string after the number.
               if (isAppContact == 1) {
                   CallDatabase.insertSyncedContact(contactId, name, number, "", "Contact");
               }
    		   
    		   // The CONTACTS_CHANGED intent is sent as a local broadcast once for every
    		   // inserted contact, not once per call.
    		   Intent i = new Intent(IntentActions.ACTION_CONTACTS_CHANGED);
    	       androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(i);
        		   
    		}
    		
    		cur.close();
    	  
    	  }

          // New numbers go to the server only when the user was logged in at the start of the
          // call; otherwise the rows stay local with isacinquired 0.
          if(isLoggedIn) {
      		
        	  // upload the new numbers in batches of 100
        	  ArrayList<String> numbers = new ArrayList<>();
        	
    		  for (String number : newNumberList) {
    			  
    			  numbers.add(number);
    			  
    			  // Each full batch is uploaded and then confirmed before the list is cleared.
    			  // Example: 250 new numbers give two batches of 100 here, and the remaining 50 go
    			  // through the block below.
    			  if (numbers.size() == 100) {
    				  
    				  contactApi.uploadContacts(numbers, contactType);
    				  contactApi.confirmContacts(numbers);
    				  numbers.clear();
    			  }
    		  }

    		  // Sends the remainder that did not fill a batch. It is skipped when the count was
    		  // zero or an exact multiple of 100.
    		  if(numbers.size() > 0) {

				  contactApi.uploadContacts(numbers, contactType);
    			  contactApi.confirmContacts(numbers);
    			  numbers.clear();
    		  }
    		  
    		  newNumberList.clear();
    	  }
    	  
    	} catch (Exception e) {
    		
    		e.printStackTrace();
    		saved = false;
    		
    	}
    	
    	return saved;
    }
    
    /**
     * Stores 1 or 0 under the group-activity key and returns false only if the write throws; the
     * user and call-log variants below follow the same pattern.
     */
    public boolean setGroupActivityInChat(boolean status) {
    	
    	boolean success = true;
    	
    	try {
    		
    		if (status)
    			CallDatabase.writeIntSetting("setings_enable_grp_activity_in_chat", 1);
    		else
    			CallDatabase.writeIntSetting("setings_enable_grp_activity_in_chat", 0);
    		
    		
    	} catch (Exception e) {
    		
    		e.printStackTrace();
    		
    		success = false;
    	}
    	
    	return(success);
    	
    }
    
    /**
     * Records how native contacts are read. Unless reading is disabled, it also stores the region
     * and may start a sync. Returns false if any step throws.
     */
    public boolean setContactReadMode(ContactReadMode readMode, int region) {
    	
    	boolean success = true;
    	
    	try {
    	
    		final Cursor cursor = CallDatabase.queryNativeContacts();

			// The default row is inserted only when the native contacts query is empty and the
			// mode is READ. This check runs before the mode is applied, including for DISABLE.
			if (cursor.getCount() <= 0 && readMode == ContactReadMode.READ) {

			    CallDatabase.insertDefaultSettingsRow(0, "", "", 0, "", "", "", "", "", "", "", "", "", "", 1, "", "", "", "", "0", "");

			}
			
			cursor.close();
			
			// Stored values are DISABLE 0, READANDSYNCWITHSERVER 1 and READ 2. Any other mode
			// writes no value here but still updates the region and the read flag below.
			if (readMode == ContactReadMode.DISABLE)
				CallDatabase.writeIntSetting("native_contacts_auto_read", 0);
			else {
				
				if (readMode == ContactReadMode.READANDSYNCWITHSERVER)
					CallDatabase.writeIntSetting("native_contacts_auto_read", 1);
				else if (readMode == ContactReadMode.READ)
					CallDatabase.writeIntSetting("native_contacts_auto_read", 2);
				
				final String phoneRegion = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(region);
				
				AppState.region = phoneRegion;

				CallDatabase.writeSetting("setings_region", AppState.region);

                // Resets the contacts-read flag to "0" before any sync starts.
                CallDatabase.writeSetting("setings_contactsread", "0");

				// Without login, a sync starts only for READ; READANDSYNCWITHSERVER waits until
				// the user is logged in. The sync runs on a new thread, so this method returns
				// without waiting for it.
				if (DatabaseFacade.isSessionActive() || readMode == ContactReadMode.READ) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							AppState.contactSyncService.runSync();
							
						}
					}).start();
				}

			}
    		
    		
    	} catch (Exception e) {
    		
    		e.printStackTrace();
    		
    		success = false;
    	}
    	
    	return(success);
    	
    }
    
    public boolean setUserActivityInChat(boolean status) {
    	
    	boolean success = true;
    	
    	try {
    		
    		if (status)
    			CallDatabase.writeIntSetting("setings_enable_user_activity_in_chat", 1);
    		else
    			CallDatabase.writeIntSetting("setings_enable_user_activity_in_chat", 0);
    		
    	} catch (Exception e) {
    		
    		e.printStackTrace();
    		
    		success = false;
    	}
    	
    	return(success);
    	
    }
    
    public boolean setCallLogActivityInChat(boolean status) {
    	
    	boolean success = true;
    	
    	try {
    		
    		if (status)
    			CallDatabase.writeIntSetting("setings_enable_calllog_activity_in_chat", 1);
    		else
    			CallDatabase.writeIntSetting("setings_enable_calllog_activity_in_chat", 0);
    		
    		
    	} catch (Exception e) {
    		
    		e.printStackTrace();
    		
    		success = false;
    	}
    	
    	return(success);
    	
    }
    
    public long getTimestamp() {
    	
    	return(AppState.clock.currentTime());
    	
    }
    
    /**
     * Runs the fetch on a new thread with whatever brand pin AppState holds when the thread runs.
     */
    public void fetchInBackground(final String path, final int method, final ApiRequest net) {
    	
    	new Thread(new Runnable() {
    		
    		@Override
    		public void run() {
    			
    			// Gives the new thread a Looper, so code that needs one, such as a Handler, can be
    			// created on it. loop() is never called here.
    			Looper.prepare();
    			chatService.fetchInBackground(path, method, AppState.brandPin, net);
    			
    		}
    	}).start();
    }
    
    public boolean signInWithPin(String phoneNumber, String pin) {
    	
    	boolean signIn = false;
    	
    	try {
    		
    		// Refreshes AppState.brandPin from storage before the request, so the shared value
    		// matches what is sent. Any exception gives false without logging.
    		final String brandPin = AppState.brandPin = CallDatabase.readSetting("setings_brandpin");
    		
    		signIn = contactApi.signInWithPin(pin, phoneNumber, brandPin);
    	
    	} catch (Exception e) {
    		
    		signIn = false;
    	}
    	
    	return(signIn);
    }
    
    public void startService(Context context, String feature) {

        ServiceStarter starter = new ServiceStarter();

        starter.start(context, feature);

    }

    public void startPushService(Context context, RemoteMessage message) {

        PushMessageHandler handler = new PushMessageHandler();

        handler.handleMessage(context, message);

    }

    /**
     * A null list returns false. Otherwise the result is always true: a failing store is only
     * logged, and the settings after it are left unwritten.
     */
    public boolean storeSmsSettings(ReceiverList receiverList) {

        if (receiverList == null) return(false);

        try {

            CallDatabase.storeSetting(ActionFilters.FIRST, receiverList.getFirst());
            CallDatabase.storeSetting(ActionFilters.SECOND, receiverList.getSecond());
            CallDatabase.storeSetting(ActionFilters.THIRD, receiverList.getThird());
            CallDatabase.storeSetting(ActionFilters.FOURTH, receiverList.getFourth());
            CallDatabase.storeSetting(ActionFilters.EIGHTH, receiverList.getEighth());
            CallDatabase.storeSetting(ActionFilters.SIXTH, receiverList.getSixth());
            CallDatabase.storeSetting(ActionFilters.FIFTH, receiverList.getFifth());
            CallDatabase.storeSetting(ActionFilters.SEVENTH, receiverList.getSeventh());

            AppState.logger.info("getCSSmsReceiver:"+receiverList.getSeventh());

        } catch (Exception e) {

            ErrorReporter.logError(e);

        }

        return(true);
    }

    /**
     * Writes the PSTN setting first, whatever the login state, then logs in to PSTN only while a
     * session is active. Without a session the result is false even though the setting was
     * written.
     */
    public boolean enablePstnCalls() {

        boolean success = false;

        try {

            CallDatabase.writeIntSetting("setings_enable_pstn_calls", 1);

            if (DatabaseFacade.isSessionActive()) {

                long timestamp = ErrorReporter.getCurrentTime();

                String phoneNumber = CallDatabase.readSetting("setings_username");
                String password = CallDatabase.readSetting("setings_password");

                final String brandPin = AppState.brandPin = CallDatabase.readSetting("setings_brandpin");

                success = contactApi.loginPstn(phoneNumber, password, "", "", brandPin, timestamp);

            }

        } catch (Exception e) {

            ErrorReporter.logError(e);

            return(false);

        }

        return(success);
    }

    /**
     * Ends the session: the stored login status becomes "0" and the signed-up state is cleared.
     */
    public void logout() {

        CallDatabase.writeSetting("setings_loginstatus", "0");
        AppState.isSignedUp = false;
        AppState.authInProgress = false;
    }

    public boolean updatePassword(String oldPassword, String newPassword) {

        boolean updated = false;

        try {

            updated = contactApi.updatePassword(oldPassword, newPassword);

        } catch (Exception e) {

            updated = false;
        }

        return(updated);
    }

    public boolean setContactsSync(boolean status) {

        boolean success = true;

        try {

            CallDatabase.writeIntSetting("setings_enable_contacts_sync", status ? 1 : 0);

        } catch (Exception e) {

            e.printStackTrace();

            success = false;
        }

        return(success);
    }

    public boolean setMessagesSync(boolean status) {

        boolean success = true;

        try {

            CallDatabase.writeIntSetting("setings_enable_messages_sync", status ? 1 : 0);

        } catch (Exception e) {

            e.printStackTrace();

            success = false;
        }

        return(success);
    }

    public boolean isReady() {
    	
    	return(CallDatabase.isDatabaseReady());
    }

    /**
     * Writes the same 1 or 0 to the contact's favourite column and to the contactorgroup_desc flag
     * for the same entry key.
     */
    public boolean setFavorite(String entry, boolean isFavorite) {
        boolean success = true;

        try {

            if (isFavorite) {
                CallDatabase.updateContactField(entry, "contact_isfavorite", 1);
                CallDatabase.updateGroupFlag("contactorgroup_desc", entry, 1);
            } else {
                CallDatabase.updateContactField(entry, "contact_isfavorite", 0);
                CallDatabase.updateGroupFlag("contactorgroup_desc", entry, 0);
            }

        } catch (Exception e) {

            e.printStackTrace();

            success = false;

        }

        return(success);
    }

    /**
     * Null arguments become empty strings, so a missing picture id is handled as a removal.
     */
    public void updateContactPicture(String name, String status, String profilePicId) {

        name = name != null ? name : "";
        status = status != null ? status : "";
        profilePicId = profilePicId != null ? profilePicId : "";

        boolean pictureChanged = true;

        try {

            String entry = "";

            // The picture key comes from the first row of the default query; if there are no rows
            // it stays empty.
            Cursor contacts = DatabaseFacade.queryDefault();

            if (contacts.getCount() > 0) {
                contacts.moveToNext();
                entry = contacts.getString(contacts.getColumnIndexOrThrow("sProfilePicId"));
            }

            contacts.close();

            // An empty id drops the cached image and clears both file paths and the stored image
            // bytes. An id equal to the one already stored marks the picture unchanged, so the
            // update below sends an empty id and a false flag.
            if (profilePicId.equals("")) {
                ImageCache.removeCachedImage(entry);
                CallDatabase.updateImagePath(entry, "imagefilepath", "");
                CallDatabase.updateImagePath(entry, "imagefilethumbnailpath", "");
                CallDatabase.updateImageData(entry, "imagedata", new byte[]{});
            } else if (profilePicId.equals(CallDatabase.getSetting(entry))) {
                pictureChanged = false;
            }

        } catch (Exception e) {

            e.printStackTrace();

        }

        // Sent even when the block above failed, in which case pictureChanged is still true.
        // Failures here are ignored.
        try {

            chatService.sendUpdate(name, status, pictureChanged ? profilePicId : "", "contact", "", 0, pictureChanged);

        } catch (Exception e) {

        }

    }

    /**
     * Clears AppState.authInProgress, caches the stored brand pin and registers the user. Any
     * exception gives false.
     */
    public boolean authenticate(String phoneNumber, String country, AuthCallback callback, String userData) {

        boolean verify;

        try {

            AppState.authInProgress = false;

            String brandPin = AppState.brandPin = CallDatabase.readSetting("setings_brandpin");

            // sendPushId is false only when the stored pin is exactly "99999".
            boolean sendPushId = !brandPin.equals("99999");

            verify = contactApi.registerUser(country, phoneNumber, AppState.brandPin, sendPushId, callback, userData);

        } catch (Exception e) {

            verify = false;

        }

        return(verify);
    }

    /**
     * A null password returns false without a server call.
     */
    public boolean checkCredentials(String userId, String pwd) {

        boolean signin = false;

        try {

            if (pwd != null) {

                signin = contactApi.verifyCredentials(userId, pwd);

            }

        } catch (Exception e) {

            signin = false;
        }

        return(signin);
    }
}
