/*
 * Stand-in for Firebase Authentication's GoogleAuthProvider (com.google.firebase:firebase-auth,
 * not served here): turns a Google sign-in ID token into a credential.
 */
package com.google.firebase.auth;

public class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
