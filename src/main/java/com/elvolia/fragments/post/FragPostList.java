/*
 * Shows a scrollable list of posts and handles the taps on its cards. getListData picks one
 * request: a single post, a search, a vendor's or user's posts, a hashtag, or the general feed.
 * The feed request goes through Volley, and its reply fills getListItems() directly. On the
 * dashboard, each feed page also calls getPopulars, which requests one more popular section. Card
 * taps arrive through onListItemClick and the overflow popup's onClick. These usually change the
 * item locally and start a loader request whose bundle carries the list position. onLoadFinished
 * reads that position back to update or undo the change. Shared state includes the item list,
 * CURRENTPOPULARS, searchTerm, pid and the static GLOBAL_REFRES flag.
 */
package com.elvolia.fragments.post;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.like.LikeButton;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.CuratedListActivity;
import com.elvolia.activities.DashBoardActivity;
import com.elvolia.activities.MiscellaneousSearchActivity;
import com.elvolia.activities.RecordVideoPostsActivity;
import com.elvolia.activities.WebViewActivity;
import com.elvolia.activities.base.BaseActivity;
import com.elvolia.activities.foodspot.VendorProfileActivity;
import com.elvolia.activities.prelogin.AuthActivity;
import com.elvolia.activities.prelogin.WelcomeActivity;
import com.elvolia.activities.user.ActivityComments;
import com.elvolia.activities.user.FindFriendsActivity;
import com.elvolia.activities.user.UserProfile;
import com.elvolia.activities.userstory.ActivityNewStory;
import com.elvolia.activities.userstory.StoryListActivity;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.PostAdapter;
import com.elvolia.factory.PostFactory;
import com.elvolia.fragments.RecyclerFragment;
import com.elvolia.fragments.curatedlist.CuratedListPagerFragment;
import com.elvolia.fragments.dialogs.AddToCList;
import com.elvolia.fragments.dialogs.MyfollowersFragment;
import com.elvolia.fragments.dialogs.ReportPostDialog;
import com.elvolia.fragments.dialogs.UserListLikeFrag;
import com.elvolia.fragments.video.FacebookPlaylistFragment;
import com.elvolia.interfaces.IClickFabBtn;
import com.elvolia.interfaces.IMessenger;
import com.elvolia.interfaces.IPost;
import com.elvolia.interfaces.ISearch;
import com.elvolia.interfaces.LocationChanged;
import com.elvolia.interfaces.OnHideLocationPicker;
import com.elvolia.interfaces.OnNewIntent;
import com.elvolia.listners.DishItemClickListner;
import com.elvolia.models.CCDItem;
import com.elvolia.models.Comment;
import com.elvolia.models.CuratedListItem;
import com.elvolia.models.ImageItem;
import com.elvolia.models.NotificationData;
import com.elvolia.models.Post;
import com.elvolia.models.responcewraper.CuratedListWrapper;
import com.elvolia.models.responcewraper.PostResponseWrapper;
import com.elvolia.models.responcewraper.Response;
import com.elvolia.models.responcewraper.TinyUserWrapper;
import com.elvolia.models.responcewraper.VendorsWrapper;
import com.elvolia.models.user.TinyUser;
import com.elvolia.models.vendor.Vendor;
import com.elvolia.oldmodels.DishesWrapper;
import com.elvolia.oldmodels.OTPModel;
import com.elvolia.oldmodels.PopularCats;
import com.elvolia.oldmodels.PostCardUserHeader;
import com.elvolia.oldmodels.PostCardUserHeader2;
import com.elvolia.oldmodels.PostInfoCard;
import com.elvolia.oldmodels.post.PopularCatLists;
import com.elvolia.oldmodels.post.PopularEateLists;
import com.elvolia.oldmodels.post.PopularPeopleLists;
import com.elvolia.oldmodels.post.PopularRecommendationsLists;
import com.elvolia.oldmodels.post.PopularVendorLists;
import com.elvolia.util.AppConstants;
import com.elvolia.util.Constants;
import com.elvolia.util.Network;
import com.elvolia.util.NetworkRequest;
import com.elvolia.util.Tracker;
import com.elvolia.util.Utils;
import com.elvolia.viewholders.SystemPostViewHolder;
import com.elvolia.widget.KEditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This instance is its own adapter click listener, popup click listener, location listener, search
 * receiver and messenger target, so every one of these callbacks ends here. The item list,
 * adapter, paging offset and loader plumbing come from RecyclerFragment.
 */
public class FragPostList extends RecyclerFragment<IPost, PostAdapter> implements BaseAdapter.OnListItemClick<Object, BaseAdapter.ItemHolder>, OnNewIntent, LocationChanged, View.OnClickListener, IMessenger, IClickFabBtn {
    /**
     * Static, so one flag is shared by every instance. Setting it true makes the next onResume of
     * a FragPostList call onRefresh, which clears it again, so one request gives one reload.
     */
    public static boolean GLOBAL_REFRES = false;
    /**
     * Bit set of the popular sections already requested since the last refresh: 1 suggested users,
     * 2 curated lists, 4 vendors, 8 recommendations, 16 categories. onRefresh resets it to 0.
     */
    private int CURRENTPOPULARS = 0;
    /**
     * Read only in getListData. While it is true and the device is online, the cached reply for
     * the feed request is dropped before sending, so the server is asked again.
     */
    private boolean refresh = true;

    /**
     * Extra key under which the running count of deleted posts is placed on StoryListActivity's
     * result intent.
     */
    public static String RESULT_DELETED_STORY_COUNT = "deleted_story";
    /**
     * Number of posts deleted successfully during this fragment's lifetime. Each DELETE_POST
     * success increments it and republishes the new total.
     */
    private int deletedPosts = 0;
    /**
     * Root view kept across onCreateView calls, so the layout and adapter are built only once and
     * the list items survive when the view is requested again.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A postId argument switches getListData into single-post mode.
        if (getArguments() != null) {
            pid = getArguments().getString("postId", "");
        }
        // Fallback for launches from a notification: when postId is absent or empty, the id comes
        // from the NotificationData JSON under data. An empty data string makes Gson return null,
        // and pid then keeps its earlier value.
        if (getArguments() != null && (pid == null || pid.equals(""))) {
            Gson gson = new Gson();
            NotificationData data = gson.fromJson(getArguments().getString("data", ""), NotificationData.class);
            if (data != null)
                pid = data.getId();
        }

        // An action argument holding JSON with an id makes the fragment follow that user
        // immediately. Position 0 is passed because no list item is involved, and malformed JSON
        // is only logged.
        if (getArguments() != null && getArguments().getString("action", null) != null) {
            try {
                onFollow(new JSONObject(getArguments().getString("action")).getString("id"), Constants.FOLLOW, 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Inflate and wire the adapter only on the first call; later calls return the cached view
        // unchanged.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_post_list, container, false);
            findAllViews(view);
        }
        // Removing before adding keeps a single registration of tw, even though onAttach has
        // already added it once.
        if (getActivity() instanceof ISearch) {
            ((ISearch) getActivity()).removeTextWatcher(tw);
            ((ISearch) getActivity()).addTextWatcher(tw);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lists of vendor-related posts make the action bar transparent each time the fragment
        // resumes, so the effect returns after another screen changes it.
        if (getArguments() != null && getArguments().getString("from", "no").equals("vendor")) {
            if (((AppCompatActivity) getActivity()).getSupportActionBar() != null)
                ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // A reload requested elsewhere through the static flag runs here on resume. onRefresh also
        // clears the flag, so the assignment after it keeps the flag false either way.
        if (GLOBAL_REFRES) {
            onRefresh();
            GLOBAL_REFRES = false;
        }
        if (getActivity() instanceof OnHideLocationPicker) {
            ((OnHideLocationPicker) getActivity()).setTitle("", "");
        }
        // Marks the first navigation tab as current whenever the list becomes visible on the
        // dashboard.
        if (getActivity() instanceof DashBoardActivity) {
            ((DashBoardActivity) getActivity()).setNavPosition(0);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // When the fragment joins an activity that has a location picker, the search menu is shown
        // and the title is cleared.
        if (getActivity() instanceof OnHideLocationPicker) {
            ((OnHideLocationPicker) getActivity()).hideSearchMenu(false);
            ((OnHideLocationPicker) getActivity()).setTitle("", "");
        }
        // Text typed into the activity's search box reaches this list through tw and can trigger a
        // reload.
        if (getActivity() instanceof ISearch) {
            ((ISearch) getActivity()).addTextWatcher(tw);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The watcher is removed on detach, on view destruction and on destroy, so a fragment that
        // has left the screen stops reloading on search input.
        if (getActivity() instanceof ISearch) {
            ((ISearch) getActivity()).removeTextWatcher(tw);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() instanceof ISearch) {
            ((ISearch) getActivity()).removeTextWatcher(tw);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() instanceof ISearch) {
            ((ISearch) getActivity()).removeTextWatcher(tw);
        }
    }

    @Override
    public void onClickFab() {
        // Guests get a sign-in snackbar instead of the new-story screen.
        if (NounsApp.isGuestUser()) {
            ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
        } else {
            Intent intent = new Intent(getActivity(), ActivityNewStory.class);
            startActivity(intent);
        }
    }

    @Override
    protected void findAllViews(View view) {
        super.findAllViews(view);
        // The adapter is built over getListItems() itself. Every later add, remove or clear on
        // that list, followed by a notify call, is what the user sees.
        setAdapter(new PostAdapter(getActivity(), getListItems(), R.layout.post_card, getRecyclerView()));
        // Dish taps inside cards go to a separate listener. All other item taps come back to
        // onListItemClick.
        getAdapter().setOnDishItemClick(new DishItemClickListner(getActivity()));

        getAdapter().setOnListItemClick(this);
        setLoadMoreListner();
        getRecyclerView().setHasFixedSize(false);
    }

    /**
     * Adds the cards shown above the posts. getListData calls it right after clearing the list for
     * a first page when forceToVerify is set, so these cards sit at the top.
     */
    private void getHeader() {
        // Guests get one welcome card that shows the social connection buttons.
        if (NounsApp.isGuestUser()) {
            PostInfoCard iPost = new PostInfoCard(PostFactory.POSTCARD_NON_VERIFIED, getString(R.string.guese_welcome), getString(R.string.guest_welcome_msg), "", "");
            iPost.setShowSocialConnections(true);
            getListItems().add(iPost);
        } else {
            // Signed-in users get two header cards built from the same user data.
            PostCardUserHeader usrHdr = new PostCardUserHeader(NounsApp.getUser().getUserData());
            getListItems().add(usrHdr);
            PostCardUserHeader2 usrHdr2 = new PostCardUserHeader2(NounsApp.getUser().getUserData());
            getListItems().add(usrHdr2);


            // The verification card is added only when the account was not created through
            // Twitter, Facebook or Google and neither the phone nor the email is marked verified.
            // Each check compares the stored type or status with AppConstants.checkType.
            if (!AppConstants.checkType(NounsApp.getUser().getUserData().getRegType(), AppConstants.TWITTER_SIGNUP) && !AppConstants.checkType(NounsApp.getUser().getUserData().getRegType(), AppConstants.FACEBOOK_SIGNUP) && !AppConstants.checkType(NounsApp.getUser().getUserData().getRegType(), AppConstants.GOOGLE_SIGNUP) && !AppConstants.checkType(NounsApp.getUser().getUserData().getStatus(), AppConstants.USER_PHONE_VERIFIED) && !AppConstants.checkType(NounsApp.getUser().getUserData().getStatus(), AppConstants.USER_EMAIL_VERIFIED)) {
                // Each button label asks to add the value when it is empty and to verify it
                // otherwise. For example, an empty email and a stored phone give the labels Add
                // Email and Verify Mobile.
                String action1 = null;
                if (TextUtils.isEmpty(NounsApp.getUser().getUserData().getEmail())) {
                    action1 = "Add Email";
                } else {
                    action1 = "Verify Email";
                }
                String action2 = null;
                if (TextUtils.isEmpty(NounsApp.getUser().getUserData().getPhone())) {
                    action2 = "Add Mobile";
                } else {
                    action2 = "Verify Mobile";
                }
                PostInfoCard iPost = new PostInfoCard(PostFactory.POSTCARD_NON_VERIFIED, getString(R.string.verify_card_title), getString(R.string.verify_card_message), action1, action2);
                iPost.setShowSocialConnections(false);
                getListItems().add(iPost);
            }
        }
    }

