/*
 * Stand-in for Firebase Authentication's GetTokenResult (com.google.firebase:firebase-auth, not
 * served here): a user's ID token.
 */
package com.google.firebase.auth;

public class GetTokenResult {

    private final String token;

    public GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
