package com.elvolia.social;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.plus.model.people.Person;

/**
 * Google profile callbacks.
 */
public class GoolePlus {

    public interface OnGetPeople {
        /**
         * person is the Google+ profile when one is known, else null.
         */
        void onGPlusPeople(GoogleSignInAccount account, Person person, boolean signedIn);
    }
}
