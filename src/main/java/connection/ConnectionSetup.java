/*
 * Checks the VoIP client's connection for a signed-in user: setUp reads the stored account, start
 * signs it in to the service on the client's worker thread and reports connectionResponse with
 * RESULT "success" or "failure" (networkError when the service cannot be reached). Without a
 * session, start does nothing.
 */
package connection;

import android.content.Intent;

import java.io.IOException;

import api.ErrorReporter;
import api.GroupApi;
import app.contacts.DatabaseFacade;
import app.sdk.IntentActions;

public class ConnectionSetup {

    private String phoneNumber;
    private String randomId;

    public void setUp() {

        phoneNumber = DatabaseFacade.getPhoneNumber();
        randomId = DatabaseFacade.getRandomId();
    }

    public void start() {

        if (!DatabaseFacade.isSessionActive())
            return;

        GroupApi.worker.execute(() -> {
            try {
                GroupApi.send(GroupApi.result(IntentActions.connectionResponse, GroupApi.login(phoneNumber, randomId)));
            } catch (IOException e) {
                GroupApi.send(new Intent(IntentActions.networkError));
            } catch (Exception e) {
                ErrorReporter.logError(e);
            }
        });
    }
}
