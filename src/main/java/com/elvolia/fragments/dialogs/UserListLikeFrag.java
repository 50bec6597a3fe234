/*
 * Lists the users linked to a post or an image, such as likers, in a dialog that pages through
 * results using the limit and offset from RecyclerFragment. getListData posts the query through a
 * loader with id GET_ALL_USERS, and onLoadFinished parses each reply according to its loader id:
 * the first page replaces the list and later pages are appended to it. Tapping a row opens that
 * user's profile. Tapping its follow button flips the IAMFOLLOWINGHIM flag locally and sends
 * addRemoveFollowers through onFollow; unfollowing asks for confirmation first. sDialog is shared
 * between the click handler, which shows it, and onLoadFinished, which dismisses it.
 */
package com.elvolia.fragments.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.base.BaseActivity;
import com.elvolia.activities.user.UserProfile;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.TinyUserAdapter;
import com.elvolia.fragments.RecyclerFragment;
import com.elvolia.models.responcewraper.Response;
import com.elvolia.models.responcewraper.TinyUserWrapper;
import com.elvolia.models.user.TinyUser;
import com.elvolia.util.AppConstants;
import com.elvolia.util.Constants;
import com.elvolia.viewholders.TinyUserViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class UserListLikeFrag extends RecyclerFragment<TinyUser, TinyUserAdapter>
        implements BaseAdapter.OnListItemClick<TinyUser, TinyUserViewHolder>, View.OnClickListener {

    public static UserListLikeFrag newInstance() {
        UserListLikeFrag mDialogFragment = new UserListLikeFrag();
        return mDialogFragment;
    }


    /**
     * Holds the unfollow confirmation dialog so that the next loader reply can close it, including
     * while it shows its progress state.
     */
    private SweetAlertDialog sDialog;
    TextView heading, close;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the dialog's title bar; theme 0 keeps the default theme.
        setStyle(STYLE_NO_TITLE, 0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dilaogue_like, container, false);
        findAllViews(view);
        return view;
    }


    @Override
    protected void findAllViews(View v) {

        super.findAllViews(v);

        // The adapter is given the same list that onLoadFinished clears and appends to, so a
        // notifyDataSetChanged call is enough to redraw it.
        setAdapter(new TinyUserAdapter(getActivity(), getListItems(), R.layout.tiny_user_item, getRecyclerView()));

        getAdapter().setOnListItemClick(this);
        getAdapter().setOnLoadMoreListeners(this);

        heading = (TextView) v.findViewById(R.id.heading);
        close = (TextView) v.findViewById(R.id.close);
        if (getArguments() != null) {
            String text;
            // The heading is pluralized by appending "s": count 3 with "for" set to "like" gives
            // "3 likes", while counts of 1 or 0 give "1 like" and "0 like".
            if (getArguments().getInt("count", 0) > 1)
                text = getArguments().getInt("count", 0) + " " + getArguments().getString("for", "") + "s";
            else
                text = getArguments().getInt("count", 0) + " " + getArguments().getString("for", "");

            heading.setText(text);
        }

        close.setOnClickListener(this);
    }

    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {

        super.onLoadFinished(id, rdata, msg);

        // Every reply, whatever the loader id, closes an open sDialog, so the unfollow progress
        // dialog ends when any response comes back.
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.dismiss();
        }

        // The empty catch below swallows every exception from parsing or toasts, so a malformed
        // reply leaves the list as it was and shows nothing.
        try {

            Gson gson = new Gson();

            switch (id) {
                case R.id.GET_ALL_USERS:
                    // A non-200 reply shows the loader's exception message, or the no-network text
                    // when no exception was recorded.
                    if (rdata != null && rdata.getResponseCode() == 200) {
                        TinyUserWrapper usersModel = gson.fromJson(rdata.getServerResponse(), TinyUserWrapper.class);
                        if (usersModel.errorCode == 0) {
                            // Offset 0 means the first page, so old rows are cleared first; later
                            // pages are appended to what is already there.
                            if (getOffset() == 0) {
                                getListItems().clear();
                            }
                            getListItems().addAll(usersModel.userData);

                            getAdapter().notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), usersModel.errstr, Toast.LENGTH_SHORT).show();
                        }
                    } else if (rdata.getException() != null)
                        Toast.makeText(getActivity(), rdata.getException().getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    break;

                case R.id.SHARE_LIST:
                    if (rdata != null && rdata.getResponseCode() == 200) {
                        Toast.makeText(getActivity(), "List Shared Successfully", Toast.LENGTH_SHORT).show();
                    } else if (rdata.getException() != null)
                        Toast.makeText(getActivity(), rdata.getException().getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();

                    // The dialog closes after a share reply whether it succeeded or not.
                    dismiss();
                    break;

                case R.id.ADD_REMOVE_FOLLOWERS:
                    if (rdata != null && rdata.getResponseCode() == 200) {
                        Response response = gson.fromJson(rdata.getServerResponse(), Response.class);
                        // On a 200 reply, the server's errstr is shown as the message even when
                        // the call succeeded.
                        Toast.makeText(getActivity(), response.errstr, Toast.LENGTH_LONG).show();
                    } else if (rdata.getException() != null)
                        Toast.makeText(getActivity(), rdata.getException().getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    break;
            }

        } catch (Exception e) {

        }

    }

    @Override
    public void onClick(View v) {
        // Only the close button is handled here; other ids are ignored.
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
        }

    }


    /**
     * status is Constants.FOLLOW to follow and Constants.UNFOLLOW to unfollow, as the calls below pass. restartLoader with the
     * same id drops any earlier request still held by that loader.
     */
    void onFollow(final String followeeID, final int status) {

        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.app-host.example/api10");
        bundle.putString("request_type", "POST");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "addRemoveFollowers");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("registrationType", NounsApp.getUser().getUserData().getRegType());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("followeeID", followeeID);
            jsonObject.put("status", status);

            bundle.putString("json_req_str", jsonObject.toString());
            // Restarting the loader with ADD_REMOVE_FOLLOWERS sends its reply to that case in
            // onLoadFinished.
            if (getLoaderManager() != null)
                getLoaderManager(progressBar).restartLoader(R.id.ADD_REMOVE_FOLLOWERS, bundle, this);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onListItemClick(View view, TinyUserViewHolder holder, final int position, final TinyUser user) {

        switch (view.getId()) {
            case R.id.listItem:
                // The profile screen receives the user's id, name and uName as extras.
                Intent intent = new Intent(getActivity(), UserProfile.class);
                intent.putExtra("id", user.getId());
                intent.putExtra("name", user.getName());
                intent.putExtra("uName", user.getUName());
                startActivity(intent);
                break;

            case R.id.tvFollow:
                // Guest users only get a sign-in snackbar; the follow flag stays unchanged and no
                // request is sent.
                if (NounsApp.isGuestUser()) {
                    ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access),
                            "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                } else {
                    // The IAMFOLLOWINGHIM bit of the follow flags marks an already followed user
                    if (AppConstants.checkType(user.getFollow(), AppConstants.IAMFOLLOWINGHIM)) {
                        // Subtracting IAMFOLLOWINGHIM clears the bit only because checkType confirmed it is set:
                        // 3 becomes 1. The flag is cleared, and the request sent, only on
                        // confirm.

                        sDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                        // Tapping outside the dialog closes it without confirming, so the flag
                        // stays set and no request is sent.
                        sDialog.setCanceledOnTouchOutside(true);
                        sDialog.setTitleText(getString(R.string.sure))
                                .setContentText(getString(R.string.sure_unfollow))
                                .setConfirmText(getString(R.string.yes_unfollow))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // After confirmation, the dialog can no longer be
                                        // cancelled and turns into a progress view, which stays
                                        // until onLoadFinished dismisses it.
                                        sDialog.setCancelable(false);
                                        sDialog.setTitleText(getString(R.string.unfollowing))
                                                .setContentText(getString(R.string.wait_unfollowing))
                                                .changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                                        user.setFollow(user.getFollow() - AppConstants.IAMFOLLOWINGHIM);
                                        onFollow(user.getId(), Constants.UNFOLLOW);
                                        getAdapter().notifyItemChanged(position);
                                    }
                                })
                                .show();

                        holder.tvFollow.setText((getResources().getString(R.string.unfollow)));
                    } else {
                        // The bitwise OR sets the flag and leaves the other bits alone. With the
                        // values in the comment above, 1 becomes 3.
                        user.setFollow(user.getFollow() | AppConstants.IAMFOLLOWINGHIM);
                        onFollow(user.getId(), Constants.FOLLOW);
                        holder.tvFollow.setText((getResources().getString(R.string.follow)));
                    }
                    // This refresh runs in both branches. In the unfollow branch it runs before
                    // the user confirms, and the confirm handler refreshes the row again.
                    getAdapter().notifyItemChanged(position);
                }
                break;
        }

    }


    @Override
    public void getListData() {

        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.app-host.example/post10");
        bundle.putString("request_type", "POST");


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("registrationType", NounsApp.getUser().getUserData().getRegType());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("limit", getLimit());
            // The paging values come from RecyclerFragment; a reply for offset 0 replaces the
            // whole list in onLoadFinished.
            jsonObject.put("offset", getOffset());

            // Any "for" value other than "image" asks for users tied to a post, sending that value
            // as the type. "image" asks for users who liked an image, sending the "relation"
            // argument as the type. A missing "id" argument is sent as 0.
            if (!getArguments().getString("for", "").equals("image")) {
                jsonObject.put("postID", getArguments().getLong("id", 0));
                jsonObject.put("method", "getPostUserData");
                jsonObject.put("type", getArguments().getString("for", ""));
            } else {
                jsonObject.put("method", "getImageLikeUsers");
                jsonObject.put("imageID", getArguments().getLong("id", 0));
                jsonObject.put("type", getArguments().getString("relation", ""));
            }

            // searchTerm is sent with every page, so the paging and the search filter apply
            // together.
            jsonObject.put("searchValue", searchTerm);

            bundle.putString("json_req_str", jsonObject.toString());
            // Restarting the GET_ALL_USERS loader replaces any list request still pending in it.
            if (getLoaderManager() != null)
                getLoaderManager().restartLoader(R.id.GET_ALL_USERS, bundle, this);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