    /**
     * Asks the server to remove the current user from a post's tags. The list position travels in
     * the bundle, so the REMOVE_FROM_POST branch of onLoadFinished can update the same item.
     */
    private void removeFromTag(String postID, int position) {
        try {
            JSONObject object = new JSONObject();
            object.put("method", "removeTagUser");
            object.put("service_key", NounsApp.getUser().getUserData().getToken());
            object.put("deviceToken", NounsApp.getApp().getDeviceId());
            object.put("userID", NounsApp.getUser().getUserData().getId());
            object.put("storyID", postID);

            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://api.example/post10");
            bundle.putInt("position", position);
            bundle.putString("json_req_str", object.toString());
            bundle.putString("request_type", "POST");
            if (getLoaderManager() != null) {
                getLoaderManager().restartLoader(R.id.REMOVE_FROM_POST, bundle, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes a post on the server. On success, onLoadFinished removes the item at the bundled
     * position and counts it in deletedPosts.
     */
    private void deletePost(String postID, int position) {
        try {
            JSONObject object = new JSONObject();
            object.put("method", "removePost");
            object.put("service_key", NounsApp.getUser().getUserData().getToken());
            object.put("deviceToken", NounsApp.getApp().getDeviceId());
            object.put("userID", NounsApp.getUser().getUserData().getId());
            object.put("postID", postID);

            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://api.example/post10");
            bundle.putInt("position", position);
            bundle.putString("json_req_str", object.toString());
            bundle.putString("request_type", "POST");
            if (getLoaderManager() != null) {
                getLoaderManager().restartLoader(R.id.DELETE_POST, bundle, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests popular curated lists. The user id is sent only for signed-in users, and missing
     * stored coordinates or city are sent as empty strings.
     */
    private void getCuratedListPopular() {
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://api.example/api10");
        bundle.putString("request_type", "POST");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("registrationType", NounsApp.getUser().getUserData().getRegType());
            jsonObject.put("method", "getPopularCuratedList");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            if (!NounsApp.isGuestUser())
                jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("latitude", NounsApp.getApp().getPreferences().getString("lat", ""));
            jsonObject.put("longitude", NounsApp.getApp().getPreferences().getString("lng", ""));

            jsonObject.put("city", NounsApp.getApp().getPreferences().getString("city", ""));

            bundle.putString("json_req_str", jsonObject.toString());
            if (getLoaderManager() != null) {
                getLoaderManager().restartLoader(R.id.GET_ALL_CUR_LIST_POPULAR, bundle, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests popular recommendations. Unlike the other popular requests, this one sends the
     * coordinates under lat and lng.
     */
    private void getPopularRecs() {

        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://api.example/api10");
        bundle.putString("request_type", "POST");


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("registrationType", NounsApp.getUser().getUserData().getRegType());
            jsonObject.put("method", "getPopularRecommendation");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());

            jsonObject.put("lat", NounsApp.getApp().getPreferences().getString("lat", ""));
            jsonObject.put("lng", NounsApp.getApp().getPreferences().getString("lng", ""));
            jsonObject.put("city", NounsApp.getApp().getPreferences().getString("city", ""));

            bundle.putString("json_req_str", jsonObject.toString());
            if (getLoaderManager() != null) {
                getLoaderManager().restartLoader(R.id.GET_POPULAR_RECS, bundle, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests popular categories. onLoadFinished shows them as a PopularCatLists section appended
     * at the end of the list.
     */
    private void getPoularCats() {
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://api.example/api10");
        bundle.putString("request_type", "POST");


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("registrationType", NounsApp.getUser().getUserData().getRegType());
            jsonObject.put("method", "getPopularCategory");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("latitude", NounsApp.getApp().getPreferences().getString("lat", ""));
            jsonObject.put("longitude", NounsApp.getApp().getPreferences().getString("lng", ""));
            jsonObject.put("city", NounsApp.getApp().getPreferences().getString("city", ""));

            bundle.putString("json_req_str", jsonObject.toString());
            if (getLoaderManager() != null) {
                getLoaderManager().restartLoader(R.id.GET_POPULAR_CATS, bundle, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests vendors sorted by popularity for the popular-vendors section. The city falls back
     * to a fixed name when none is stored.
     */
    private void getVendors() {
        try {
            JSONObject object = new JSONObject();

            object.put("latitude", NounsApp.getApp().getPreferences().getString("lat", ""));
            object.put("longitude", NounsApp.getApp().getPreferences().getString("lng", ""));

            object.put("city", NounsApp.getApp().getPreferences().getString("city", "Mumbai"));
            object.put("method", "getAllVendor");
            object.put("service_key", NounsApp.getUser().getUserData().getToken());
            object.put("deviceToken", NounsApp.getApp().getDeviceId());
            object.put("userID", NounsApp.getUser().getUserData().getId());
            object.put("registrationType", NounsApp.getUser().getUserData().getRegType());
            // The sort key is the enum constant's name, so renaming SORT_BY changes the request
            // field.
            object.put(NounsApp.SETTINGS.SORT_BY.name(), "popularity");

            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://api.example/api10");
            bundle.putString("json_req_str", object.toString());
            bundle.putString("request_type", "POST");
            if (getLoaderManager() != null) {
                getLoaderManager().restartLoader(R.id.VENDOR_LIST, bundle, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the first 25 suggested users. This loader is given the fragment's progress bar, so
     * the bar reflects the request.
     */
    private void getSuggestedPeoples() {
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://api.example/users10");
        bundle.putString("request_type", "POST");


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "getSuggestedUsers");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("latitude", NounsApp.getApp().getPreferences().getString("lat", ""));
            jsonObject.put("longitude", NounsApp.getApp().getPreferences().getString("lng", ""));
            jsonObject.put("offset", 0);
            jsonObject.put("limit", 25);

            bundle.putString("json_req_str", jsonObject.toString());
            if (getLoaderManager() != null) {
                getLoaderManager(progressBar).restartLoader(R.id.GET_ALL_SUGGESTED_USERS, bundle, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Each call loads the next popular section that has not been requested yet.
    private void getPopulars() {
        // Sections go out in a fixed order, one per call: suggested users, curated lists, vendors,
        // recommendations, categories. Starting from 0, the first call sets bit 1 and the second
        // sets bit 2, giving 3. After the fifth call the value is 31, and later calls do nothing
        // until onRefresh resets it.
        if ((CURRENTPOPULARS & 1) == 0) {
            CURRENTPOPULARS |= 1;
            getSuggestedPeoples();
        } else if ((CURRENTPOPULARS & 2) == 0) {
            CURRENTPOPULARS |= 2;
            getCuratedListPopular();
        } else if ((CURRENTPOPULARS & 4) == 0) {
            CURRENTPOPULARS |= 4;
            getVendors();
        } else if ((CURRENTPOPULARS & 8) == 0) {
            CURRENTPOPULARS |= 8;
            getPopularRecs();
        } else if ((CURRENTPOPULARS & 16) == 0) {
            CURRENTPOPULARS |= 16;
            getPoularCats();
        }
    }

    /**
     * Sends a follow or unfollow for followeeID with the given status code. The position goes
     * under EXTRA_POSITION, and the ADD_REMOVE_FOLLOWERS reply only shows the server's message; no
     * item is changed.
     */
    void onFollow(String followeeID, int status, int position) {
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://api.example/api10");
        bundle.putString("request_type", "POST");
        bundle.putInt("EXTRA_POSITION", position);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "addRemoveFollowers");
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("followeeID", followeeID);
            jsonObject.put("status", status);

            bundle.putString("json_req_str", jsonObject.toString());
            if (getLoaderManager() != null) {
                getLoaderManager().restartLoader(R.id.ADD_REMOVE_FOLLOWERS, bundle, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The overflow popup currently open. onClick dismisses it before acting on the chosen option.
     */
    private PopupWindow pw;

    /**
     * Builds the overflow menu for one post. Each option that can be clicked carries the Post as
     * its tag and the list position under R.id.POSITION, which onClick reads back. Any exception
     * while building the popup is only logged.
     */
    private void morePopup(final View v, Post data, int position) {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.story_popup, null);

            // Half the device width, taken with a shift. For example, 1080 px gives a 540 px wide
            // popup.
            int w = getDeviceWidth(getActivity()) >> 1;
            pw = new PopupWindow(layout, w, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            // The negative x offset moves the popup left by its own width, so it opens beside the
            // anchor instead of past it.
            pw.showAsDropDown(v, -w, v.getTop() - v.getHeight());

            TextView report = (TextView) layout.findViewById(R.id.report);
            TextView edit = (TextView) layout.findViewById(R.id.edit);
            TextView removeTag = (TextView) layout.findViewById(R.id.remove_tag);
            TextView delete = (TextView) layout.findViewById(R.id.delete);
            TextView share = (TextView) layout.findViewById(R.id.share);
            TextView shareInApp = (TextView) layout.findViewById(R.id.shareInApp);
            share.setOnClickListener(this);
            shareInApp.setOnClickListener(this);
            share.setTag(data);
            shareInApp.setTag(data);
            share.setTag(R.id.POSITION, position);
            shareInApp.setTag(R.id.POSITION, position);

            // Editable posts offer edit and delete. Other posts offer report, plus remove tag only
            // when the current user's id is among the tagged users.
            if (data.canEdit) {
                edit.setVisibility(View.VISIBLE);
                delete.setVisibility(View.VISIBLE);

                report.setVisibility(View.GONE);
                removeTag.setVisibility(View.GONE);
                edit.setOnClickListener(this);
                delete.setOnClickListener(this);
            } else {
                edit.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);
                removeTag.setVisibility(View.GONE);
                if (data.getTaggedUsers() != null) {
                    for (int i = 0; i < data.getTaggedUsers().size(); i++) {
                        TinyUser u = data.getTaggedUsers().get(i);
                        if (NounsApp.getUser().getUserData().getId().equals(u.getId())) {
                            removeTag.setVisibility(View.VISIBLE);
                            removeTag.setOnClickListener(this);
                            break;
                        }
                    }
                }
                report.setVisibility(View.VISIBLE);
                report.setOnClickListener(this);
            }
            // Report is hidden when the list shows the current user's own posts, that is, when the
            // otherUserID argument equals the signed-in user's id.
            if (NounsApp.getUser().getUserData().getId().equals(getArguments().getString("otherUserID", ""))) {
                report.setVisibility(View.GONE);
            }

            report.setTag(data);
            edit.setTag(data);
            removeTag.setTag(data);
            delete.setTag(data);

            report.setTag(R.id.POSITION, position);
            edit.setTag(R.id.POSITION, position);
            removeTag.setTag(R.id.POSITION, position);
            delete.setTag(R.id.POSITION, position);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Crops the action bar off the card snapshot and draws the branded footer at the bottom.
    private Bitmap craeteShateBitmap(Bitmap original, View photoLayout) {
        // Height cut from the top of the snapshot: the actionPan view's height, plus twice the
        // card's elevation on Lollipop and later, where elevation exists. It stays 0 when the card
        // has no actionPan.
        int hr = 0;
        View vt = photoLayout.findViewById(R.id.actionPan);
        if (vt != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                hr = (int) (vt.getHeight() + 2 * photoLayout.getElevation());
            } else {
                hr = vt.getHeight();
            }
        }

        Bitmap bottom = BitmapFactory.decodeResource(getResources(), R.drawable.bottom);
        // Footer height scaled to the snapshot's width, computed in int arithmetic before the
        // float assignment. For example, a 100x50 footer on a 1080 px wide snapshot gives
        // 50*1080/100 = 540.
        float bottomH = bottom.getHeight() * original.getWidth() / bottom.getWidth();

        // The result is hr pixels shorter than the snapshot and starts out white.
        Bitmap result = Bitmap.createBitmap(original.getWidth(), original.getHeight() - hr, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(result);
        mCanvas.drawColor(Color.WHITE);

        // Drawing at y = -hr pushes the top hr rows above the canvas, so they are left out of the
        // result.
        mCanvas.drawBitmap(original, 0, -hr, null);

        // The footer image is stretched over the last bottomH rows, covering the bottom of the
        // card.
        Rect src = new Rect(0, 0, bottom.getWidth() - 1, bottom.getHeight());
        Rect dest = new Rect(0, (int) (result.getHeight() - bottomH), result.getWidth(), result.getHeight());
        mCanvas.drawBitmap(bottom, src, dest, null);

        return result;
    }

    /**
     * Snapshots the card at the given adapter position, saves it as a JPEG in a nouns folder under
     * the public Pictures directory, and opens a share chooser with the image and a caption. The
     * card must be laid out on screen, because findViewByPosition searches only attached views.
     */
    private Intent getDefaultShareIntent(int position) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        try {
            View photoLayout = getRecyclerView().getLayoutManager().findViewByPosition(position);

            // The drawing cache is turned on just long enough to read the rendered card, then
            // turned off once the share bitmap is built.
            photoLayout.setDrawingCacheEnabled(true);
            Bitmap bitmap = craeteShateBitmap(Bitmap.createBitmap(photoLayout.getDrawingCache()), photoLayout);
            photoLayout.setDrawingCacheEnabled(false);

            String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/nouns/";
            File fdir = new File(dir);
            // The folder is created on first use with mkdir, which creates only the last level of
            // the path.
            if (!fdir.exists()) {
                fdir.mkdir();
            }
            // A millisecond timestamp keeps each saved file name distinct from earlier shares.
            String name = "nouns" + System.currentTimeMillis() + ".jpg";
            File file = new File(dir, name);
            file.createNewFile();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The image is compressed at quality 100 into memory first, then written to the file
            // in one call.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] bitmapdata = bos.toByteArray();

            FileOutputStream fos = new FileOutputStream(file);
            // The stream is closed even when the write fails. File errors are only logged, and the
            // chooser is then not shown.
            try {
                fos.write(bitmapdata);
                fos.flush();
            } finally {
                fos.close();
            }
            intent.setType("image/jpg");
            intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.msg_image_share));
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            startActivity(Intent.createChooser(intent, getResources().getText(R.string.send_to)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The intent is returned whether or not sharing was started.
        return intent;
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        Bundle bundle = new Bundle();
        if (view.getTag() instanceof Post) {
            final Post d = (Post) view.getTag();
            final int position = (int) view.getTag(R.id.POSITION);
            // The popup closes before any option runs, including options that open a dialog of
            // their own.
            if (pw != null && pw.isShowing()) {
                pw.dismiss();
            }
            switch (view.getId()) {
                case R.id.share:
                    // Saving the snapshot needs storage permission. Without it, the code either
                    // requests the permission with code 1339, or shows the rationale and offers
                    // the app settings. onRequestPermissionsResult acts only on code 1338, so
                    // after granting, the user has to tap share again.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Should we show an explanation?
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1339);
                        } else {
                            Utils.showMessageOKCancel(getActivity(), Utils.getRationale(getResources(), Manifest.permission.WRITE_EXTERNAL_STORAGE), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Utils.startInstalledAppDetailsActivity(getActivity());
                                }
                            });
                        }

                    } else {
                        getDefaultShareIntent(position);
                    }
                    break;
                // Deletion runs only after the user confirms in the Yes/No dialog.
                case R.id.delete:
                    Utils.showMessageOKCancel(getActivity(), getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deletePost(String.valueOf(d.getpID()), position);
                        }
                    }, null, "Yes", "No");
                    break;
                case R.id.edit:
                    // Editing reuses the new-story screen, with the Post passed as the postData
                    // extra.
                    Intent intent = new Intent(getActivity(), ActivityNewStory.class);
                    intent.putExtra("postData", d);
                    startActivity(intent);
                    break;
                case R.id.shareInApp:
                    sharePost(d.getpID(), position);
                    break;
                case R.id.report:

                    // Report opens ReportPostDialog with the post id converted to a string.
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

                    ReportPostDialog dialogFrag = ReportPostDialog.newInstance();
                    bundle.putString("postId", d.getpID() + "");

                    // Set arguments
                    dialogFrag.setArguments(bundle);
                    dialogFrag.show(ft, "dialog");
                    break;
                case R.id.remove_tag:
                    // Removing a tag also needs confirmation before the request is sent.
                    Utils.showMessageOKCancel(getActivity(), getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            removeFromTag(String.valueOf(d.getpID()), position);
                        }
                    }, null, "Yes", "No");

                    break;
                default:
                    break;
            }


        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }


    @Override
    public void onListItemClick(View view, BaseAdapter.ItemHolder holder, final int position, Object data) {
        Bundle bundle = new Bundle();
        if (data instanceof Post) {
            final Post di = (Post) data;
            switch (view.getId()) {
                // The vendor areas of a card open the vendor profile only when the post carries
                // vendor data.
                case R.id.frm_vendor:
                case R.id.ratingPan:
                case R.id.rec_pan:
                    Intent vndr = new Intent(getActivity(), VendorProfileActivity.class);

                    if (di.getVendorData() != null) {
                        vndr.putExtra("vendorID", di.getVendorData().getId() + "");
                        vndr.putExtra("vendor", di.getVendorData());
                        startActivity(vndr);
                    }

                    break;
                case R.id.imgAddVendor:
                    if (NounsApp.isGuestUser()) {
                        ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                        break;
                    }
                    // Shortlist toggle on the user's first list (getList0): it adds or removes the
                    // vendor, then flips the flag and the selected state at once. On an error
                    // reply, ADD_TO_CUR_LIST or DELETE_CUR_LIST_VENDOR restores the flag at the
                    // bundled position.
                    if (!di.getVendorData().isShortlist()) {
                        addToSrtList(position, NounsApp.getUser().userData.getList0(), di.getVendorData().getId());
                    } else {
                        OnDeleteVendorFromCuratedList(position, NounsApp.getUser().userData.getList0(), di.getVendorData().getId());
                    }
                    di.getVendorData().setShortlist(!di.getVendorData().isShortlist());
                    view.setSelected(di.getVendorData().isShortlist());
                    view.invalidate();
                    break;
                case R.id.edtComment:
                    if (NounsApp.isGuestUser()) {
                        ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                        break;
                    }
                    // A comment is posted only when the field validates. The field is cleared
                    // right away, and SEND_COMMENT updates the post's count and latest comment on
                    // success.
                    SystemPostViewHolder viewHolder = (SystemPostViewHolder) holder;
                    if (viewHolder.edtComment.validateText()) {
                        sendComment(viewHolder.edtComment.getText().toString(), di.getpID() + "", position);
                        viewHolder.edtComment.setText("");
                    }
                    break;
                case R.id.userPan:
                    Intent prof = new Intent(getActivity(), UserProfile.class);

                    prof.putExtra("id", di.getUserData().getId());
                    prof.putExtra("name", di.getUserData().getName());
                    prof.putExtra("uName", di.getUserData().getUName());

                    startActivity(prof);
                    break;
                case R.id.btnUserFollow:
                    if (NounsApp.isGuestUser()) {
                        ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                        break;
                    }
                    // This button always sends FOLLOW and shows Following without waiting for the
                    // reply, which only shows a message.
                    onFollow(di.getUserData().getId(), Constants.FOLLOW, position);
                    view.setSelected(true);
                    ((TextView) view).setText("Following");
                    break;
                case R.id.comment:
                case R.id.commentOn:
                    Intent ci = new Intent(getActivity(), ActivityComments.class);

                    ci.putExtra("commentCount", di.getComCount() + "");
                    ci.putExtra("postId", di.getpID());

                    startActivity(ci);
                    break;
                case R.id.likeButton:
                    if (NounsApp.isGuestUser()) {
                        ((LikeButton) view).setLiked(false);
                        ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                        break;
                    }
                    // Sends the opposite of the current like state. The item changes only in
                    // POST_LIKE, on success: for example, an unliked post with 4 likes becomes
                    // liked with 5.
                    likePost(!di.isLiked(), di.getpID() + "", position);
                    break;
                case R.id.tvLikePost:

                    // The dialog listing likers opens only when the post has at least one like.
                    // The share list below follows the same rule.
                    if (di.getLikeCount() > 0) {
                        view.setSelected(true);
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

                        Bundle bndl = new Bundle();
                        bndl.putInt("count", di.getLikeCount());
                        bndl.putLong("id", di.getpID());
                        bndl.putString("for", "like");
                        // Create and show the dialog.
                        DialogFragment dialogFrag = UserListLikeFrag.newInstance();
                        // Set arguments
                        dialogFrag.setArguments(bndl);
                        dialogFrag.show(ft, "dialog");
                    }
                    break;
                case R.id.shareInApp:
                    if (NounsApp.isGuestUser()) {
                        ((LikeButton) view).setLiked(false);
                        ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                        break;
                    }
                    // Toggles in-app sharing: shared posts are unshared and others are shared.
                    // SHARE_POST and UNSHARE_POST change the count and flag only on errorCode 0.
                    if (di.isShared()) {
                        unSharePost(di.getpID(), position);
                    } else {
                        sharePost(di.getpID(), position);
                    }
                    break;
                case R.id.shareCount:
                    if (di.getShareCount() > 0) {
                        view.setSelected(true);
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        Bundle bndl = new Bundle();
                        bndl.putInt("count", di.getShareCount());
                        bndl.putString("for", "share");
                        bndl.putLong("id", di.getpID());
                        // Create and show the dialog.
                        DialogFragment dialogFrag = UserListLikeFrag.newInstance();
                        // Set arguments
                        dialogFrag.setArguments(bndl);
                        dialogFrag.show(ft, "dialog");
                    }
                    break;
                case R.id.imgMore:
                    if (NounsApp.isGuestUser()) {
                        ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                        break;
                    }
                    morePopup(view, di, position);
                    break;
                case R.id.previewImage:
                    if (NounsApp.isGuestUser()) {
                        ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                        break;
                    }
                    // Image likes flip locally first: the flag is inverted and the count moves by
                    // one, so an unliked image with 2 likes becomes liked with 3. Here position is
                    // used as the image index, and the view's POSITION tag is sent as the post
                    // index. This lets LIKE_VIMAGE undo the same change on errorCode 1.
                    di.getAddImage().get(position).setLike(!di.getAddImage().get(position).isLike());
                    if (di.getAddImage().get(position).isLike()) {
                        di.getAddImage().get(position).setLikeCount(di.getAddImage().get(position).getLikeCount() + 1);
                    } else {
                        di.getAddImage().get(position).setLikeCount(di.getAddImage().get(position).getLikeCount() - 1);
                    }
                    likeImage(di.getAddImage().get(position), (int) view.getTag(R.id.POSITION), position);
                    break;
                case R.id.linkCard:
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra(WebViewActivity.URL_TO_LOAD, di.getLinkDetails().getUrl());
                    startActivity(intent);
                    break;
                case R.id.iv_pause: {
                    long duration = -1;
                    // Opens the video player dialog with a duration of -1, and sets this fragment
                    // as its target under request code 1000.
                    FacebookPlaylistFragment playlistFragment = FacebookPlaylistFragment.newInstance(((Post) data).getStoryVideo(), position, duration, position);
                    playlistFragment.setTargetFragment(this, 1000);
                    playlistFragment.show(getFragmentManager(), FacebookPlaylistFragment.class.getSimpleName());

                }
                break;
                default:
                    break;
            }

        } else {
            switch (view.getId()) {
                case R.id.title:
                    // Dismisses a card by removing it from the list and animating the removal.
                    getListItems().remove(position);
                    getAdapter().notifyItemRemoved(position);
                    break;
                case R.id.listItem:
                    // Vendor entries in the popular-vendor section open that vendor's profile.
                    if (data instanceof Vendor) {
                        Vendor x = (Vendor) data;
                        Intent ii = new Intent(getActivity(), VendorProfileActivity.class);
                        ii.putExtra("vendor", x);

                        startActivity(ii);
                    }
                    return;
                case R.id.ivImage:
                case R.id.creater_pic:

                    // The tapped image may belong to a user entry or to a curated list's creator.
                    // Any other data type does nothing.
                    TinyUser user = null;

                    if (data instanceof TinyUser) {
                        user = (TinyUser) data;
                    } else if (data instanceof CuratedListItem) {
                        user = ((CuratedListItem) data).getCreatorData();
                    }
                    if (user != null) {
                        Intent prof = new Intent(getActivity(), UserProfile.class);

                        prof.putExtra("id", user.getId());
                        prof.putExtra("name", user.getName());
                        prof.putExtra("uName", user.getUName());

                        startActivity(prof);
                    }
                    return;
                case R.id.new_story:
                    if (NounsApp.isGuestUser()) {
                        ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                        return;
                    }
                    Intent storyIntent = new Intent(getActivity(), ActivityNewStory.class);
                    startActivity(storyIntent);
                    return;
                case R.id.camera:
                    if (NounsApp.isGuestUser()) {
                        ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                        return;
                    }
                    getCameraIntent();
                    return;
                case R.id.imgAddVendor:
                    if (NounsApp.isGuestUser()) {
                        ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                        return;
                    }
                    // Shortlist toggle for popular-vendor entries, with the same immediate flip as
                    // for vendors on posts.
                    if (data instanceof Vendor) {
                        Vendor vendor = ((Vendor) data);
                        if (!vendor.isShortlist()) {
                            addToSrtList(position, NounsApp.getUser().userData.getList0(), vendor.getId());
                        } else {
                            OnDeleteVendorFromCuratedList(position, NounsApp.getUser().userData.getList0(), vendor.getId());
                        }
                        vendor.setShortlist(!vendor.isShortlist());
                        view.setSelected(vendor.isShortlist());
                        view.invalidate();
                    }
                    return;
                case R.id.sendTo:
                    if (NounsApp.isGuestUser()) {
                        ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                        return;
                    }
                    if (data instanceof CuratedListItem) {
                        CuratedListItem clist = ((CuratedListItem) data);
                        // Any dialog already tagged dialog is removed before the followers picker
                        // opens to send this curated list.
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
                        if (prev != null) {
                            ft.remove(prev);
                        }
                        ft.addToBackStack(null);

                        // Create and show the dialog.
                        DialogFragment dialogFrag = MyfollowersFragment.newInstance();
                        Bundle sendToBundle = new Bundle();
                        sendToBundle.putString("id", clist.getListID() + "");
                        sendToBundle.putString("type", "list");
                        // Set arguments
                        dialogFrag.setArguments(sendToBundle);
                        dialogFrag.show(ft, "dialog");
                    }
                    return;

                case R.id.saveList:
                    if (NounsApp.isGuestUser()) {
                        ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                        return;
                    }
                    if (data instanceof CuratedListItem) {
                        final CuratedListItem list = ((CuratedListItem) data);
                        // The selected state stands for saved. An unselected button saves at once,
                        // and a selected one asks for confirmation first. sDialog is kept so the
                        // REMOVE_SAVE_LIST reply can turn the same dialog into a success message.
                        if (!view.isSelected()) {
                            view.setSelected(!view.isSelected());
                            saveList("saveCuratedList", R.id.SAVE_LIST, list.getListID());
                        } else {
                            sDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);

                            sDialog.setCanceledOnTouchOutside(true);
                            sDialog.setTitleText(getString(R.string.sure)).setContentText(getString(R.string.sure_remove_list)).setConfirmText(getString(R.string.yes_remove)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.setCancelable(false);
                                    sDialog.setTitleText(getString(R.string.removing)).setContentText(getString(R.string.removing_list)).changeAlertType(SweetAlertDialog.PROGRESS_TYPE);

                                    view.setSelected(!view.isSelected());
                                    saveList("removeSavedList", R.id.REMOVE_SAVE_LIST, list.getListID());
                                }
                            }).show();
                        }

                    }
                    return;
                case R.id.tv_follow:
                    if (NounsApp.isGuestUser()) {
                        ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                        return;
                    }
                    if (data instanceof TinyUser) {
                        TinyUser userf = (TinyUser) data;
                        // Follows only when the IAMFOLLOWINGHIM bit is not set, then sets that bit
                        // on the user, so a second tap sends nothing.
                        if (!AppConstants.checkType(userf.getFollow(), AppConstants.IAMFOLLOWINGHIM)) {
                            onFollow(userf.getId(), Constants.FOLLOW, position);
                            view.setSelected(false);
                            ((TextView) view).setText("Following");
                            userf.setFollow(userf.getFollow() | AppConstants.IAMFOLLOWINGHIM);
                        }
                    }
                    return;
                case R.id.action1:
                    if (data instanceof PostInfoCard) {
                        // The verification card's first button opens the email dialog, pre-filled
                        // with the stored email.
                        verify("Verify Email", NounsApp.getUser().getUserData().getEmail(), false);
                    }
                    break;
                case R.id.action2:
                    if (data instanceof PostInfoCard) {
                        // The phone dialog's heading depends on whether a phone number is stored.
                        if (NounsApp.getUser().getUserData().getPhone().equals("")) {
                            verify("Add and Verify Phone", NounsApp.getUser().getUserData().getPhone(), true);
                        } else {
                            verify("Verify Phone", NounsApp.getUser().getUserData().getPhone(), true);
                        }
                    }
                    break;
                case R.id.tvViewAll:
                    // View All routes by section type: people go to friend search, curated lists
                    // to the collections pager, vendors to the popular fragment with the second
                    // nav tab, and categories to the category filter through iMessenger.
                    if (data instanceof PopularPeopleLists) {
                        Intent intent = new Intent(getActivity(), FindFriendsActivity.class);
                        intent.putExtra("position", 1);
                        startActivity(intent);
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    } else if (data instanceof PopularEateLists) {
                        Intent intent = new Intent(view.getContext(), MiscellaneousSearchActivity.class);
                        intent.putExtra("enable_search", false);
                        intent.putExtra("title", getString(R.string.collections));
                        intent.putExtra("frag", R.id.FRAG_LIST_PAGER);
                        intent.putExtra(CuratedListPagerFragment.POSITION, 0);
                        intent.putExtra("userID", NounsApp.getUser().getUserData().getId());
                        view.getContext().startActivity(intent);
                    } else if (data instanceof PopularVendorLists) {
                        ((BaseActivity) getActivity()).replaceFragment(R.id.FRAG_POPULAR, R.id.fragment_holder, bundle);
                        ((DashBoardActivity) getActivity()).setNavPosition(1);
                    } else if (data instanceof PopularCatLists) {
                        bundle.putString("filterType", "");
                        bundle.putBoolean("fromHome", true);

                        if (iMessenger != null) {
                            iMessenger.onMessege(R.id.REPLACE_FRAG, R.id.FRAG_CATEGORY_FILTER, "", bundle, null);
                        }
                    }
                    return;
                default:
                    // A category tile opens the popular fragment filtered to that category. For id
                    // 7 the filter string is {"category":{"catID":[{"id":"7"}]}}, and a JSON error
                    // leaves the objects partly filled.
                    if (data instanceof CCDItem) {
                        JSONArray catIDs = new JSONArray();

                        JSONObject categories = new JSONObject();

                        JSONObject filterType = new JSONObject();
                        JSONObject cat = new JSONObject();
                        try {
                            catIDs.put(cat.put("id", ((CCDItem) data).getId() + ""));

                            categories.put("catID", catIDs);
                            filterType.put("category", categories);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        bundle.putString("filterType", filterType.toString());
                        ((BaseActivity) getActivity()).replaceFragment(R.id.FRAG_POPULAR, R.id.fragment_holder, bundle);
                    } else if (data instanceof CuratedListItem) {
                        // A curated list tile opens the list screen and marks it as opened from
                        // popular.
                        Intent i = new Intent(getActivity(), CuratedListActivity.class);
                        i.putExtra("data", (CuratedListItem) data);
                        i.putExtra("from", "popular");
                        startActivity(i);
                    }
            }
        }
    }

    /**
     * Opens video recording for a new post when the device has a camera and Utils.cameraPermission
     * allows it. onRequestPermissionsResult calls this again for request code 1338 once every
     * requested permission is granted.
     */
    private void getCameraIntent() {

        if (Utils.isDeviceSupportCamera(getActivity())) {
            if (Utils.cameraPermission(getActivity(), this)) {
                Intent intent = new Intent(getActivity(), RecordVideoPostsActivity.class);
                intent.putExtra("count", 0);
                intent.putExtra("to", "new_post");
                startActivity(intent);

            }
        } else {
            Toast.makeText(getActivity(), "Your device doesn't support camera", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Saves or removes a curated list, depending on method, and reports to the loader id reqid.
     * The fragment's progress bar is attached to the loader while it runs.
     */
    void saveList(String method, int reqid, int listid) {
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://api.example/api10");
        bundle.putString("request_type", "POST");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", method);
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("listID", listid);
            bundle.putString("json_req_str", jsonObject.toString());
            if (getLoaderManager() != null) {
                getLoaderManager(progressBar).restartLoader(reqid, bundle, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the image's like state, which is already flipped. The bundle keeps the post position,
     * the image index and that state, so LIKE_VIMAGE can revert the change on failure.
     */
    private void likeImage(ImageItem item, int parent, int position) {
        JSONObject object = new JSONObject();
        try {
            object.put("method", "likeImage");
            object.put("service_key", NounsApp.getUser().getUserData().getToken());
            object.put("deviceToken", NounsApp.getApp().getDeviceId());
            object.put("userID", NounsApp.getUser().getUserData().getId());
            object.put("imageID", item.getId());
            object.put("likeStatus", item.isLike());
            object.put("type", item.getRelation());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://api.example/users10");
        bundle.putInt("position", parent);
        bundle.putInt("sub_position", position);
        bundle.putBoolean("isLike", item.isLike());
        bundle.putString("request_type", "POST");
        bundle.putString("json_req_str", object.toString());
        if (getLoaderManager() != null) {
            getLoaderManager().initLoader(R.id.LIKE_VIMAGE, bundle, this);
        }
    }

    /**
     * Shares a post inside the app. The bundled position lets SHARE_POST increase that item's
     * share count.
     */
    private void sharePost(long pid, int posi) {
        JSONObject object = new JSONObject();
        try {
            object.put("method", "sharePost");
            object.put("service_key", NounsApp.getUser().getUserData().getToken());
            object.put("deviceToken", NounsApp.getApp().getDeviceId());
            object.put("userID", "" + NounsApp.getUser().getUserData().getId());
            object.put("postID", pid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://api.example/post10");
        bundle.putInt("position", posi);
        bundle.putString("request_type", "POST");
        bundle.putString("json_req_str", object.toString());
        if (getLoaderManager() != null) {
            getLoaderManager().initLoader(R.id.SHARE_POST, bundle, this);
        }
    }

    /**
     * Reverses sharePost. UNSHARE_POST lowers the count and clears the flag at the bundled
     * position.
     */
    private void unSharePost(long pid, int posi) {
        JSONObject object = new JSONObject();
        try {
            object.put("method", "unsharePost");
            object.put("service_key", NounsApp.getUser().getUserData().getToken());
            object.put("deviceToken", NounsApp.getApp().getDeviceId());
            object.put("userID", "" + NounsApp.getUser().getUserData().getId());
            object.put("postID", pid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://api.example/post10");
        bundle.putInt("position", posi);
        bundle.putString("request_type", "POST");
        bundle.putString("json_req_str", object.toString());
        if (getLoaderManager() != null) {
            getLoaderManager().initLoader(R.id.UNSHARE_POST, bundle, this);
        }
    }


    /**
     * Factory that takes the arguments selecting the list mode. This class reads postId, data,
     * action, from, id, otherUserID, hashtag, forceToVerify and fromDashBoard from them.
     */
    public static Fragment getInstance(Bundle bundle) {
        FragPostList postListFrag = new FragPostList();
        postListFrag.setArguments(bundle);
        return postListFrag;
    }

    @Override
    public boolean onMessege(int what, int target, String text, Bundle args, Object extra) {
        getListData();
        return false;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, int[] grantResults) {
        boolean allgranted = true;
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                allgranted = false;
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission);
                if (!showRationale) {
                    Utils.showMessageOKCancel(getActivity(), Utils.getRationale(getResources(), permission), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Utils.startInstalledAppDetailsActivity(getActivity());
                        }
                    });

                } else {
                    Utils.showMessageOKCancel(getActivity(), Utils.getRationale(getResources(), permission), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(getActivity(), permissions, requestCode);
                        }
                    });
                }
                break;
            }
        }
        if (!allgranted)
            return;

        switch (requestCode) {
            case 1338:
                getCameraIntent();
                break;
        }

    }

    /**
     * Confirmation dialog kept while a saved list is being removed, so its reply can turn it into
     * a success message.
     */
    private SweetAlertDialog sDialog;
    /**
     * Search watcher registered with ISearch activities. It reloads when the text is longer than 3
     * characters or is cleared: abc does nothing, while abcd or an empty field reloads.
     */
    TextWatcher tw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            searchTerm = s.toString();
            if (searchTerm.length() > 3 || searchTerm.length() <= 0)
                onRefresh();
        }
    };

    /**
     * Post id for single-post mode. Empty or null means a normal list.
     */
    private String pid;
    /**
     * Verify dialog, kept so the VERIFY_OTP_FROM_USER_PROFILE reply can dismiss it.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onLoadFinished(int id, final ServerResponse rdata, final Message msg) {
        super.onLoadFinished(id, rdata, msg);
        if (rdata.getResponseCode() == 200) {
            Response response;
            Gson gson = new Gson();
            switch (id) {
                case R.id.VERIFY_OTP_FROM_USER_PROFILE:
                    OTPModel otpModel = gson.fromJson(rdata.getServerResponse(), OTPModel.class);
                    Toast.makeText(getActivity(), otpModel.errstr, Toast.LENGTH_SHORT).show();

                    // The server's message is always shown. The OTP screen follows only on success
                    // with a non-empty phone number.
                    if (otpModel.success == 1 && otpModel.phone != null && !otpModel.phone.equals("")) {
                        Intent intent = new Intent(getActivity(), AuthActivity.class);
                        intent.putExtra("phone", otpModel.phone);
                        intent.putExtra("userId", NounsApp.getUser().getUserData().getId() + "");
                        intent.putExtra("fragtorep", R.id.OTP);
                        startActivity(intent);
                    }
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    break;
                case R.id.ADD_TO_CUR_LIST:
                    response = gson.fromJson(rdata.getServerResponse(), Response.class);
                    // A failed add clears the shortlist flag that was set optimistically.
                    if (response.errorCode != 0) {
                        ((Post) getListItems().get(rdata.getBundle().getInt("position"))).getVendorData().setShortlist(false);
                        getAdapter().notifyItemChanged(rdata.getBundle().getInt("position"));
                    }
                    // A snackbar offers to pick a different list. Its action clears the flag and
                    // opens AddToCList with the vendor and list ids that addToSrtList stored.
                    final Snackbar mySnackbar = Snackbar.make(getView(), R.string.switch_list, Snackbar.LENGTH_LONG);
                    mySnackbar.setAction(R.string.switch_action, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ((Post) getListItems().get(rdata.getBundle().getInt("position"))).getVendorData().setShortlist(false);
                            getAdapter().notifyItemChanged(rdata.getBundle().getInt("position"));
                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            Fragment prev = getFragmentManager().findFragmentByTag("dialog");
                            if (prev != null) {
                                ft.remove(prev);
                            }
                            ft.addToBackStack(null);

                            Bundle bundle = new Bundle();
                            DialogFragment dialogFrag = AddToCList.newInstance();
                            // Set arguments
                            bundle.putString("id", rdata.getBundle().getString("spot_id"));
                            bundle.putString("switch_to_id", rdata.getBundle().getString("switch_to_id"));
                            dialogFrag.setArguments(bundle);
                            dialogFrag.show(ft, "dialog");
                        }
                    });
                    mySnackbar.show();
                    break;
                case R.id.ADD_REMOVE_FOLLOWERS:
                    response = gson.fromJson(rdata.getServerResponse(), Response.class);
                    Toast.makeText(getActivity(), response.errstr, Toast.LENGTH_LONG).show();
                    break;
                case R.id.DELETE_CUR_LIST_VENDOR:
                    response = gson.fromJson(rdata.getServerResponse(), Response.class);
                    // A failed removal sets the shortlist flag back.
                    if (response.errorCode != 0) {
                        ((Post) getListItems().get(rdata.getBundle().getInt("position"))).getVendorData().setShortlist(true);
                        getAdapter().notifyItemChanged(rdata.getBundle().getInt("position"));
                    }
                    Toast.makeText(getActivity(), response.errstr, Toast.LENGTH_LONG).show();
                    break;
                case R.id.LIKE_VIMAGE:
                    response = gson.fromJson(rdata.getServerResponse(), Response.class);
                    // errorCode 1 undoes the local image-like change: the flag goes back and the
                    // count moves the other way. For example, a like that raised 2 to 3 brings the
                    // count back to 2.
                    if (response.errorCode == 1) {
                        ImageItem failedItem = ((Post) getListItems().get(rdata.getBundle().getInt("position"))).getAddImage().get(rdata.getBundle().getInt("sub_position"));
                        failedItem.setLike(!rdata.getBundle().getBoolean("isLike"));
                        failedItem.setLikeCount(failedItem.getLikeCount() + (rdata.getBundle().getBoolean("isLike") ? -1 : 1));
                        getAdapter().notifyItemChanged(rdata.getBundle().getInt("position"));
                    }
                    Toast.makeText(getActivity(), response.errstr, Toast.LENGTH_LONG).show();
                    break;
                case R.id.GET_SINGLE_POSTS:

                    PostResponseWrapper posts = gson.fromJson(rdata.getServerResponse(), PostResponseWrapper.class);
                    // Single-post mode replaces the list with the first result, or clears the list
                    // and shows the empty state.
                    if (posts.errorCode == 0 && posts.getResult() != null && posts.getResult().size() > 0) {
                        setSuccess();
                        getListItems().clear();
                        getListItems().add(posts.getResult().get(0));
                        getAdapter().notifyDataSetChanged();
                    } else {
                        getListItems().clear();
                        setNoData();
                    }
                    break;
                case R.id.GET_POPULAR_RECS:

                    DishesWrapper recommenditions = gson.fromJson(rdata.getServerResponse(), DishesWrapper.class);
                    // Recommendations are appended at the end when the reply has any.
                    if (recommenditions.errorCode == 0 && recommenditions.result.size() > 0) {
                        PopularRecommendationsLists eateLists = new PopularRecommendationsLists(Integer.MAX_VALUE - 3, recommenditions.result);
                        getListItems().add(eateLists);
                        getAdapter().notifyItemInserted(getListItems().size() - 1);
                    }

                    break;
                case R.id.GET_POPULAR_CATS:
                    PopularCats popularCats = gson.fromJson(rdata.getServerResponse(), PopularCats.class);
                    if (popularCats.errorCode == 0 && popularCats.result != null && popularCats.result.size() > 0) {
                        PopularCatLists eateLists = new PopularCatLists(Integer.MAX_VALUE - 2, popularCats.result);
                        getListItems().add(eateLists);
                        getAdapter().notifyItemInserted(getListItems().size() - 1);
                    }

                    break;
                case R.id.REMOVE_SAVE_LIST:

                    String title, msgs;
                    if (id == R.id.DELETE_CURATED_LIST) {
                        title = getString(R.string.deleted);
                        msgs = getString(R.string.deleted_list);
                    } else {
                        title = getString(R.string.removed);
                        msgs = getString(R.string.removed_list);
                    }
                    // The kept confirmation dialog turns into a success message that closes on OK.
                    if (sDialog != null && sDialog.isShowing()) {
                        sDialog.setTitleText(title).setContentText(msgs).setConfirmText("OK").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        }).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    }

                    break;
                case R.id.GET_ALL_SUGGESTED_USERS:

                    TinyUserWrapper allusers = gson.fromJson(rdata.getServerResponse(), TinyUserWrapper.class);
                    if (allusers.errorCode == 0 && allusers.userData != null && allusers.userData.size() > 0) {
                        PopularPeopleLists eateLists = new PopularPeopleLists(Integer.MAX_VALUE - 6, allusers.userData);
                        // Suggested users go in at index 5 once the list has at least 6 items;
                        // otherwise they go at the end. With 20 items they become the sixth item,
                        // and with 4 items the fifth.
                        if (getListItems().size() >= 6) {
                            getListItems().add(5, eateLists);
                            getAdapter().notifyItemInserted(5);
                        } else {
                            getListItems().add(eateLists);
                            getAdapter().notifyItemInserted(getListItems().size() - 1);
                        }
                    }
                    break;
                case R.id.VENDOR_LIST:
                    VendorsWrapper allVendor = gson.fromJson(rdata.getServerResponse(), VendorsWrapper.class);
                    if (allVendor.errorCode == 0 && allVendor.getVendorData() != null && allVendor.getVendorData().size() > 0) {
                        PopularVendorLists eateLists = new PopularVendorLists(Integer.MAX_VALUE - 1, allVendor.getVendorData());
                        // Vendors go in at index 15 when at least 16 items exist; otherwise they
                        // go at the end.
                        if (getListItems().size() >= 16) {
                            getListItems().add(15, eateLists);
                            getAdapter().notifyItemInserted(15);
                        } else {
                            getListItems().add(eateLists);
                            getAdapter().notifyItemInserted(getListItems().size() - 1);
                        }
                    }
                    break;
                case R.id.GET_ALL_CUR_LIST_POPULAR:
                    CuratedListWrapper curatedListModel = gson.fromJson(rdata.getServerResponse(), CuratedListWrapper.class);
                    if (curatedListModel.errorCode == 0 && curatedListModel.listData != null && curatedListModel.listData.size() > 0) {
                        PopularEateLists eateLists = new PopularEateLists(Integer.MAX_VALUE, curatedListModel.listData);
                        // Curated lists go in at index 10 when at least 11 items exist; otherwise
                        // they go at the end.
                        if (getListItems().size() >= 11) {
                            getListItems().add(10, eateLists);
                            getAdapter().notifyItemInserted(10);
                        } else {
                            getListItems().add(eateLists);
                            getAdapter().notifyItemInserted(getListItems().size() - 1);
                        }
                    }
                    break;

                case R.id.DELETE_POST:
                    response = gson.fromJson(rdata.getServerResponse(), Response.class);
                    if (response.errorCode == 0) {
                        // Each success increases the count and republishes it on
                        // StoryListActivity's result intent before the item is removed.
                        ++deletedPosts;
                        if (getActivity() instanceof StoryListActivity) {
                            ((StoryListActivity) getActivity()).result.putExtra(RESULT_DELETED_STORY_COUNT, deletedPosts);
                        }
                        getListItems().remove(rdata.getBundle().getInt("position"));
                        getAdapter().notifyItemRemoved(rdata.getBundle().getInt("position"));
                    }
                    break;
                case R.id.REMOVE_FROM_POST:
                    response = gson.fromJson(rdata.getServerResponse(), Response.class);
                    Post data = (Post) getListItems().get(rdata.getBundle().getInt("position"));
                    // On success, the current user's entry is removed from the post's tagged
                    // users. The item is redrawn either way.
                    if (response.errorCode == 0 && data.getTaggedUsers() != null) {
                        for (int i = 0; i < data.getTaggedUsers().size(); i++) {
                            TinyUser u = data.getTaggedUsers().get(i);
                            if (u.getId().equals(NounsApp.getUser().getUserData().getId())) {
                                ((Post) getListItems().get(rdata.getBundle().getInt("position"))).getTaggedUsers().remove(i);
                                break;
                            }
                        }
                    }
                    getAdapter().notifyItemChanged(rdata.getBundle().getInt("position"));
                    break;
                case R.id.POST_LIKE:
                    response = gson.fromJson(rdata.getServerResponse(), Response.class);
                    Post dataItem = (Post) getListItems().get(rdata.getBundle().getInt("position"));

                    // The like state flips only on success, with the count moving the same way.
                    // The item is redrawn and the message shown in every case, which resets the
                    // button after a failure.
                    if (response.success == 1) {
                        if (dataItem.isLiked()) {
                            dataItem.setLikeCount(dataItem.getLikeCount() - 1);
                        } else {
                            dataItem.setLikeCount(dataItem.getLikeCount() + 1);
                        }
                        dataItem.setLiked(!dataItem.isLiked());

                    }
                    getAdapter().notifyItemChanged(rdata.getBundle().getInt("position"));
                    Toast.makeText(getActivity(), response.errstr, Toast.LENGTH_LONG).show();
                    break;
                case R.id.SEND_COMMENT:
                    response = gson.fromJson(rdata.getServerResponse(), Response.class);

                    Post commentedPost = (Post) getListItems().get(rdata.getBundle().getInt("position"));
                    // A successful comment raises the count and shows the text, taken from the
                    // request bundle, as the post's comment with the current user as author.
                    if (response.success == 1) {
                        commentedPost.setComCount(commentedPost.getComCount() + 1);
                        TinyUser userData = new TinyUser(NounsApp.getUser().getUserData().getImage(), NounsApp.getUser().getUserData().getName(), NounsApp.getUser().getUserData().getId());

                        Comment comment = new Comment(userData, rdata.getBundle().getString("msg"));
                        commentedPost.setPostComment(comment);
                        getAdapter().notifyItemChanged(rdata.getBundle().getInt("position"));
                    }

                    Toast.makeText(getActivity(), response.errstr, Toast.LENGTH_LONG).show();
                    break;
                case R.id.SHARE_POST:
                    Response shareResponse = gson.fromJson(rdata.getServerResponse(), Response.class);
                    Post sharedPost = (Post) getListItems().get(rdata.getBundle().getInt("position"));
                    if (shareResponse.errorCode == 0) {
                        sharedPost.setShareCount(sharedPost.getShareCount() + 1);
                        sharedPost.setShared(true);
                        getAdapter().notifyItemChanged(rdata.getBundle().getInt("position"));
                    } else {
                        Toast.makeText(getActivity(), shareResponse.errstr, Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.UNSHARE_POST:
                    Response unshareResponse = gson.fromJson(rdata.getServerResponse(), Response.class);
                    Post unsharedPost = (Post) getListItems().get(rdata.getBundle().getInt("position"));
                    if (unshareResponse.errorCode == 0) {

                        unsharedPost.setShareCount(unsharedPost.getShareCount() - 1);
                        unsharedPost.setShared(false);
                        getAdapter().notifyItemChanged(rdata.getBundle().getInt("position"));
                    } else {
                        Toast.makeText(getActivity(), unshareResponse.errstr, Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Adds a vendor to the given list. vendorIDs is sent as a bracketed string, so vendor 42
     * becomes "[42]". spot_id and switch_to_id are kept for the snackbar action in
     * ADD_TO_CUR_LIST.
     */
    private void addToSrtList(int position, String listId, String vendorId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "AddVendorToCuratedList");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("vendorIDs", "[" + vendorId + "]");
            jsonObject.put("listID", listId);
            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://api.example/api10");
            bundle.putString("request_type", "POST");
            bundle.putInt("position", position);
            bundle.putString("spot_id", vendorId);
            bundle.putString("switch_to_id", listId);
            bundle.putString("json_req_str", jsonObject.toString());
            if (getLoaderManager() != null) {
                getLoaderManager().restartLoader(R.id.ADD_TO_CUR_LIST, bundle, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes a vendor from a curated list. The bundle is built even when the JSON fails, and
     * DELETE_CUR_LIST_VENDOR restores the flag at position on error.
     */
    private void OnDeleteVendorFromCuratedList(int position, String curatedListId, String vendor_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "deleteVendorFromCuratedList");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("listID", curatedListId);
            jsonObject.put("vendorID", vendor_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString(NetworkLoader.URL_PARAM, "https://api.example/api10");
        bundle.putString("request_type", "POST");
        bundle.putString("json_req_str", jsonObject.toString());
        if (getLoaderManager() != null) {
            getLoaderManager().restartLoader(R.id.DELETE_CUR_LIST_VENDOR, bundle, this);
        }

    }

    /**
     * Posts a comment. The text is also kept under msg, so SEND_COMMENT can show it without
     * reloading the post.
     */
    private void sendComment(String comment, String postID, int position) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "savePostComments");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("postID", postID);
            jsonObject.put("comment", comment);
            jsonObject.put("latitude", NounsApp.getApp().getPreferences().getString("lat", ""));
            jsonObject.put("longitude", NounsApp.getApp().getPreferences().getString("lng", ""));

            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putString("msg", comment);
            bundle.putString(NetworkLoader.URL_PARAM, "https://api.example/post10");
            bundle.putString("request_type", "POST");
            bundle.putString("json_req_str", jsonObject.toString());
            if (getLoaderManager() != null) {
                getLoaderManager().restartLoader(R.id.SEND_COMMENT, bundle, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * status is the requested new like state. POST_LIKE applies the change to the item at position
     * on success.
     */
    private void likePost(boolean status, String postID, int position) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "likePost");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("postID", postID);
            jsonObject.put("likeStatus", status);
            jsonObject.put("latitude", NounsApp.getApp().getPreferences().getString("lat", ""));
            jsonObject.put("longitude", NounsApp.getApp().getPreferences().getString("lng", ""));

            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://api.example/post10");
            bundle.putInt("position", position);
            bundle.putString("request_type", "POST");
            bundle.putString("json_req_str", jsonObject.toString());
            if (getLoaderManager() != null) {
                getLoaderManager().restartLoader(R.id.POST_LIKE, bundle, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onRefresh() {
        // Clearing CURRENTPOPULARS first lets the reload request every popular section again,
        // starting with the first. The static flag is cleared after the superclass refresh.
        CURRENTPOPULARS = 0;
        super.onRefresh();
        GLOBAL_REFRES = false;
    }


    @Override
    public void onLocation(Location location) {
        onRefresh();
    }

    @Override
    public void onLocationFailed() {

    }

    /**
     * Opens the email or phone verification dialog, pre-filled with content. The send button
     * validates the field, posts the trimmed value with the country code, and drives the dialog's
     * own progress bar. The reply arrives in onLoadFinished under VERIFY_OTP_FROM_USER_PROFILE.
     */
    private void verify(String heading, String content, final boolean isPhone) {

        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(getActivity());

        final View v = LayoutInflater.from(getActivity()).inflate(R.layout.verify_email, null);

        alertDialogBuilder.setView(v);
        final KEditText edtContent = (KEditText) v.findViewById(R.id.content);
        edtContent.setText(content);
        TextView verify = (TextView) v.findViewById(R.id.verify);
        TextView title = (TextView) v.findViewById(R.id.title);
        title.setText(heading);
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (KEditText.validateEditText(edtContent)) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("method", "userMobileEmailVerification");
                        jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
                        jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
                        jsonObject.put("userID", NounsApp.getUser().getUserData().getId());

                        if (isPhone) {
                            jsonObject.put("verificationType", "phone");
                            jsonObject.put("phone", edtContent.getText().toString().trim());
                        } else {
                            jsonObject.put("verificationType", "email");
                            jsonObject.put("emailID", edtContent.getText().toString().trim());
                        }
                        jsonObject.put("countryCode", Constants.COUNTRY_CODE);

                        Bundle bundle = new Bundle();
                        bundle.putString(NetworkLoader.URL_PARAM, "https://api.example/api10");
                        bundle.putString("request_type", "POST");
                        bundle.putString("json_req_str", jsonObject.toString());
                        if (getLoaderManager() != null) {
                            getLoaderManager((ProgressBar) v.findViewById(R.id.progressBar)).restartLoader(R.id.VERIFY_OTP_FROM_USER_PROFILE, bundle, FragPostList.this);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onNewIntent(Intent intent, String searchView) {
        // A search intent supplies the query; otherwise the search view's text is used. Either
        // way, the list reloads with the new term.
        if (intent != null && Intent.ACTION_SEARCH.equals(intent.getAction())) {
            searchTerm = intent.getStringExtra("query");
        } else {
            searchTerm = searchView;
        }
        onRefresh();
    }

    @Override
    public void getListData() {
        if (pid != null && !pid.equals("")) {
            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://api.example/post10");
            bundle.putString("request_type", "POST");

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("method", "getSinglePost");
                jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
                jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
                jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
                jsonObject.put("postID", pid);

                bundle.putString("json_req_str", jsonObject.toString());
                if (getLoaderManager() != null) {
                    getLoaderManager().restartLoader(R.id.GET_SINGLE_POSTS, bundle, this);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("registrationType", NounsApp.getUser().getUserData().getRegType());
                jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
                jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
                jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());

                // A non-empty search term takes precedence over the from argument. The values
                // vendor, otherUser, myProfile and hashtag select filtered feeds; any other value
                // selects the general feed.
                if (searchTerm != null && !searchTerm.equals("")) {
                    jsonObject.put("method", "searchPost");
                    jsonObject.put("searchValue", searchTerm);
                } else {
                    if (getArguments() != null && getArguments().getString("from", "no").equals("vendor")) {
                        jsonObject.put("method", "getUserVendorRelatedPost");
                        jsonObject.put("vendorID", getArguments().getString("id", "no"));
                        jsonObject.put("relatedTo", "vendor");
                        jsonObject.put("type", "vendorActivity");
                    } else if (getArguments() != null && getArguments().getString("from", "no").equals("otherUser")) {
                        jsonObject.put("method", "getUserVendorRelatedPost");
                        jsonObject.put("otherUserID", getArguments().getString("otherUserID", ""));
                        jsonObject.put("relatedTo", "user");
                    } else if (getArguments() != null && getArguments().getString("from", "no").equals("myProfile")) {
                        jsonObject.put("method", "getUserVendorRelatedPost");
                        jsonObject.put("otherUserID", getArguments().getString("otherUserID", ""));
                        jsonObject.put("relatedTo", "user");
                    } else if (getArguments() != null && getArguments().getString("from", "no").equals("hashtag")) {
                        jsonObject.put("method", "getStoryByHashtag");
                        jsonObject.put("hashTag", getArguments().getString("hashtag", ""));
                    } else {
                        jsonObject.put("method", "getPostDetails");
                        jsonObject.put("type", "");
                    }
                }
                // Fixed coordinates are used when none are stored. Offset and limit come from the
                // superclass paging state.
                jsonObject.put("latitude", NounsApp.getApp().getPreferences().getString("lat", "19.025050"));
                jsonObject.put("longitude", NounsApp.getApp().getPreferences().getString("lng", "72.843024"));
                jsonObject.put("offset", getOffset());
                jsonObject.put("limit", getLimit());
                // A limit of 0 puts the list into its loading state before the request is sent.
                if (getLimit() == 0) {
                    setLoadingData();
                }

                NetworkRequest<PostResponseWrapper> gsonRequest = new NetworkRequest<PostResponseWrapper>("https://api.example/post10", null, jsonObject, new com.android.volley.Response.Listener<PostResponseWrapper>() {
                    @Override
                    public void onResponse(PostResponseWrapper posts) {
                        // Replies are ignored once the fragment is no longer added to an activity,
                        // since a reply can arrive after the fragment has left.
                        if (FragPostList.this.isAdded()) {
                            finishRefresh();
                            getAdapter().setLoaded();
                            setTotalRecords(posts.totalRecords);
                            if (searchTerm != null && !searchTerm.equals("")) {
                                Tracker.trackSearch(getActivity(), searchTerm, "Story", posts.totalRecords);
                            }
                            if (posts.errorCode == 0) {
                                // The server's user status is copied into the session, and the
                                // dashboard badge shows the notification count.
                                NounsApp.getUser().getUserData().setStatus(posts.status);
                                if (getActivity() instanceof DashBoardActivity) {
                                    ((DashBoardActivity) getActivity()).setNavToolTip(3, posts.notificationCount);
                                }
                                setSuccess();
                                // Offset 0 means a first page, which replaces the list, with the
                                // header cards when forceToVerify is set. Later pages only append.
                                if (getOffset() == 0) {
                                    getListItems().clear();
                                    if (getArguments() != null && getArguments().getBoolean("forceToVerify", false)) {
                                        getHeader();
                                    }
                                }
                                if (posts.getResult() != null)
                                    getListItems().addAll(posts.getResult());
                            } else {
                                // An error code on the first page shows the empty state with the
                                // server's text. On later pages, the items already shown stay.
                                if (getOffset() == 0) {
                                    setNoData(posts.errstr, true);
                                    getListItems().clear();
                                    if (getArguments() != null && getArguments().getBoolean("forceToVerify", false)) {
                                        getHeader();
                                    }
                                    getAdapter().setLoaded();
                                }
                            }
                            // Popular sections are added only on the dashboard or when no
                            // arguments were given. Each page loaded requests one more section
                            // through getPopulars.
                            if (getArguments() == null || getArguments().getBoolean("fromDashBoard", false))
                                getPopulars();
                            getAdapter().notifyDataSetChanged();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (FragPostList.this.isAdded()) {
                            finishRefresh();
                            // The error state is shown only on the first page, using the
                            // no-network text, the error message, or a generic word.
                            if (getOffset() == 0) {
                                if (error instanceof NoConnectionError) {
                                    setError(getString(R.string.no_network));
                                } else if (error.getMessage() != null) {
                                    setError(error.getMessage());
                                } else {
                                    setError("Error");
                                }
                            }
                            try {
                                // A non-empty message is parsed as a server reply to show its
                                // text. With no message and HTTP 403, the stored user is cleared
                                // and the welcome screen replaces the whole task. Any exception in
                                // this part is swallowed.
                                if (error.getMessage() != null && !error.getMessage().equals("")) {
                                    Gson gson = new Gson();

                                    Response response = gson.fromJson(error.getMessage(), Response.class);
                                    if (response.success != 1) {
                                        Toast.makeText(getActivity(), response.errstr, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                } else if (error.networkResponse.statusCode == 403) {
                                    NounsApp.setUser("");
                                    Intent welcomeIntent = new Intent(getActivity(), WelcomeActivity.class);
                                    welcomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(welcomeIntent);
                                }
                            } catch (Exception e) {

                            }
                        }
                    }

                }, PostResponseWrapper.class);

                // When online and refresh is set, the cached copy of this request is removed so
                // fresh data is fetched. setShouldCache still stores the new reply for later use.
                if (Utils.isOnLine(getActivity()) && refresh) {

                    if (Network.getInstance(getActivity()).getRequestQueue() != null) {
                        Network.getInstance(getActivity()).getRequestQueue().getCache().remove(gsonRequest.getCacheKey());
                    }
                }
                gsonRequest.setShouldCache(true);
                Network.getInstance(getActivity()).addToRequestQueue(gsonRequest);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
