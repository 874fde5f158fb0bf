/*
 * Stand-in for Firebase Authentication's FirebaseUser (com.google.firebase:firebase-auth, not
 * served here): a signed-in user. The FirebaseAuth stand-in signs nobody in, so it makes none.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public abstract class FirebaseUser {

    public abstract String getUid();

    public abstract String getEmail();

    public abstract String getPhoneNumber();

    public abstract Task<GetTokenResult> getIdToken(boolean forceRefresh);
}
