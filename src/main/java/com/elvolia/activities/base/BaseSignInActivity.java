/*
 * Abstract activity base that gives its subclasses sign-in and account linking through Google,
 * Facebook and Twitter. A click on a provider button starts that provider's flow, and the flow's
 * result comes back through onActivityResult. The provider then calls one of the listener methods
 * here. Each listener builds a JSON request: a "signup" when there is no usable logged-in user, or
 * a "connectSocialAccount" that links the provider to the current user. The request goes into a
 * Bundle and is started with restartLoader, with this activity as the loader callbacks. Loader ids
 * SOCIAL_SIGNUP, SOCIAL_CONNECTION and SOCIAL_SAVE_CONNECTION tell the results apart.
 */
package com.elvolia.activities.base;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.plus.model.people.Person;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.DashBoardActivity;
import com.elvolia.activities.prelogin.AuthActivity;
import com.elvolia.activities.prelogin.WelcomeActivity;
import com.elvolia.models.Followers;
import com.elvolia.social.FaceBook;
import com.elvolia.social.GoogleSignIn;
import com.elvolia.social.GoolePlus;
import com.elvolia.social.TwitterAuth;
import com.elvolia.util.AppConstants;
import com.elvolia.util.Constants;
import com.elvolia.util.JsonUtil;
import com.elvolia.util.Utils;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseSignInActivity extends BaseActivity
    implements TwitterAuth.OnConnectTwitter,
        GoolePlus.OnGetPeople,
        FaceBook.OnFacebookRequest {

    /**
     * Created on the first Google button click and null until then, so the onStart, onStop and
     * result hooks skip it until a Google flow has begun.
     */
    public GoogleSignIn googleSignin;
    public TwitterAuth twitterAuth;
    /**
     * Filled from the "friends" → "data" array of the Facebook account JSON in connectToFacebook.
     * It keeps its previous value if that path is missing.
     */
    public JSONArray freindsArray;

    /**
     * Created on the first Facebook login. Its being non-null decides whether onResume activates
     * app-event logging and whether activity results are forwarded to it.
     */
    protected FaceBook faceBook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Created here rather than on demand because onClick, onActivityResult and the Twitter
      // callbacks use it without a null check. This activity is passed as its connection listener.
      twitterAuth = new TwitterAuth(this,this);
    }

    @Override protected void onResume() {
      super.onResume();
      // App-event logging is activated only after a Facebook flow has started in this activity,
      // but onPause deactivates it every time.
      if (faceBook != null){
        AppEventsLogger.activateApp(this);
      }
    }

    @Override protected void onStop() {
      super.onStop();
      if (googleSignin != null) {
        googleSignin.onStop();
      }
    }

    @Override protected void onStart() {
      super.onStart();
      if (googleSignin != null) {
        googleSignin.onStart();
      }
    }

    @Override protected void onPause() {
      super.onPause();
      AppEventsLogger.deactivateApp(this);
    }

    public void connectToFb(){
      // For a guest user the stored user is reset to an empty string before the Facebook login
      // starts.
      if (NounsApp.isGuestUser()){
         NounsApp.setUser("");
      }
      if (faceBook == null){
         faceBook = new FaceBook(this);
      }
      faceBook.onClick();
    }

  /**
   * Each social button first checks the network and shows the no_network toast when it is down.
   * Ids not handled here fall through to the base class.
   */
  @Override public void onClick(View view) {
    switch (view.getId()){

      case R.id.iv_googleplus:
        if (Utils.isNetworkAvailable(this)) {
          if (NounsApp.isGuestUser()){
            NounsApp.setUser("");
          }
          // Built once and reused, so repeat clicks call signIn on the same helper instance.
          if (googleSignin == null) {
            googleSignin = new GoogleSignIn(this);
          }
          googleSignin.signIn();
        } else {
          Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_LONG)
              .show();
        }
        break;
      case R.id.iv_fb:
        if (Utils.isNetworkAvailable(this)) {
          connectToFb();
        } else {
          Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_LONG)
              .show();
        }
        break;
      case R.id.ivTwittConnected:
        if (Utils.isNetworkAvailable(this)) {
          twitterAuth.connect();
        } else {
          Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_LONG)
              .show();
        }
        break;
      // Only a guest can register from here: it opens AuthActivity with the SIGNUP fragment id as
      // the "fragtorep" extra and closes this screen. For other users the click does nothing.
      case R.id.resister:
        if (NounsApp.isGuestUser()){
          Intent intent = new Intent(this, AuthActivity.class);
          intent.putExtra("fragtorep",R.id.SIGNUP);
          startActivity(intent);
          finish();
        }
        break;
    default:
       super.onClick(view);
    }
  }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is offered to each provider helper that has been created. Twitter gets it
        // only when the request code matches.
        if (googleSignin != null){
            googleSignin.onActivityResult(requestCode, resultCode, data);
        }
        if (faceBook != null){
            faceBook.onActivityResult(requestCode, resultCode, data);
        }

        // A new client is made only to read the request code that Twitter's login flow uses, so
        // this activity can tell whether the result belongs to Twitter.
        final TwitterAuthClient twitterAuthClient = new TwitterAuthClient();
        if (twitterAuthClient.getRequestCode() == requestCode) {
            twitterAuth.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * There are three outcomes. A logged-in, successful, non-guest user who did not register
     * through Google links the Google account. Such a user who did register through Google is sent
     * to the dashboard, but only from WelcomeActivity. In every other case, including no user, a
     * failed user or a guest, a signup request is built.
     */
    @Override public void onGPlusPeople(GoogleSignInAccount account, Person person, boolean signedIn) {
      if (NounsApp.getUser() != null && NounsApp.getUser().getUserData() != null && NounsApp.getUser().success == 1 && !NounsApp.isGuestUser()){

        // If the account was registered through Google there is nothing to link, so the else
        // branch only handles navigation.
        if (!AppConstants.checkType(NounsApp.getUser().getUserData().getRegType(), AppConstants.GOOGLE_SIGNUP)){

          String _dob     = "";
          String _gender  = "";
          String _picture = "";

          if ( person != null ){

            if (person.hasGender()){
              // The Person gender is turned into a string by concatenation, and it stays "" when
              // the profile has none.
              _gender  =  "" + person.getGender();
            }
            if (person.hasBirthday()){
              _dob   = person.getBirthday();
            }
          }

          // The photo is optional; without one an empty picture URL is sent.
          if (account.getPhotoUrl() != null){
            _picture = account.getPhotoUrl().toString();
          }

          // The mobile number argument is always empty for Google.
          onCallingSocialAPI(
              account.getEmail(),
              account.getDisplayName(),
              "",
              _dob,
              _gender,
              account.getId(),
              "googleplus",
              _picture);

        } else {
          if (this instanceof WelcomeActivity && NounsApp.getUser() != null && NounsApp.getUser().getUserData() != null && NounsApp.getUser().success == 1) {
            finish();
            Intent intent = new Intent(this, DashBoardActivity.class);
            startActivity(intent);
          }
        }
      } else {

        // Signup requests send ANDROID_ID as deviceToken, while connect requests use the device id
        // held by NounsApp.
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        JSONObject jobj = new JSONObject();
        try {
          jobj.put("method", "signup");
          jobj.put("service_key", "YOUR_SERVICE_KEY");
          jobj.put("name", account.getDisplayName());
          jobj.put("firstName", account.getGivenName());
          jobj.put("lastName", account.getFamilyName());
          jobj.put("emailID", account.getEmail());
          jobj.put("deviceType", "android");
          jobj.put("deviceToken", deviceId);
          jobj.put("countryCode", Constants.COUNTRY_CODE);
          jobj.put("registrationType", "googleplus");
          jobj.put("googlePlusId", account.getId());

          if (person != null) {
            // The bio falls back to the tagline when aboutMe is null. If both are null, org.json's
            // put with a null value leaves no "bio" key.
            if (person.getAboutMe() != null) {
              jobj.put("bio", person.getAboutMe());
            } else {
              jobj.put("bio", person.getTagline());
            }

            if (person.hasGender()) {
              jobj.put("gender", "" + person.getGender());
            }
            if (person.hasBirthday()) {
              jobj.put("dob", person.getBirthday());
            }
          }
          if (account.getPhotoUrl() != null) {
            jobj.put("image", account.getPhotoUrl().toString());
          }

          // The loader reads the target URL, a registration label, the HTTP method and the JSON
          // body from these bundle keys.
          Bundle bundle = new Bundle();
          bundle.putString(NetworkLoader.URL_PARAM, "https://www.appserver.example/api10");
          bundle.putString("registration", "Googleplus");
          bundle.putString("request_type", "POST");
          bundle.putString("json_req_str", jobj.toString());
          if ((getSupportLoaderManager() != null)) {
            // restartLoader drops any earlier load with the SOCIAL_SIGNUP id and starts again, so
            // a repeated sign-in sends a fresh request instead of reusing an old result.
            getSupportLoaderManager().restartLoader(R.id.SOCIAL_SIGNUP, bundle, this);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }

    @Override public void facebookSuccess(LoginResult fbObj) {

    }

    @Override public void fbLoginSuccess(JSONObject acct) {
      // A guest gets a new account from the Facebook data; any other user has Facebook linked to
      // their existing account.
      if (NounsApp.isGuestUser()) {
        onFBSignUp(acct);
      } else {
        connectToFacebook(acct);
      }
    }

    protected void connectToFacebook(JSONObject acct) {

        try {
          // If the friends array is missing, the exception is logged and linking still goes ahead
          // with the other fields.
          freindsArray = acct.getJSONObject("friends").getJSONArray("data");
        } catch (JSONException e) {
          e.printStackTrace();
        }

      // The picture URL is read from the nested picture → data → url objects.
      onCallingSocialAPI(
          JsonUtil.getString(acct ,"email"),
          JsonUtil.getString(acct ,"name"),
          "",
          JsonUtil.getString(acct ,"birthday"),
          JsonUtil.getString(acct ,"gender"),
          JsonUtil.getString(acct ,"id"),
          "facebook",
          JsonUtil.getString(JsonUtil.getJObject(JsonUtil.getJObject(acct , "picture"),"data"),"url"));
    }

    @Override public void onFacebookProfileChanged(Profile oldProfile, Profile currentProfile) {

    }


    /**
     * The signup fields come straight from the Facebook account JSON, and the request is posted
     * through the SOCIAL_SIGNUP loader the same way as the Google signup.
     */
    private void onFBSignUp(JSONObject acct) {

      String deviceId = Settings.Secure.getString(
          getContentResolver(),
          Settings.Secure.ANDROID_ID);

      JSONObject jobj = new JSONObject();
      try {
        jobj.put("method", "signup");
        jobj.put("service_key", "YOUR_SERVICE_KEY");
        jobj.put("deviceType", "android");
        jobj.put("deviceToken", deviceId);
        jobj.put("countryCode", Constants.COUNTRY_CODE);
        jobj.put("registrationType", "facebook");


        // The gender is coded as a flag: "female" becomes "1" and any other string, such as
        // "male", becomes "0".
        jobj.put("gender", (JsonUtil.getString(acct, "gender").equals("female")) ? "1" : "0");
        jobj.put("dob", JsonUtil.getString(acct, "birthday"));
        jobj.put("firstName", JsonUtil.getString(acct, "first_name"));
        jobj.put("lastName", JsonUtil.getString(acct, "last_name"));
        jobj.put("emailID", JsonUtil.getString(acct, "email"));
        jobj.put("facebookId", JsonUtil.getString(acct, "id"));

        jobj.put("bio", JsonUtil.getString(acct, "about"));


        jobj.put("image",
            JsonUtil.getString(JsonUtil.getJObject(JsonUtil.getJObject(acct , "picture"),"data"),"url"));

        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.appserver.example/api10");
        bundle.putString("registration", "Facebook");
        bundle.putString("request_type", "POST");
        bundle.putString("json_req_str", jobj.toString());
        if ((getSupportLoaderManager() != null)) {
          getSupportLoaderManager().restartLoader(R.id.SOCIAL_SIGNUP, bundle, this);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    @Override public void twitterConnectionFailed(TwitterException exception) {
    }

    /**
     * Posts a friend list and its source type to the users endpoint through the
     * SOCIAL_SAVE_CONNECTION loader. It reads the token and id of the current user, so a logged-in
     * user with user data must be present.
     */
    public void saveFreinds(JSONArray frinds , String type){

      JSONObject jobj = new JSONObject();
      try {
        jobj.put("method"       ,"saveSocialFriends");
        jobj.put("service_key"  , NounsApp.getUser().getUserData().getToken());
        jobj.put("deviceToken"  , NounsApp.getApp().getDeviceId());
        jobj.put("userID"       ,"" + NounsApp.getUser().getUserData().getId());
        jobj.put("friends"      , frinds);
        jobj.put("type"         , type);

        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.appserver.example/users10");
        bundle.putString("request_type", "POST");
        bundle.putString("json_req_str", jobj.toString());
        if ((getSupportLoaderManager() != null)) {
          getSupportLoaderManager(progressBar).restartLoader(R.id.SOCIAL_SAVE_CONNECTION, bundle, this);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }

    }

  /**
   * Turns a Followers result into an array of {id, name, image} objects and saves it as "twitter"
   * friends.
   */
  public void twitterFollowers(Followers result) {
    try {
      List<User> user = result.users;
      JSONArray userNodeArray = new JSONArray();
      for(int i = 0 ;i  < user.size();i++){
        User userObject = user.get(i);
        JSONObject jUser = new JSONObject();
        jUser.put("id",userObject.id);
        try {
          // The name is URL-encoded as UTF-8, so "Ann Lee" becomes "Ann+Lee". If encoding fails,
          // the entry is still added with only its id.
          jUser.put("name", URLEncoder.encode(userObject.name, "UTF-8").replace(" ", "%20"));
          jUser.put("image", userObject.profileImageUrl);
        }catch (Exception e){
          e.printStackTrace();
        }
        userNodeArray.put(jUser);
      }
        saveFreinds(userNodeArray,"twitter");
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

    /**
     * Links a social account to the logged-in user. The user token serves as service_key and the
     * user id identifies the account, so a user with user data must be present. The request runs
     * through the SOCIAL_CONNECTION loader.
     */
    protected void onCallingSocialAPI(String email , final String displayName, final String mobile , String dob, String gender, String id, String socialType, String profileImageUrl) {
    JSONObject jobj = new JSONObject();
    try {
      jobj.put("method", "connectSocialAccount");
      jobj.put("service_key", NounsApp.getUser().getUserData().getToken());
      jobj.put("deviceToken", NounsApp.getApp().getDeviceId());
      jobj.put("userID", "" + NounsApp.getUser().getUserData().getId());

      jobj.put("socialType", socialType);
      jobj.put("socialID", id);
      jobj.put("name", displayName);
      jobj.put("emailID", email);
      jobj.put("phone", mobile);
      jobj.put("gender", gender);
      jobj.put("dob", dob);
      jobj.put("image", profileImageUrl);

      Bundle bundle = new Bundle();
      bundle.putString(NetworkLoader.URL_PARAM, "https://www.appserver.example/api10");
      bundle.putString("request_type", "POST");
      bundle.putString("json_req_str", jobj.toString());
      if ((getSupportLoaderManager() != null)) {
        getSupportLoaderManager(progressBar).restartLoader(R.id.SOCIAL_CONNECTION, bundle, this);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

    @Override public void twitterConnected(TwitterSession twitterSession) {

      // Users who registered through Twitter skip linking. Otherwise the email is requested first,
      // and on failure an empty email is used so the profile lookup still goes ahead.
      if (!AppConstants.checkType(NounsApp.getUser().getUserData().getRegType(), AppConstants.TWITTER_SIGNUP)){

        twitterAuth.requestEmail(new Callback<String>() {
          @Override public void success(Result<String> emailResult) {
            getTwitterUserData(emailResult.data);
          }

          @Override public void failure(TwitterException exception) {
            getTwitterUserData("");
          }
        });
      }
    }

  /**
   * Fetches the Twitter profile. A guest gets a signup request and anyone else a connect request.
   * Twitter supplies no gender, so -1 is sent.
   */
  private void getTwitterUserData(final String email) {

    twitterAuth.getUser(new Callback<User>() {
      @Override public void success(Result<User> result) {


        JSONObject jobj = new JSONObject();

        if (NounsApp.isGuestUser()){

          String deviceId = Settings.Secure.getString(
              getContentResolver(),
              Settings.Secure.ANDROID_ID);

          try {
            jobj.put("method", "signup");
            jobj.put("service_key", "YOUR_SERVICE_KEY");
            jobj.put("name", result.data.name);
            jobj.put("userName", result.data.screenName);
            jobj.put("emailID", email);
            jobj.put("deviceType", "android");
            jobj.put("deviceToken", deviceId);
            jobj.put("countryCode", Constants.COUNTRY_CODE);
            jobj.put("registrationType", "twitter");
            jobj.put("twitterId", "" + result.data.id);

            jobj.put("bio", result.data.description);
            jobj.put("screenName", result.data.screenName);
            jobj.put("image", result.data.profileImageUrl);

            // Twitter gives no gender, so "-1" is sent as a fixed value.
            jobj.put("gender", "-1");




            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://www.appserver.example/api10");
            bundle.putString("registration", "Twitter");
            bundle.putString("request_type", "POST");
            bundle.putString("json_req_str", jobj.toString());
            if ((getSupportLoaderManager() != null)) {
              getSupportLoaderManager().restartLoader(R.id.SOCIAL_SIGNUP, bundle, BaseSignInActivity.this);
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }

        } else {
          try {
            jobj.put("method", "connectSocialAccount");
            jobj.put("service_key", NounsApp.getUser().getUserData().getToken());
            jobj.put("deviceToken", NounsApp.getApp().getDeviceId());
            jobj.put("userID", "" + NounsApp.getUser().getUserData().getId());

            jobj.put("socialType", "twitter");
            jobj.put("socialID", "" + result.data.id);
            jobj.put("name", result.data.name);
            jobj.put("emailID", email);
            jobj.put("phone", "");
            jobj.put("gender", -1);
            jobj.put("dob", "");
            jobj.put("image", result.data.profileImageUrl);
            jobj.put("screenName", result.data.screenName);

            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://www.appserver.example/api10");
            bundle.putString("request_type", "POST");
            bundle.putString("json_req_str", jobj.toString());
            if ((getSupportLoaderManager() != null)) {
              getSupportLoaderManager(progressBar).restartLoader(R.id.SOCIAL_CONNECTION, bundle, BaseSignInActivity.this);
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }

      @Override public void failure(TwitterException exception) {

      }
    });

    // The followers request starts as soon as the profile request has been issued, without waiting
    // for its callback.
    getFollowers();
  }

  /**
   * Fetches the Twitter followers and builds a JSON array with each follower's id, screen name,
   * URL-encoded name and image.
   */
  protected void getFollowers(){
    twitterAuth.getFollowers(new Callback<Followers>() {
      @Override public void success(Result<Followers> result) {
        try {
          List<User> userList = result.data.users;
          JSONArray userArray = new JSONArray();
          for (int i = 0; i < userList.size(); i++) {
            User userO = userList.get(i);
            JSONObject jUser = new JSONObject();
            jUser.put("id", userO.id);
            jUser.put("screen_name", userO.screenName);
            try {
              jUser.put("name", URLEncoder.encode(userO.name, "UTF-8").replace(" ", "%20"));
              // Here the image URL is URL-encoded too, unlike in twitterFollowers.
              jUser.put("image", URLEncoder.encode(userO.profileImageUrl, "UTF-8").replace(" ", "%20"));
            } catch (Exception e) {
              e.printStackTrace();
            }
            userArray.put(jUser);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      @Override public void failure(TwitterException e) {

      }
    });
  }
 }
