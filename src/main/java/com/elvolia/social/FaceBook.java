package com.elvolia.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Facebook login for an activity that implements OnFacebookRequest. After login the user's
 * profile (with friends and picture) is read from the Graph API and handed to fbLoginSuccess.
 */
public class FaceBook {

    private static final String TAG = "FaceBook";
    private final Activity activity;
    private final OnFacebookRequest onFacebookRequest;
    private final CallbackManager callbackManager;
    private ProfileTracker profileTracker;

    public interface OnFacebookRequest {
        void facebookSuccess(LoginResult loginResult);

        void fbLoginSuccess(JSONObject user);

        void onFacebookProfileChanged(Profile oldProfile, Profile currentProfile);
    }

    public <T extends Activity & OnFacebookRequest> FaceBook(T activity) {
        this.activity = activity;
        this.onFacebookRequest = activity;
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                onFacebookRequest.facebookSuccess(loginResult);
                requestUser(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                stopProfileTracker();
            }

            @Override
            public void onError(FacebookException error) {
                Log.w(TAG, "login failed", error);
                stopProfileTracker();
            }
        });
    }

    /**
     * Starts the login.
     */
    public void onClick() {
        if (profileTracker == null) {
            profileTracker = new ProfileTracker() {
                @Override
                protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                    stopProfileTracker();
                    onFacebookRequest.onFacebookProfileChanged(oldProfile, currentProfile);
                }
            };
        }
        LoginManager.getInstance().logInWithReadPermissions(activity,
                Arrays.asList("public_profile", "email", "user_friends", "user_birthday", "user_gender"));
    }

    private void stopProfileTracker() {
        if (profileTracker != null) {
            profileTracker.stopTracking();
            profileTracker = null;
        }
    }

    private void requestUser(AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                if (object != null) {
                    onFacebookRequest.fbLoginSuccess(object);
                }
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,first_name,last_name,birthday,gender,about,picture.type(large),friends");
        request.setParameters(parameters);
        request.executeAsync();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
