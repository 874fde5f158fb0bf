/*
 * The app's Firebase messaging service: every push message is handed to ContactSyncManager, which
 * passes it to PushMessageHandler.
 */
package app.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.contacts.ContactSyncManager;

public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        new ContactSyncManager().startPushService(this, remoteMessage);
    }
}
