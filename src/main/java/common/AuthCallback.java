/*
 * Handed to ContactSyncManager.authenticate with a sign-up request. When the service accepts the
 * number it hands over the verification code it sent for it, on the main thread; the screen then
 * signs in with that code through ContactSyncManager.signInWithPin.
 */
package common;

public interface AuthCallback {

    void onCodeSent(String code);
}
