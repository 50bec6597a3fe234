package com.elvolia.social;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Google sign-in for an activity that implements GoolePlus.OnGetPeople: the signed-in account is
 * handed to onGPlusPeople.
 */
public class GoogleSignIn {

    private static final String TAG = "GoogleSignIn";
    private static final int RC_SIGN_IN = 9001;
    private final Activity activity;
    private final GoolePlus.OnGetPeople onGetPeople;
    private GoogleSignInClient client;

    public <T extends Activity & GoolePlus.OnGetPeople> GoogleSignIn(T activity) {
        this.activity = activity;
        this.onGetPeople = activity;
    }

    private GoogleSignInClient getClient() {
        if (client == null) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestProfile()
                    .build();
            client = com.google.android.gms.auth.api.signin.GoogleSignIn.getClient(activity, gso);
        }
        return client;
    }

    public void signIn() {
        activity.startActivityForResult(getClient().getSignInIntent(), RC_SIGN_IN);
    }

    /**
     * The sign-in client holds no connection, so there is nothing to open here.
     */
    public void onStart() {
    }

    public void onStop() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = com.google.android.gms.auth.api.signin.GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                onGetPeople.onGPlusPeople(account, null, true);
            } catch (ApiException e) {
                Log.w(TAG, "signInResult: failed code=" + e.getStatusCode());
            }
        }
    }
}
