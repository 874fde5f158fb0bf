/*
 * Plain HTTP calls outside Retrofit: the balance GET on the URL-table address and the purchase
 * verification POST. Both return the reply body as text, the error body for a non-2xx status,
 * and "" when no reply came (callers treat "" as "no answer").
 */
package app.util;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import purchase.PurchaseRecord;

public class NetworkClient {

    private static final int TIMEOUT_MS = 30000;

    /** GET; the flag (always false at the callers) is not used. */
    public static String get(String url, boolean flag) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            return(readReply(connection));
        } catch (Exception e) {
            AppLogger.logger.info("GET failed: " + url, e);
            return("");
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /** POSTs the JSON body; the flag (always true) and the record are only logged. */
    public static String postJson(Context context, String url, JSONObject body, boolean flag, PurchaseRecord record) {
        HttpURLConnection connection = null;
        try {
            AppLogger.logger.info("POST " + url + " for " + record);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            return(readReply(connection));
        } catch (Exception e) {
            AppLogger.logger.info("POST failed: " + url, e);
            return("");
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    public static String post(Context context, String url, JSONObject body, boolean flag, PurchaseRecord record) {
        return(postJson(context, url, body, flag, record));
    }

    private static String readReply(HttpURLConnection connection) throws Exception {
        int code = connection.getResponseCode();
        InputStream in = code >= 200 && code < 300 ? connection.getInputStream() : connection.getErrorStream();
        return(in == null ? "" : AppUtils.readStream(in));
    }
}
