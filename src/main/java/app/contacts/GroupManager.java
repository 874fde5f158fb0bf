/*
 * Turns group actions into server requests, local picture cleanup and pending update notices.
 * Simple actions go straight to GroupApi; an exception there is logged and not passed on to the
 * caller. Edits to the name, description or picture first read the group's stored row.
 * While a session is active they record a GroupUpdate text summary in AppState.groupUpdates. They
 * clear local image data when the picture is removed, and finally send an "editgroup" update
 * through ErrorReporter.
 */
package app.contacts;

import android.database.Cursor;

import java.util.List;

import cache.ImageCache;
import group.GroupUpdate;
import storage.CallDatabase;
import state.AppState;
import api.ErrorReporter;
import api.GroupApi;

public class GroupManager {
	
	private GroupApi groupApi;
	private ErrorReporter groupMessenger;

	public GroupManager() {
		
		groupApi = new GroupApi();
		groupMessenger = new ErrorReporter();
		
	}
	
	/**
	 * This and the other forwarding methods below log an exception and do not pass it on.
	 */
	public void addMembers(String groupId, List<String> contacts) {
		
		try {
			
			groupApi.addMembers(groupId, contacts);
			
		} catch (Exception e) {
			
			ErrorReporter.logError(e);
		}
	}
	
	public void removeMembers(String groupId, List<String> contacts) {
		
		try {
			
			groupApi.removeMembers(groupId, contacts);
			
		} catch (Exception e) {
			
			ErrorReporter.logError(e);
		}
	}
	
	/**
	 * Nulls become empty strings before sending, and a new group always reports its picture as
	 * changed.
	 */
	public void createGroup(String groupName, String groupDescription, String groupPicId) {

		groupName = groupName != null ? groupName : "";
		groupDescription = groupDescription != null ? groupDescription : "";
		groupPicId = groupPicId != null ? groupPicId : "";

		try {

			groupMessenger.sendUpdate(groupName, groupDescription, groupPicId, "creategroup", "", 0, true);

		} catch (Exception e) {
			
			ErrorReporter.logError(e);
		}
		
	}

	public void updateGroupName(String groupId, String groupName) {
		
		try {
			
			groupApi.updateGroupName(groupId, groupName);
			
		} catch (Exception e) {
			
			ErrorReporter.logError(e);
		}

	}
	
	public void leaveGroup(String groupId) {
		
		try {
			
			groupApi.leaveGroup(groupId);
			
		} catch (Exception e) {
			
			ErrorReporter.logError(e);
		}
		
	}

	/**
	 * Reads the group's current name, description and picture key, so the update sent at the end
	 * keeps the name and description and drops only the picture.
	 */
	public void removeGroupPicture(String groupId) {

		try {

			Cursor cursor = DatabaseFacade.queryByColumn("group_id", groupId);

			String entry = "", name = "", description = "";

			if (cursor.getCount() > 0) {
				cursor.moveToNext();
				name = cursor.getString(cursor.getColumnIndexOrThrow("group_name"));
				description = cursor.getString(cursor.getColumnIndexOrThrow("group_dec"));
				entry = cursor.getString(cursor.getColumnIndexOrThrow("group_profile_pic"));
			}

			cursor.close();

            // The removal notice is queued only while a session is active; the local cleanup below
            // happens either way.
            if (DatabaseFacade.isSessionActive()) {
                GroupUpdate groupUpdate = new GroupUpdate(groupId,
                        "",
                        "",
                        "Group profile pic removed");

                AppState.groupUpdates.put(groupId, groupUpdate);
            }

            // Removes the cached image and clears both file paths and the image bytes for the old
            // picture key before blanking the group's picture column.
            ImageCache.removeCachedImage(entry);
            CallDatabase.updateImagePath(entry, "imagefilepath", "");
            CallDatabase.updateImagePath(entry, "imagefilethumbnailpath", "");
            CallDatabase.updateImageData(entry, "imagedata", new byte[]{});

			CallDatabase.updateGroupColumn(groupId, "group_profile_pic", "");

            groupMessenger.sendUpdate(name, description, "", "editgroup", groupId, 0, true);

		} catch (Exception e) {

			e.printStackTrace();
		}

	}
	
