/*
 * Builds the Retrofit client for the REST back end. The address is the setting backend_base_url
 * (res/values/backend.xml); BASE_URL holds the same value until init reads the setting.
 */
package app.api;

import android.content.Context;

import com.app.aphone.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public static String BASE_URL = "http://127.0.0.1:8484/";

    private static Retrofit retrofit;

    /** Reads the back end address from the backend_base_url setting. */
    public static void init(Context context) {
        BASE_URL = context.getString(R.string.backend_base_url);
    }

    /** The Retrofit instance on BASE_URL, rebuilt when BASE_URL has changed; bodies are JsonObject. */
    public static synchronized Retrofit getClient() {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(BASE_URL)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
