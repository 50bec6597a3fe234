// Stand-in for Firebase Auth's FirebaseUser: the type only (the app names it in one callback and never
// signs in with Firebase), written from the app's calls.
package com.google.firebase.auth;

public abstract class FirebaseUser {
}
