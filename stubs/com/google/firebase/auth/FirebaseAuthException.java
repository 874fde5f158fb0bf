/*
 * Stand-in for Firebase Authentication's FirebaseAuthException (com.google.firebase:firebase-auth,
 * not served here): a sign-in failure with an error code.
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthException extends FirebaseException {

    public FirebaseAuthException(String errorCode, String detailMessage) {
        super(errorCode + ": " + detailMessage);
    }
}