	public void setGroupAdmin(String groupId, String contactId) {
		
		try {
			
			groupApi.setGroupAdmin(groupId, contactId);
			
		} catch (Exception e) {
			
			ErrorReporter.logError(e);
		}
		
	}
	
	public void clearGroup(String groupId) {
		
		try {
			
			groupApi.clearGroup(groupId);
			
		} catch (Exception e) {
			
			ErrorReporter.logError(e);
		}
		
	}
	
	public void archiveGroup(String groupId) {
		
		try {
			
			groupApi.archiveGroup(groupId);
			
		} catch (Exception e) {
			
			ErrorReporter.logError(e);
		}
		
	}
	
	/**
	 * Returns false if the request throws. Here the error is logged rather than swallowed.
	 */
	public boolean fetchMyGroups() {
		
		boolean fetched = false;
		
		try {
			
			AppState.logger.info("pullMyGroupsList");

			fetched = groupApi.fetchMyGroups();
			
		} catch (Exception e) {

			ErrorReporter.logError(e);

			fetched = false;
			
		}
		
		return(fetched);
		
	}

	public void updateGroup(String groupName, String groupDescription, String profilePicId, String groupId) {

		groupName = groupName != null ? groupName : "";
		groupDescription = groupDescription != null ? groupDescription : "";
		profilePicId = profilePicId != null  ? profilePicId : "";

		boolean pictureChanged = true;

		try {

			String entry = "", oldName = "", oldDescription = "";

			Cursor cursor = DatabaseFacade.queryByColumn("group_id", groupId);

			if (cursor.getCount() > 0) {
				cursor.moveToNext();
				entry = cursor.getString(cursor.getColumnIndexOrThrow("group_profile_pic"));
				oldName = cursor.getString(cursor.getColumnIndexOrThrow("group_name"));
				oldDescription = cursor.getString(cursor.getColumnIndexOrThrow("group_dec"));
			}
			
			cursor.close();

			// Holds the stored picture id for the old picture key; it is compared with the new id
			// to choose the notice text.
			String oldPicId = CallDatabase.getSetting(entry);

			String picture;

			// Example: stored "" and new "p1" gives added; stored "p1" and new "" gives removed;
			// stored "p1" and new "p2" gives updated; equal ids give no picture text.
			if (oldPicId.equals("")) {
				picture = !profilePicId.equals("") ? "Group profile pic added" : "";
			} else if (profilePicId.equals("")) {
				picture = "Group profile pic removed";
			} else if (!oldPicId.equals(profilePicId)) {
				picture = "Group profile pic updated";
			} else {
				picture = "";
			}

            String name = "";

            // Name and status texts are set only when the value differs, so an unchanged field
            // leaves an empty string in the GroupUpdate.
            if (!oldName.equals(groupName)) {
                name += "Group name updated from '" + oldName + "' to '" + groupName + "'";
            }

            String status = "";

            if (!oldDescription.equals(groupDescription)) {
                status += "Group status updated from '" + oldDescription + "' to '" + groupDescription + "'";
            }

            if (DatabaseFacade.isSessionActive()) {
                GroupUpdate groupUpdate = new GroupUpdate(groupId,
                        name,
                        status,
                        picture);

                AppState.groupUpdates.put(groupId, groupUpdate);
            }

			// An empty new id clears the local image data and the group's picture column. An id
			// equal to the stored one marks the picture unchanged, so the update sends an empty id
			// and false.
			if(profilePicId.equals("")) {

				ImageCache.removeCachedImage(entry);
				CallDatabase.updateImagePath(entry, "imagefilepath", "");
				CallDatabase.updateImagePath(entry, "imagefilethumbnailpath", "");
				CallDatabase.updateImageData(entry, "imagedata", new byte[]{});
				CallDatabase.updateGroupColumn(groupId, "group_profile_pic", "");

			} else if (profilePicId.equals(CallDatabase.getSetting(entry))) {

				pictureChanged = false;

			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		// Runs even if the block above threw, in which case pictureChanged is still true.
		try {

			groupMessenger.sendUpdate(groupName, groupDescription, pictureChanged ? profilePicId : "", "editgroup", groupId, 0, pictureChanged);

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

}
