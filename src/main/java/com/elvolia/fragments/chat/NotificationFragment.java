/*
 * Shows the signed-in user's notifications as a paged list, lets the user follow or unfollow a
 * notification's sender, and opens a screen chosen by the notification type. getListData posts a
 * JSON request with offset and limit under the MESSAGE_LIST loader id. onLoadFinished sorts each
 * result by loader id: a list page replaces or extends the shared list items and the unread
 * counters, then sendReadStatus reports that page's IDs. A follow click goes through onFollow,
 * whose request bundle carries the row position and status back to onLoadFinished so the matching
 * row's follow flags can be updated.
 */
package com.elvolia.fragments.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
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
import com.elvolia.activities.CuratedListActivity;
import com.elvolia.activities.DashBoardActivity;
import com.elvolia.activities.foodspot.VendorProfileActivity;
import com.elvolia.activities.user.UserProfile;
import com.elvolia.activities.userstory.PostActivity;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.NotificationListAdapter;
import com.elvolia.fragments.RecyclerFragment;
import com.elvolia.models.NotificationMessage;
import com.elvolia.models.responcewraper.NotificationMessageWrapper;
import com.elvolia.oldmodels.FollowerModel;
import com.elvolia.util.AppConstants;
import com.elvolia.util.Constants;
import com.elvolia.viewholders.NotificationViewHolder;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List storage, offset, limit and the loader plumbing come from RecyclerFragment; this class fills
 * them through getListData and onLoadFinished and also serves as the adapter's click handler.
 */
