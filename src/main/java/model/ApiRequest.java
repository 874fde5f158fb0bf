/*
 * The server name and key that go with the SDK start request (ContactSyncManager.fetchInBackground).
 */
package model;

public class ApiRequest {

    private final String serverName;
    private final String serverKey;

    public ApiRequest(String serverName, String serverKey) {
        this.serverName = serverName;
        this.serverKey = serverKey;
    }

    public String getServerName() {
        return serverName;
    }

    public String getServerKey() {
        return serverKey;
    }
}
