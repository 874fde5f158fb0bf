/*
 * Starts the VoIP client from a Context: the client keeps the application context
 * (CACommonService.appContext) for its broadcasts and storage, and a ConnectionSetup signs the stored
 * account in. The feature name is only logged.
 */
package app.push;

import android.content.Context;
import android.util.Log;

import com.cacore.services.CACommonService;

import connection.ConnectionSetup;

public class ServiceStarter {

    public void start(Context context, String feature) {

        Log.i("ServiceStarter", "start " + feature);

        CACommonService.appContext = context.getApplicationContext();

        ConnectionSetup connection = new ConnectionSetup();
        connection.setUp();
        connection.start();
    }
}
