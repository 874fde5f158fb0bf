/*
 * Reply of the do-not-disturb request sent by PurchasedDIDNumbersDetailsScreen.toggleDnd: closes
 * the screen's progress dialog and shows the server's message (data.message, or error.message on
 * an error reply) as a toast.
 */
package com.app.aphone.activity;

import android.widget.Toast;

import com.app.aphone.R;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DndUpdateCallback implements Callback<JsonObject> {

    private final PurchasedDIDNumbersDetailsScreen screen;

    public DndUpdateCallback(PurchasedDIDNumbersDetailsScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        // The dialog is dismissed first, before the body is read, so it closes whatever the reply
        // holds.
        screen.progressDialog.dismiss();
        // "Fail" remains the toast text when reading either body throws, for example a success
        // body without data.message or an error body that is not JSON with error.message.
        String message = "Fail";
        try {
            // A 2xx code other than 200, such as 204, goes to the else branch, where errorBody()
            // is null for a successful reply; the exception is caught and the toast says "Fail".
            if (response.isSuccessful() && response.code() == 200) {
                message = response.body().get("data").getAsJsonObject().get("message").getAsString();
            } else {
                message = new JSONObject(response.errorBody().string()).getJSONObject("error").getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(screen.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        // This path is reached when there is no HTTP reply at all, so the generic network message
        // is shown instead of a server text.
        screen.progressDialog.dismiss();
        Toast.makeText(screen.getApplicationContext(), screen.getString(R.string.network_message), Toast.LENGTH_SHORT).show();
    }
}
