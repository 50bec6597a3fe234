/*
 * Shows a paged list of users and lets the signed-in user follow or unfollow each one, or open a
 * chat or a profile by tapping the row. Subclasses supply getListData, which starts a loader under
 * SHOW_FOLLOWERS. onLoadFinished then clears the list when the offset is zero and appends the
 * page. A tap on the follow control goes through onFollow, which posts an ADD_REMOVE_FOLLOWERS
 * request. On success onLoadFinished flips that user's follow bit and asks the parent
 * FollowPagerFragment to adjust its following count. The search term set by onNewIntent is shared
 * with subclasses and triggers a refresh.
 */
package com.elvolia.fragments.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.base.BaseActivity;
import com.elvolia.activities.chat.ConversationActivity;
import com.elvolia.activities.user.UserProfile;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.TinyUserAdapter;
import com.elvolia.fragments.RecyclerFragment;
import com.elvolia.interfaces.OnNewIntent;
import com.elvolia.models.responcewraper.TinyUserWrapper;
import com.elvolia.models.user.TinyUser;
import com.elvolia.oldmodels.FollowerModel;
import com.elvolia.util.AppConstants;
import com.elvolia.util.Constants;
import com.elvolia.viewholders.TinyUserViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Follow extends RecyclerFragment<TinyUser,TinyUserAdapter> implements OnNewIntent, BaseAdapter.OnListItemClick<TinyUser,TinyUserViewHolder>,View.OnClickListener {
    /**
     * Argument key for whether the adapter shows the unfollow control; when the key is absent,
     * findAllViews passes true.
     */
    public static final String SHOW_UNFILLOW = "show_unfollow";
    /**
     * Argument key whose value "chat" makes row taps open a conversation instead of a profile.
     */
    public static final String DISPLAY_FOR = "forwhat";
    /**
     * Held so that onLoadFinished can close the confirmation dialog when a request finishes; only
     * the most recently created dialog is kept.
     */
    private SweetAlertDialog sDialog;

    /**
     * Empty by default, so any value other than "chat" opens a profile on tap.
     */
    protected String forwhat="";
    public Follow(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_follow, container, false);

        // Arguments are read here and in findAllViews, so they must be set before the view is
        // created, as the subclasses' getInstance factories do.
        forwhat = getArguments().getString(DISPLAY_FOR,"");

        // Runs after forwhat is read and builds the adapter that the rest of the class uses
        // through getAdapter.
        findAllViews(view);
        return view;
    }

    @Override
    protected void findAllViews(View v) {
        super.findAllViews(v);

        // The adapter is given the list from getListItems, and onLoadFinished edits that list
        // before calling the adapter's notify methods.
        setAdapter( new TinyUserAdapter(getActivity(), getListItems(), R.layout.tiny_user_item, getRecyclerView()));
        getAdapter().setShowUnfollow(getArguments().getBoolean(SHOW_UNFILLOW,true));
        getAdapter().setOnListItemClick(this);

        // Page size of 20; subclasses send it as "limit" together with getOffset.
        setLimit(20);
        getAdapter().setOnLoadMoreListeners(this);

    }

    @Override
    public void onNewIntent(Intent intent,String searchView) {
        // Only a search intent changes anything: its "query" extra replaces searchTerm, which
        // subclasses send as searchValue, and onRefresh reloads the list.
        if(intent!=null)
            if(Intent.ACTION_SEARCH.equals(intent.getAction())) {
                searchTerm = intent.getStringExtra("query");
                onRefresh();
            }
    }

    @Override
    public void onListItemClick(final View view, TinyUserViewHolder holder, final int position, final TinyUser data) {
        // Guests only get a snackbar offering sign-in; no follow request or navigation happens.
        if(NounsApp.isGuestUser()){
            ((BaseActivity)getActivity()).getSnackbar(Snackbar.LENGTH_LONG,getString(R.string.no_access),"Sign In", R.id.ACTION_GO_TO_WELCOME).show();
        }else {
            // The tvFollow view toggles the follow state; a click reported for any other view id
            // opens a chat or a profile.
            switch (view.getId()) {
                case R.id.tvFollow:
                    // the IAMFOLLOWINGHIM flag means the user is already followed, so ask before unfollowing
                    if (AppConstants.checkType(data.getFollow(), AppConstants.IAMFOLLOWINGHIM)) {
                        // Stored in the field rather than kept local so that onLoadFinished can
                        // dismiss it after the request.
                        sDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                        sDialog.setCanceledOnTouchOutside(true);
                        sDialog.setTitleText(getString(R.string.sure))
                                .setContentText(getString(R.string.sure_unfollow))
                                .setConfirmText((getString(R.string.yes_unfollow)))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // While the request runs the dialog can no longer be
                                        // cancelled.
                                        sDialog.setCancelable(false);
                                        sDialog.setTitleText(getString(R.string.unfollowing))
                                                .setContentText(getString(R.string.wait_unfollowing))
                                                .changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                                        // Status UNFOLLOW asks for an unfollow. The dialog stays open in
                                        // progress mode until onLoadFinished dismisses it.
                                        onFollow(data.getId(), Constants.UNFOLLOW, position);
                                    }
                                }).show();

                    } else {
                        // This user is not followed yet, so status FOLLOW is sent straight away with no
                        // confirmation.
                        onFollow(data.getId(), Constants.FOLLOW, position);

                    }
                    break;
                default:
                    // In chat mode ConversationActivity receives the user's id and display name.
                    if (forwhat.equals("chat")){

                        Intent intent = new Intent(getActivity(), ConversationActivity.class);
                        intent.putExtra("userId", data.getId());
                        intent.putExtra("displayName", data.getName());

                        startActivity(intent);
                    }else {
                        // Otherwise UserProfile receives the id, name and user name of the tapped
                        // row.
                        Intent intent = new Intent(getActivity(), UserProfile.class);
                        intent.putExtra("id", data.getId());
                        intent.putExtra("name", data.getName());
                        intent.putExtra("uName", data.getUName());

                        startActivity(intent);
                    }
            }
        }
    }

    /**
     * The row position, the followee id and the requested status go into the loader bundle as
     * "position", "followeeID" and "arg1". onLoadFinished finds the row by the followee id and uses
     * the status to decide which way to change its flags.
     */
    void onFollow(String id,int status,int position){
        Bundle extra=new Bundle();
        extra.putString(NetworkLoader.URL_PARAM,"https://www.app.example/api10");
        extra.putString("request_type","POST");
        extra.putInt("position",position);
        extra.putString("followeeID",id);
        extra.putInt("arg1",status);
        // The JSON body carries the method name, the session token, the device id, the signed-in
        // user's id, the followee and the status, and it travels as a string under "json_req_str".
        JSONObject json=new JSONObject();

        try {
            json.put("method","addRemoveFollowers");
            json.put("service_key", NounsApp.getUser().getUserData().getToken());
            json.put("deviceToken", NounsApp.getApp().getDeviceId());
            json.put("userID", NounsApp.getUser().getUserData().getId());
            json.put("followeeID",id);
            json.put("status",status);
            extra.putString("json_req_str",json.toString());
            // The request starts only when a loader manager is available; the reply comes back to
            // onLoadFinished under ADD_REMOVE_FOLLOWERS.
            if(getLoaderManager()!=null) {
                getLoaderManager(progressBar).restartLoader(R.id.ADD_REMOVE_FOLLOWERS, extra, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        // The base class handles the result first; the dialog is then closed for every load id and
        // outcome, including list loads and failures.
        super.onLoadFinished(id, rdata, msg);
        if(sDialog!=null && sDialog.isShowing()){
            sDialog.dismiss();
        }
        FollowerModel response;
        Gson g = new Gson();
        switch (id) {
            case R.id.ADD_REMOVE_FOLLOWERS:
                // Any response code other than 200 skips all list changes and only shows a toast.
                if (rdata.getResponseCode() == 200) {
                    response = g.fromJson(rdata.getServerResponse(), FollowerModel.class);
                    // A non-zero errorCode leaves the list and the counts unchanged and shows no
                    // message.
                    if (response.errorCode == 0) {
                        // The row is looked up in the current list by the followee id sent with
                        // the request, since the list may have changed since the tap.
                        int pos = indexOfUser(rdata.getBundle().getString("followeeID"));
                        // usr is null when the followee is no longer in the list; the parent's
                        // count is still adjusted below.
                        TinyUser usr = pos >= 0 ? getListItems().get(pos) : null;
                        if(rdata.getBundle().getInt("arg1") == Constants.UNFOLLOW) {
                            // XOR clears the followed bit (IAMFOLLOWINGHIM) and keeps the other bits, so flags 3
                            // become 1. The parent's following count then drops by one.
                            if (usr != null) usr.setFollow(usr.getFollow() ^ AppConstants.IAMFOLLOWINGHIM);
                            ((FollowPagerFragment)getParentFragment()).updateFollowingCount(-1);
                        }
                        else {
                            // OR sets the IAMFOLLOWINGHIM bit and keeps the other bits, so flags 1 become 3. The
                            // cast below needs this fragment to be a child of FollowPagerFragment.
                            if (usr != null) usr.setFollow(usr.getFollow() | AppConstants.IAMFOLLOWINGHIM);
                            ((FollowPagerFragment)getParentFragment()).updateFollowingCount(1);
                        }
                        // Only the changed row is redrawn, and only when it was found.
                        if (pos >= 0) getAdapter().notifyItemChanged(pos);
                    }
                } else {
                    // The exception's message is shown when it is non-empty; otherwise the generic
                    // no_network text is shown.
                    if (rdata.getException() != null && rdata.getException().getLocalizedMessage() != null && !rdata.getException().getLocalizedMessage().equals(""))
                        Toast.makeText(getActivity(), rdata.getException().getLocalizedMessage(), Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(getActivity(),getString(R.string.no_network), Toast.LENGTH_LONG).show();

                }
                break;
            case R.id.SHOW_FOLLOWERS:
                TinyUserWrapper m;
                if (rdata.getResponseCode() == 200) {
                    m = g.fromJson(rdata.getServerResponse(), TinyUserWrapper.class);
                    // setLoaded runs for every 200 reply, even one whose errorCode is non-zero.
                    getAdapter().setLoaded();
                    if(m.errorCode==0) {
                        // An offset of zero means a first page or a refresh, so the old rows are
                        // dropped; with a non-zero offset the page is added after the existing
                        // rows.
                        if (getOffset()==0)
                            getListItems().clear();
                        // The server's total is passed to the base class together with the rows.
                        setTotalRecords(m.totalRecords);

                        // errorCode is already 0 inside this branch, so the errstr toast shows
                        // only when userData is null.
                        if(m.errorCode==0 && m.userData!=null)
                            getListItems().addAll(m.userData);
                        else
                            Toast.makeText(getContext(),m.errstr, Toast.LENGTH_SHORT).show();
                        getAdapter().notifyDataSetChanged();
                    }
                } else {
                    if (rdata.getException() != null && rdata.getException().getLocalizedMessage() != null && !rdata.getException().getLocalizedMessage().equals(""))
                        Toast.makeText(getActivity(), rdata.getException().getLocalizedMessage(), Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(getActivity(),getString(R.string.no_network), Toast.LENGTH_LONG).show();

                }
        }
    }

    /**
     * Linear search by id over the current list; returns -1 when the id is absent or userId is
     * null.
     */
    private int indexOfUser(String userId) {
        for (int i = 0; i < getListItems().size(); i++) {
            if (userId != null && userId.equals(getListItems().get(i).getId())) return i;
        }
        return -1;
    }
}
