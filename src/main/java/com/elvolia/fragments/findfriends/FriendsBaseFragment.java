/*
 * Shows a paged, searchable list of users for one friend type and lets the user follow or unfollow
 * them, invite contacts, or follow everyone, all through POST requests run by the loader
 * framework. Each request builds a JSON body from the logged-in user's token, device id and id,
 * then restarts a loader under a fixed id; onLoadFinished picks the handling by that id.
 * Subclasses supply getType, which selects the friend list and names a placeholder item that this
 * class keeps at the end of the list, with fetched users inserted before it. Follow taps change an
 * item's follow bit at once, and onLoadFinished undoes the change if the request fails. Search
 * text arrives through onMessege, which resets the offset to 0 and reloads, or through
 * onNewIntent, which calls onRefresh.
 */
package com.elvolia.fragments.findfriends;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.user.UserProfile;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.TinyUserFriendAdapter;
import com.elvolia.fragments.RecyclerFragment;
import com.elvolia.interfaces.IMessenger;
import com.elvolia.interfaces.OnNewIntent;
import com.elvolia.models.responcewraper.Response;
import com.elvolia.models.responcewraper.TinyUserWrapper;
import com.elvolia.models.user.TinyUser;
import com.elvolia.oldmodels.Contacts;
import com.elvolia.oldmodels.FollowerModel;
import com.elvolia.util.AppConstants;
import com.elvolia.util.Constants;
import com.elvolia.viewholders.TinyUserViewHolder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FriendsBaseFragment extends RecyclerFragment<TinyUser, TinyUserFriendAdapter> implements BaseAdapter.OnListItemClick<TinyUser, TinyUserViewHolder>, IMessenger, View.OnClickListener, OnNewIntent {

    /**
     * Cached root view: onCreateView inflates, wires and checks connectivity only while this is
     * null, so later calls return the same view and adapter instead of building new ones.
     */
    View view;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_fragment_facebook_freinds, container, false);
            findAllViews(view);
            checkInternet((ViewGroup) view);
        }
        return view;
    }

    // Placeholder item kept at the end of the list, named after the friend type
    private void setDummyContent() {
        // Only the name is set, to the getType string. Every reload at offset 0, and every server
        // error, clears the list and calls this, so the placeholder becomes the last item and
        // later pages are inserted ahead of it.
        TinyUser searchUser = new TinyUser();
        searchUser.setName(getType());
        getListItems().add(searchUser);
    }

    @Override
    public void networkFound(View view) {
        super.networkFound(view);
        // Whenever the superclass reports a network, the list is requested again with the current
        // offset and search term.
        getListData();
    }

    /**
     * Sent as "type" in the list request, so it decides which friend list the server returns, and
     * also used as the placeholder's name.
     */
    protected abstract String getType();

    @Override
    protected void findAllViews(View view) {
        super.findAllViews(view);
        setAdapter(new TinyUserFriendAdapter(getActivity(), getListItems(), R.layout.tiny_user_item, getRecyclerView()));
        progressBar = view.findViewById(R.id.progressBar);

        // This fragment receives both row clicks, handled in onListItemClick, and load-more
        // callbacks from the adapter.
        getAdapter().setOnListItemClick(this);
        getAdapter().setOnLoadMoreListeners(this);
    }

    @Override
    public void getListData() {
        // The body carries the current searchTerm, offset and limit, so callers set those first.
        // onMessege sets the offset to 0 before calling, so a new search starts on the first page.
        // The reply returns under GET_ALL_USERS.
        Bundle param = new Bundle();
        param.putString(NetworkLoader.URL_PARAM, "https://www.social.example/users10");
        param.putString("request_type", "POST");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "getSocialFriendList");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("searchValue", searchTerm);
            jsonObject.put("offset", getOffset());
            jsonObject.put("limit", getLimit());
            jsonObject.put("type", getType());
            param.putString("json_req_str", jsonObject.toString());
            // With no loader manager the request is skipped and nothing is reported; a
            // JSONException is only printed, so no request starts either.
            if (getLoaderManager() != null)
                getLoaderManager(progressBar).restartLoader(R.id.GET_ALL_USERS, param, FriendsBaseFragment.this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onListItemClick(View view, TinyUserViewHolder viewHolder, int index, TinyUser model) {
        // Only the follow button gets special handling; a tap on any other view of the row opens
        // the user's profile.
        switch (view.getId()) {

            case R.id.tvFollow:
                // The IAMFOLLOWINGHIM bit of getFollow() marks "following". The change is applied before the server
                // answers and undone in onLoadFinished if the server reports an error. Subtracting
                // it clears the bit only because it was just found set, e.g. 3 becomes 1, and OR
                // sets it, e.g. 1 becomes 3.
                if (AppConstants.checkType(model.getFollow(), AppConstants.IAMFOLLOWINGHIM)) {
                    // Status UNFOLLOW asks the server to unfollow and FOLLOW to follow. The id
                    // must be numeric, or parseLong throws here.
                    onFollow(Long.parseLong(model.getId()), Constants.UNFOLLOW, index);
                    getListItems().get(index).setFollow(getListItems().get(index).getFollow() - AppConstants.IAMFOLLOWINGHIM);
                } else {
                    onFollow(Long.parseLong(model.getId()), Constants.FOLLOW, index);
                    getListItems().get(index).setFollow(getListItems().get(index).getFollow() | AppConstants.IAMFOLLOWINGHIM);
                }
                // Only this row is redrawn, so the new follow state shows before the server
                // answers.
                getAdapter().notifyItemChanged(index);
                break;
            default:
                Intent intent = new Intent(getActivity(), UserProfile.class);
                // UserProfile receives the id as a String extra, the same text that the follow
                // branch parses as a long.
                intent.putExtra("id", model.getId());
                intent.putExtra("name", model.getName());
                startActivity(intent);
                break;
        }
    }

    /**
     * Builds an inviteContacts request. With isAllInvite the contacts argument is never read, so
     * the null passed by onMessege is accepted, and invite "all" is sent with an empty email and
     * mobile. Otherwise contacts must be non-null. A single invite uses the progress-bar overload
     * of getLoaderManager and an invite-all does not. onLoadFinished ignores both replies.
     */
    public void invitePeopleApi(Contacts contacts, boolean isAllInvite) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "inviteContacts");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            if (isAllInvite) {
                jsonObject.put("invite", "all");
                jsonObject.put("email", "");
                jsonObject.put("mobile", "");
            } else {
                jsonObject.put("invite", "");
                jsonObject.put("email", contacts.getEmail());
                jsonObject.put("mobile", contacts.getPhoneNo());
            }

            Bundle param = new Bundle();
            param.putString(NetworkLoader.URL_PARAM, "https://www.social.example/settings10");
            param.putString("request_type", "POST");
            param.putString("json_req_str", jsonObject.toString());

            if (getLoaderManager() != null)
                if (isAllInvite) {
                    getLoaderManager().restartLoader(R.id.INVITE_PEOPLE, param, FriendsBaseFragment.this);
                } else {
                    getLoaderManager(progressBar).restartLoader(R.id.INVITE_SINGLE_PEOPLE, param, FriendsBaseFragment.this);
                }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Besides the JSON body, the row position and the action are put in the Bundle, because
     * onLoadFinished reads them back from rData.getBundle() to find the row to revert and to learn
     * which way to revert it. Because restartLoader reuses one id, a new follow request replaces
     * one that is still running.
     */
    void onFollow(long followeeID, int action, int pos) {
        Bundle param = new Bundle();
        param.putString(NetworkLoader.URL_PARAM, "https://www.social.example/api10");
        param.putString("request_type", "POST");
        param.putInt("position", pos);
        param.putInt("arg1", action);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "addRemoveFollowers");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("followeeID", followeeID);
            jsonObject.put("status", action);

            param.putString("json_req_str", jsonObject.toString());

            if (getLoaderManager() != null)
                getLoaderManager(progressBar).restartLoader(R.id.ADD_REMOVE_FOLLOWERS, param, FriendsBaseFragment.this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to follow all users and sends only the identity fields. The FOLLOW_ALL reply
     * then reloads the list.
     */
    public void onFollowAll() {
        Bundle param = new Bundle();
        param.putString(NetworkLoader.URL_PARAM, "https://www.social.example/users10");
        param.putString("request_type", "POST");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "followAllUsers");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            param.putString("json_req_str", jsonObject.toString());

            if (getLoaderManager() != null)
                getLoaderManager(progressBar).restartLoader(R.id.FOLLOW_ALL, param, FriendsBaseFragment.this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Public entry point that reloads with the current offset and search term and does not reset
     * paging.
     */
    public void updateList() {
        getListData();
    }

    @Override
    public boolean onMessege(int what, int key, String type, Bundle bundle, Object obj) {
        switch (what) {
            case R.id.FILTER_DATA:
                setOffset(0);
                getListData();
                break;
            case R.id.SEARCH_STRING:
                searchTerm = type;
                setOffset(0);
                getListData();

                break;
            case R.id.INVITE_ALL:
                invitePeopleApi(null, true);
                break;
            case R.id.FOLLOW_ALL:
                onFollowAll();
                break;
            case R.id.SOCIAL_CONNECTION:
                // Reloads only if the registration type has the FACEBOOK_SIGNUP or TWITTER_SIGNUP flag.
                if (AppConstants.checkType(NounsApp.getUser().getUserData().getRegType(), AppConstants.FACEBOOK_SIGNUP) ||
                        AppConstants.checkType(NounsApp.getUser().getUserData().getRegType(), AppConstants.TWITTER_SIGNUP)) {
                    getListData();
                }
                break;
        }
        return false;
    }


    @Override
    protected void onLoadFinished(int loaderID, ServerResponse rData, android.os.Message msg) {
        super.onLoadFinished(loaderID, rData, msg);

        try {
            Gson gson = new Gson();
            switch (loaderID) {
                case R.id.INVITE_PEOPLE:
                    break;

                case R.id.INVITE_SINGLE_PEOPLE:
                    break;

                case R.id.GET_ALL_USERS:
                    if (rData != null && rData.getResponseCode() == 200) {
                        TinyUserWrapper usersModel = gson.fromJson(rData.getServerResponse(), TinyUserWrapper.class);
                        // errorCode 0 means success; any other value takes the else branch, which
                        // resets the list to just the placeholder whatever the offset.
                        if (usersModel.errorCode == 0) {
                            // Offset 0 means the first page, so old items are dropped and the
                            // placeholder is added back before the new users are inserted.
                            if (getOffset() == 0) {
                                getListItems().clear();
                                setDummyContent();
                            }
                            // Users go in at index size - 1, just ahead of the placeholder. With
                            // only the placeholder (size 1) they start at index 0; with 25 users
                            // plus the placeholder (size 26) the next page starts at index 25. The
                            // ternary keeps the index at 0 if the list is empty.
                            setTotalRecords(usersModel.totalRecords);
                            // Insert before the trailing placeholder item
                            if (usersModel.userData.size() != 0)
                                getListItems().addAll(getListItems().size() - 1 >= 0 ? getListItems().size() - 1 : 0, usersModel.userData);
                            getAdapter().setLoaded();
                            getAdapter().notifyDataSetChanged();
                        } else {
                            getListItems().clear();
                            setDummyContent();
                            getAdapter().notifyDataSetChanged();
                        }
                        if (getOffset() == 0 && getListItems().size() == 0)
                            setNoData(usersModel.errstr, true);


                    } else {
                        // Non-200 reply: the exception text, or else the response code, becomes
                        // the no-data message only while the first page is empty. Otherwise the
                        // list stays as it was.
                        if (getOffset() == 0 && getListItems().size() == 0 && rData.getException() != null)
                            setNoData(rData.getException().getLocalizedMessage(), true);
                        else if (getOffset() == 0 && getListItems().size() == 0)
                            setNoData("Error -> " + rData.getResponseCode(), true);
                    }
                    break;

                case R.id.ADD_REMOVE_FOLLOWERS:
                    if (rData != null) {
                        // Both values were stored by onFollow in the loader Bundle, so pos indexes
                        // the row that was changed on click.
                        int pos = rData.getBundle().getInt("position");
                        int status = rData.getBundle().getInt("arg1");
                        // A non-200 reply leaves model null, so it is reverted the same way as a
                        // reply with a non-zero errorCode.
                        FollowerModel model = rData.getResponseCode() == 200 ? gson.fromJson(rData.getServerResponse(), FollowerModel.class) : null;
                        // Request failed: undo the optimistic change made on click
                        if (model == null || model.errorCode != 0) {
                            // Status FOLLOW was a follow, so the bit set on click is removed
                            // again. Status UNFOLLOW restores it.
                            if (status == Constants.FOLLOW) {
                                getListItems().get(pos).setFollow(getListItems().get(pos).getFollow() - AppConstants.IAMFOLLOWINGHIM);
                            } else {
                                getListItems().get(pos).setFollow(getListItems().get(pos).getFollow() | AppConstants.IAMFOLLOWINGHIM);
                            }
                            getAdapter().notifyItemChanged(pos);
                        }
                    }
                    break;

                case R.id.FOLLOW_ALL:
                    // On success the server's errstr is shown as a toast and the list is reloaded
                    // with the current offset, so follow states come from the server again.
                    if (rData != null && rData.getResponseCode() == 200) {
                        Response model = gson.fromJson(rData.getServerResponse(), Response.class);
                        getListData();
                        Toast.makeText(getActivity(), model.errstr, Toast.LENGTH_SHORT).show();
                        getAdapter().notifyDataSetChanged();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A first page that is still empty shows the error in place of the list; otherwise the
            // loaded items stay and a toast shows it.
            if (getOffset() == 0 && getListItems().size() == 0)
                setNoData(e.getLocalizedMessage(), true);
            else
                Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Encodes s for use in a URL with UTF-8. The catch returns an empty string, a case the Java
     * platform rules out because every implementation must support UTF-8.
     */
    protected String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.wtf("TAG", "UTF-8 should always be supported", e);
            return "";
        }
    }

    @Override
    public void onNewIntent(Intent intent, String search) {
        // An ACTION_SEARCH intent supplies its query from SearchManager.QUERY. A null or other
        // intent uses the search argument, which is copied as it is, even when null. onRefresh is
        // then called with the new term already set.
        if (intent != null && Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            searchTerm = query;
        } else {
            searchTerm = search;
        }
        onRefresh();
    }
}
