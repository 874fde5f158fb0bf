/*
 * Stand-in for Firebase Authentication's AuthCredential (com.google.firebase:firebase-auth, not
 * served here): the token a sign-in is attempted with.
 */
package com.google.firebase.auth;

public class AuthCredential {

    private final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }

    String getIdToken() {
        return idToken;
    }
}
