/*
 * Holds the port of the VoIP client's call connection, set by the home screen. The REST requests do
 * not use it: they go to ApiClient.BASE_URL.
 */
package app.contacts;

public class ApiCallHelper {

    public static String port = "";

    public void setPort(String port) {

        ApiCallHelper.port = port;
    }
}