public class NotificationFragment extends RecyclerFragment<NotificationMessage, NotificationListAdapter> implements
        BaseAdapter.OnListItemClick<NotificationMessage, NotificationViewHolder> {
    /**
     * Unread-count label, shown as "(n)" when the server reports unread items and hidden when it
     * reports zero.
     */
    TextView count;
    /**
     * Held as a field so onLoadFinished can dismiss the unfollow confirmation once it has turned
     * into a progress dialog.
     */
    private SweetAlertDialog sDialog;
    /**
     * Cached root view: a later onCreateView returns this same view instead of inflating again.
     */
    View  view;

    /**
     * Factory that attaches the given bundle as the fragment's arguments.
     */
    public static NotificationFragment getInstance(Bundle bundle) {
        NotificationFragment fragment = new NotificationFragment();
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflation and findAllViews run only on the first call, so the adapter is set up once per
        // fragment instance.
        if(view==null){
            view=inflater.inflate(R.layout.fragment_notification, container, false);
            findAllViews(view);
        }
        // On every view creation, the dashboard's conversation fragment is placed in the
        // recentChats container; the cast requires the host to be a DashBoardActivity.
        replaceFragment(((DashBoardActivity)getActivity()).getConv(), R.id.recentChats, null, false);

        return view;
    }

    @Override
    protected void findAllViews(View view) {
        super.findAllViews(view);
        count = (TextView) view.findViewById(R.id.count);
        // Page size, sent as "limit" in each list request.
        setLimit(20);
        // The adapter is built on the same list that getListItems returns, so changes to that list
        // show up after a notify call.
        setAdapter(new NotificationListAdapter(getActivity(), getListItems(), R.layout.notification_item, getRecyclerView()));
        getAdapter().setOnListItemClick(this);
        getAdapter().setOnLoadMoreListeners(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Index 3 is the dashboard navigation slot for this screen; onLoadFinished uses the same
        // index for the unread tooltip.
        if(getActivity() instanceof DashBoardActivity){
            ((DashBoardActivity)getActivity()).setNavPosition(3);
        }

    }


    @Override
    public void getListData() {
        // The request sends the session token, device ID, user ID and the current offset and
        // limit; a JSONException is only printed, and no request goes out.
        try {
            JSONObject object = new JSONObject();
            object.put("method", "getNotifications");
            object.put("service_key", NounsApp.getUser().getUserData().getToken());
            object.put("deviceToken", NounsApp.getApp().getDeviceId());
            object.put("userID", NounsApp.getUser().getUserData().getId());
            object.put("offset", getOffset());
            object.put("limit", getLimit());

            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://www.appserver.example/notification10");
            bundle.putString("json_req_str", object.toString());
            bundle.putString("request_type", "POST");
            if (getLoaderManager() != null) {
                // restartLoader replaces any earlier load with the MESSAGE_LIST id, so only the
                // newest page request reports back.
                getLoaderManager().restartLoader(R.id.MESSAGE_LIST, bundle, this);
            } else {
                // With no loader manager, no request is sent and the refresh indicator is ended
                // here.
                finishRefresh();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onLoadFinished(int id, ServerResponse serverResponse, Message msg) {
        // The base class handles the response first, and this switch then acts on the loader id.
        super.onLoadFinished(id, serverResponse, msg);
        Gson gson = new Gson();
        switch (id) {
            case R.id.ADD_REMOVE_FOLLOWERS:
                // The dialog is dismissed whatever the outcome; it was only shown on the unfollow
                // path.
                if (sDialog != null && sDialog.isShowing()) {
                    sDialog.dismiss();
                }
                if (serverResponse.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    FollowerModel response = gson.fromJson(serverResponse.getServerResponse(), FollowerModel.class);
                    // The position comes back from the request bundle built in onFollow. It
                    // indexes the list as it was at click time, so the row is updated only if it
                    // still exists and holds the same sender.
                    int pos = serverResponse.getBundle().getInt("position");
                    // followeeID is the sender ID placed in the request bundle by onFollow.
                    String followeeId = serverResponse.getBundle().getString("followeeID");
                    if (response.errorCode == 0 && pos < getListItems().size()
                            && TextUtils.equals(getListItems().get(pos).senderData.getId(), followeeId)) {
                        NotificationMessage usr = getListItems().get(pos);
                        // IAMFOLLOWINGHIM in the follow flags marks that the sender is followed
                        if (serverResponse.getBundle().getInt("arg1") == Constants.UNFOLLOW) {
                            // arg1 echoes the status sent by onFollow, and UNFOLLOW means an
                            // unfollow was requested. The click handler only sends UNFOLLOW when
                            // IAMFOLLOWINGHIM is already set, so the XOR clears it: follow 3
                            // becomes 1.
                            usr.senderData.setFollow(usr.senderData.getFollow() ^ AppConstants.IAMFOLLOWINGHIM);
                            getAdapter().notifyItemChanged(pos);
                        } else {
                            // A follow request sets IAMFOLLOWINGHIM whatever it held before: follow 1
                            // becomes 3.
                            usr.senderData.setFollow(usr.senderData.getFollow() | AppConstants.IAMFOLLOWINGHIM);
                            getAdapter().notifyItemChanged(pos);
                        }
                        getAdapter().notifyItemChanged(pos);
                    }
                    // The server's message is shown even when errorCode is nonzero or the row
                    // check above failed.
                    Toast.makeText(getActivity(), response.errstr, Toast.LENGTH_LONG).show();

                } else {
                    // Any non-200 status gets the generic no-network message, without detail from
                    // the response.
                    Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.MESSAGE_LIST:
                if (serverResponse.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    NotificationMessageWrapper data = gson.fromJson(serverResponse.getServerResponse(),
                            NotificationMessageWrapper.class);
                    if (data.errorCode == 0) {
                        // Offset 0 means a first page or a refresh, so old rows are dropped; a
                        // later page is appended to them.
                        if (getOffset() == 0) {
                            getListItems().clear();
                        }
                        if (data.unreadCount != 0) {
                            count.setVisibility(View.VISIBLE);
                            count.setText("(" + data.unreadCount + ")");
                        } else
                            count.setVisibility(View.GONE);
                        // The server's total record count is handed to the base class with each
                        // successful page.
                        setTotalRecords(data.totalRecords);
                        if(getActivity() instanceof DashBoardActivity)
                            ((DashBoardActivity)getActivity()).setNavToolTip(3,data.unreadCount);
                        getListItems().addAll(data.result);
                        getAdapter().setLoaded();
                        getAdapter().notifyDataSetChanged();
                        // Each page is reported as read as soon as it is shown; the cast requires
                        // the parsed result to be an ArrayList.
                        sendReadStatus((ArrayList<NotificationMessage>) data.result);
                    } else {
                        // An error on the first page clears the list and shows the server's
                        // message as the empty state; an error on a later page leaves the loaded
                        // rows alone.
                        if (getOffset() == 0) {

                            setNoData(R.drawable.ic_notification, data.errstr, false);
                            getListItems().clear();
                            getAdapter().notifyDataSetChanged();
                        }
                    }
                } else {
                    // A failed load without an exception leaves the screen unchanged.
                    if (serverResponse.getException() != null) {
                        setError(serverResponse.getException().getMessage());
                    }
                }
                break;

        }
    }

    /**
     * The status is FOLLOW to follow and UNFOLLOW to unfollow. Status and position travel in the
     * bundle so onLoadFinished can update the right row.
     */
    void onFollow(String id, int status, int position) {
        Bundle bundle = new Bundle();

        bundle.putString(NetworkLoader.URL_PARAM, "https://www.appserver.example/api10");
        bundle.putString("request_type", "POST");
        // These three values come back through serverResponse.getBundle() in onLoadFinished.
        bundle.putInt("position", position);
        bundle.putInt("arg1", status);
        bundle.putString("followeeID", id);
        JSONObject jsonObject = new JSONObject();
        try {
            // The same follow or unfollow status goes to the server in "status" and is echoed
            // locally in "arg1".
            jsonObject.put("method", "addRemoveFollowers");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("followeeID", id);
            jsonObject.put("status", status);
            bundle.putString("json_req_str", jsonObject.toString());
            if (getLoaderManager() != null) {
                // Restarting under ADD_REMOVE_FOLLOWERS replaces any follow request still pending,
                // so only the latest click reports back.
                getLoaderManager(progressBar).restartLoader(R.id.ADD_REMOVE_FOLLOWERS, bundle, this);
            }

        } catch (JSONException e) {
            // On a JSONException nothing is sent, and any progress dialog stays open.
            e.printStackTrace();
        }
    }

    @Override
    public void onListItemClick(View view, NotificationViewHolder holder, final int position, final NotificationMessage data) {
        // Taps on the follow button are handled apart from taps anywhere else on the row, which
        // open linked content.
        switch (view.getId()) {
            case R.id.tvFollow:
                // An already followed sender needs a confirmation before the unfollow (status
                // UNFOLLOW) is sent. Otherwise a follow (status FOLLOW) goes out at once.
                if (AppConstants.checkType(data.senderData.getFollow(), AppConstants.IAMFOLLOWINGHIM)) {
                    sDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                    sDialog.setCanceledOnTouchOutside(true);
                    sDialog.setTitleText(getString(R.string.sure)).setContentText(getString(R.string.sure_unfollow))
                            .setConfirmText(getString(R.string.yes_unfollow))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    // Once confirmed, the dialog can no longer be cancelled and
                                    // becomes a progress spinner until onLoadFinished dismisses
                                    // it.
                                    sDialog.setCancelable(false);
                                    sDialog.setTitleText(getString(R.string.unfollowing))
                                            .setContentText(getString(R.string.wait_unfollowing))
                                            .changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                                    // position and data are final so this listener can use them
                                    // when the user confirms later.
                                    onFollow(data.senderData.getId(), Constants.UNFOLLOW, position);
                                }
                            }).show();
                } else {

                    onFollow(data.senderData.getId(), Constants.FOLLOW, position);
                }
                break;

            default:
                // Types are compared ignoring case; a type matching no branch does nothing. Each
                // branch passes linkID as the target screen's identifier.
                if(data.type.equalsIgnoreCase("follower")) {
                    Intent intent = new Intent(getActivity(), UserProfile.class);
                    intent.putExtra("id", data.linkID);
                    startActivity(intent);
                }else if (data.type.equalsIgnoreCase("createdList")||data.type.equalsIgnoreCase("addVendorToList")) {
                    Intent intent = new Intent(view.getContext(), CuratedListActivity.class);
                    intent.putExtra("id",data.linkID);
                    // CuratedListActivity also gets a "from" value of "popular".
                    intent.putExtra("from", "popular");
                    startActivity(intent);
                }
                else if (data.type.equalsIgnoreCase("postShare")||data.type.equalsIgnoreCase("postComment")||
                        data.type.equalsIgnoreCase("postLike")||data.type.equalsIgnoreCase("tagUser")) {
                    Intent intent= new Intent(getActivity(), PostActivity.class);
                    intent.putExtra("postId",data.linkID);
                    startActivity(intent);
                }
                else if (data.type.equalsIgnoreCase("upVote")||data.type.equalsIgnoreCase("discoveredVendor")||
                        data.type.equalsIgnoreCase("rate")) {
                    Intent intent = new Intent(getActivity(), VendorProfileActivity.class);
                    intent.putExtra("vendorID", data.linkID);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Marks one fetched page as read: every item's id goes into "notificationIDs", and the request
     * is posted to the same endpoint as the list fetch with the updateNotificationStatus method.
     * An empty page still sends an empty array.
     */
    private void sendReadStatus(ArrayList<NotificationMessage> array){
        try {
            JSONObject object = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (NotificationMessage resultItem : array){
                jsonArray.put(resultItem.id);
            }
            object.put("notificationIDs",jsonArray);
            object.put("method", "updateNotificationStatus");
            object.put("service_key", NounsApp.getUser().getUserData().getToken());
            object.put("deviceToken", NounsApp.getApp().getDeviceId());
            object.put("userID", NounsApp.getUser().getUserData().getId());

            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://www.appserver.example/notification10");
            bundle.putString("json_req_str", object.toString());
            bundle.putString("request_type", "POST");
            if (getLoaderManager() != null) {
                // onLoadFinished has no case for UPDATE_NOTIFICATION_STATUS, so this response only
                // reaches the base class handler.
                getLoaderManager().restartLoader(R.id.UPDATE_NOTIFICATION_STATUS, bundle, this);
            }

        } catch (JSONException e) {
            // As in the other request builders, a JSONException is printed and no request is sent.
            e.printStackTrace();
        }
    }

}
