/*
 * Lists the user's phone contacts as the server reports them and lets the user follow, unfollow or
 * invite each one, or follow or invite all at once. Every action builds a JSON payload with a
 * method name, service key, device token and user ID, puts it in a Bundle with a URL and "POST",
 * and restarts a loader under its own id. onLoadFinished switches on that id, parses the reply
 * with Gson and updates the shared row list. Each row's state is a bit field in its follow value:
 * it is set on tap and then confirmed or undone when the reply arrives. A receiver registered
 * between onResume and onPause shows contact-sync progress in a card and reloads the list when the
 * sync reports 100.
 */
package com.elvolia.fragments.findfriends;

import android.Manifest;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.ContactUserAdapter;
import com.elvolia.fragments.RecyclerFragment;
import com.elvolia.interfaces.OnNewIntent;
import com.elvolia.models.responcewraper.ContactUserWrapper;
import com.elvolia.models.responcewraper.Response;
import com.elvolia.models.user.ContactUser;
import com.elvolia.oldmodels.FollowerModel;
import com.elvolia.syncadapter.client.SyncUtils;
import com.elvolia.util.AppConstants;
import com.elvolia.util.Constants;
import com.elvolia.util.Utils;
import com.elvolia.viewholders.ContactUserViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentContacts extends RecyclerFragment<ContactUser, ContactUserAdapter> implements BaseAdapter.OnListItemClick<ContactUser, ContactUserViewHolder>, OnNewIntent {
    /**
     * Request code that links the requestPermissions call in getListData to the matching case in
     * onRequestPermissionsResult.
     */
    private final static int PERMISSIONS_REQUEST_READ_CONTACTS = 2009;
    /**
     * Card that stays visible during a contact sync and is hidden when progress reaches 100;
     * nounsProgress shows the whole-number percentage.
     */
    CardView crdNouns;
    ProgressBar nounsProgress;
    /**
     * One receiver and filter per fragment, reused on every resume; the filter's action must match
     * the string onReceive checks.
     */
    ContactSyncReceiver syncReceiver = new ContactSyncReceiver();
    IntentFilter filter = new IntentFilter("com.elvolia.syncadapter.callback");

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.contacts_fragment, container, false);
        findAllViews(view);
        return view;
    }

    @Override
    protected void findAllViews(View v) {
        super.findAllViews(v);
        crdNouns = (CardView) v.findViewById(R.id.crdFindNouns);
        nounsProgress = (ProgressBar) v.findViewById(R.id.progress);
        // The adapter wraps getListItems(), the same list that onListItemClick and onLoadFinished
        // change in place, so those changes appear after the notify calls.
        setAdapter(new ContactUserAdapter(getActivity(), getListItems(), R.layout.contact_user_item, getRecyclerView()));
        getAdapter().setOnListItemClick(this);
        getAdapter().setShowUnfollow(true);
        getAdapter().setOnLoadMoreListeners(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so sync updates arrive only while the
        // fragment is resumed. The two calls must stay paired, because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        getActivity().registerReceiver(syncReceiver, filter);
    }

    class ContactSyncReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("com.elvolia.syncadapter.callback")) {
                Bundle extra = intent.getExtras();
                // progress is a percentage from 0 to 100 and count is a total, both read from the
                // broadcast extras.
                float progress = extra.getFloat("progress");
                long total = extra.getLong("count");
                Log.d("Sync Prog", (total * progress) + "/" + total + "    " + progress + "%");
                // The first broadcast of a sync reveals the card, even if nothing else has shown
                // it.
                if (crdNouns.getVisibility() != View.VISIBLE) {
                    crdNouns.setVisibility(View.VISIBLE);
                }
                // The cast truncates, so 42.7 shows as 42.
                nounsProgress.setProgress((int) progress);
                // Exact float equality: only a broadcast carrying exactly 100.0 hides the card and
                // reloads the list, so 99.9 leaves the card on screen.
                if (progress == 100) {
                    crdNouns.setVisibility(View.GONE);
                    onRefresh();
                }
            }
        }
    }

    @Override
    public void getListData() {
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // The explanation dialog is shown whether or not Android says a rationale is needed
            // (after a first denial it is), and its OK button asks for the permission.
            Utils.showMessageOKCancel(getActivity(), Utils.getRationale(getResources(), Manifest.permission.READ_CONTACTS), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
                }
            });
            finishRefresh();
        }
        // The page size is fixed at 100 on every call and is sent with the current offset, so
        // load-more requests ask for the following page.
        setLimit(100);
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.app-host.example/settings10");
        bundle.putString("request_type", "POST");
        JSONObject jsonPayLoad = new JSONObject();
        try {
            jsonPayLoad.put("method", "getContactsStatus");
            jsonPayLoad.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonPayLoad.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonPayLoad.put("userID", NounsApp.getUser().getUserData().getId());
            jsonPayLoad.put("limit", getLimit());
            jsonPayLoad.put("offset", getOffset());
            bundle.putString("json_req_str", jsonPayLoad.toString());
            // restartLoader discards any load still running under the same id, so a newer page
            // request replaces an older one still in flight.
            if (getLoaderManager() != null) {
                getLoaderManager(progressBar).restartLoader(R.id.GETALLIDSTATUS, bundle, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(syncReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The result succeeds only if no entry is denied. With empty arrays the loop never runs
        // and success stays true.
        boolean success = true;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                success = false;
                break;
            }
        }

        if (!success) return;
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_CONTACTS:
                // A sync is requested and the card is shown at once rather than waiting for the
                // first progress broadcast; the list is then reloaded.
                SyncUtils.triggerRefresh(getActivity());
                crdNouns.setVisibility(View.VISIBLE);
                onRefresh();
                break;
        }
    }

    @Override
    public void onListItemClick(View v, ContactUserViewHolder vh, int position, ContactUser item) {
        // The row's follow button and the header's all-button share this listener and are told
        // apart by view id.
        switch (v.getId()) {
            case R.id.tvFollow:
                if (item.userExist) {
                    // Action UNFOLLOW asks the server to remove the follow and FOLLOW asks it to
                    // add one; the same value goes out as "status".
                    if (AppConstants.checkType(item.getFollow(), AppConstants.IAMFOLLOWINGHIM)) {//unfollow
                        onFollow(item.getId(), Constants.UNFOLLOW, position);
                    } else {
                        onFollow(item.getId(), Constants.FOLLOW, position);
                        // The follow value is ORed with IAMFOLLOWINGHIM before the server answers.
                        getListItems().get(position).setFollow(getListItems().get(position).getFollow() | AppConstants.IAMFOLLOWINGHIM);
                    }
                } else {//invite
                    // Only sent when the follow value fails the check against INVITEDHIM, so a repeat tap
                    // sends nothing.
                    if (!AppConstants.checkType(item.getFollow(), AppConstants.INVITEDHIM)) {
                        invitePeopleApi(item, position);
                        getListItems().get(position).setFollow(getListItems().get(position).getFollow() | AppConstants.INVITEDHIM);
                    }
                }
                // Redraws the row right away, so the bit set on tap shows before the server
                // answers.
                getAdapter().notifyItemChanged(position);
                break;
            case R.id.tv_opration_all:
                // The button's current label decides the action: if it equals the invite_all
                // string the fragment invites everyone, otherwise it follows everyone.
                if (((TextView) v).getText().equals(getString(R.string.invite_all))) {
                    invitePeopleAll();
                } else {
                    onFollowAll();
                }
                break;
        }
    }

    /**
     * Position and action go into the Bundle rather than the payload so onLoadFinished can read
     * them back through rdata.getBundle() and update the right row with the right result.
     */
    void onFollow(String id, int action, int position) {
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.app-host.example/api10");
        bundle.putString("request_type", "POST");
        bundle.putInt("position", position);
        bundle.putInt("arg1", action);
        JSONObject jsonPayLoad = new JSONObject();
        try {
            jsonPayLoad.put("method", "addRemoveFollowers");
            jsonPayLoad.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonPayLoad.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonPayLoad.put("userID", NounsApp.getUser().getUserData().getId());
            jsonPayLoad.put("followeeID", id);
            jsonPayLoad.put("status", action);
            bundle.putString("json_req_str", jsonPayLoad.toString());
            if (getLoaderManager() != null) {
                getLoaderManager(progressBar).restartLoader(R.id.ADD_REMOVE_FOLLOWERS, bundle, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * No row position is sent, and the reply only produces a toast, so the list rows are not
     * changed by a follow-all.
     */
    public void onFollowAll() {
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.app-host.example/users10");
        bundle.putString("request_type", "POST");
        JSONObject jsonPayLoad = new JSONObject();
        try {
            jsonPayLoad.put("method", "followAllUsers");
            jsonPayLoad.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonPayLoad.put("userID", NounsApp.getUser().getUserData().getId());
            jsonPayLoad.put("deviceToken", NounsApp.getApp().getDeviceId());
            bundle.putString("json_req_str", jsonPayLoad.toString());
            if (getLoaderManager() != null) {
                getLoaderManager(progressBar).restartLoader(R.id.FOLLOW_ALL, bundle, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "invite" as "all" with empty email and mobile. It uses getLoaderManager() without the
     * progressBar argument, and its reply only produces a toast.
     */
    public void invitePeopleAll() {
        JSONObject jsonPayLoad = new JSONObject();
        try {
            jsonPayLoad.put("method", "inviteContacts");
            jsonPayLoad.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonPayLoad.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonPayLoad.put("userID", NounsApp.getUser().getUserData().getId());
            jsonPayLoad.put("type", "contacts");
            jsonPayLoad.put("invite", "all");
            jsonPayLoad.put("email", "");
            jsonPayLoad.put("mobile", "");
            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://www.app-host.example/settings10");
            bundle.putString("request_type", "POST");
            bundle.putString("json_req_str", jsonPayLoad.toString());
            getLoaderManager().restartLoader(R.id.INVITE_PEOPLE, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Email and mobile are added only when they are non-null and pass validation. A contact with
     * an invalid email and a valid mobile is sent with the mobile only, and one with neither is
     * sent with no contact field.
     */
    public void invitePeopleApi(ContactUser user, int position) {
        JSONObject jsonPayLoad = new JSONObject();
        try {
            jsonPayLoad.put("method", "inviteContacts");
            jsonPayLoad.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonPayLoad.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonPayLoad.put("userID", NounsApp.getUser().getUserData().getId());
            jsonPayLoad.put("invite", "");
            if (user.getEmail() != null) {
                if (Utils.isEmailValid(user.getEmail())) {
                    jsonPayLoad.put("email", user.getEmail());
                }
            }
            if (user.getMobile() != null) {
                if (Utils.isValidMobile(user.getMobile()))
                    jsonPayLoad.put("mobile", user.getMobile());
            }
            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://www.app-host.example/settings10");
            bundle.putString("request_type", "POST");
            bundle.putInt("position", position);
            bundle.putString("json_req_str", jsonPayLoad.toString());
            getLoaderManager(progressBar).restartLoader(R.id.INVITE_SINGLE_PEOPLE, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        // The superclass handles the load first; a null response then returns with no toast and no
        // row change.
        super.onLoadFinished(id, rdata, msg);
        try {
            Gson gson = new Gson();
            if (rdata == null) return;
            // Replies with any status other than 200 are dropped without notice.
            if (rdata.getResponseCode() == 200) {
                int position;
                Response r;
                switch (id) {
                    case R.id.GETALLIDSTATUS:
                        // Marked loaded before parsing, so paging can continue even if the parse
                        // below throws.
                        getAdapter().setLoaded();
                        ContactUserWrapper userWrapper = gson.fromJson(rdata.getServerResponse(), ContactUserWrapper.class);
                        if (userWrapper.errorCode == 0) {
                            setTotalRecords(userWrapper.totalRecords);
                            getAdapter().invitable = userWrapper.otherContact;
                            getAdapter().followable = userWrapper.nounsContact;
                            // The new page is appended to the rows already shown, not swapped in
                            // for them.
                            getListItems().addAll(userWrapper.userData);
                            getAdapter().notifyDataSetChanged();
                        }
                        break;


                    case R.id.FOLLOW_ALL:
                        r = gson.fromJson(rdata.getServerResponse(), Response.class);
                        Toast.makeText(getActivity(), r.errstr, Toast.LENGTH_SHORT).show();
                        break;

                    case R.id.ADD_REMOVE_FOLLOWERS:
                        // The position saved in onFollow's Bundle picks the row to update.
                        position = rdata.getBundle().getInt("position");
                        int action = rdata.getBundle().getInt("arg1");
                        FollowerModel followerModel = gson.fromJson(rdata.getServerResponse(), FollowerModel.class);
                        // The row shows followed after a successful follow or a failed unfollow,
                        // and not followed otherwise; the server message is shown either way.
                        if ((followerModel.errorCode == 0) == (action == Constants.FOLLOW)) {
                            getListItems().get(position).setFollow(getListItems().get(position).getFollow() | AppConstants.IAMFOLLOWINGHIM);
                        } else {
                            // The AND with the complement clears only IAMFOLLOWINGHIM and leaves
                            // other bits, such as INVITEDHIM, as they were. If a follow fails
                            // (errorCode not 0, action FOLLOW), the comparison is false == true,
                            // so this branch undoes the bit set on tap.
                            getListItems().get(position).setFollow(getListItems().get(position).getFollow() & ~AppConstants.IAMFOLLOWINGHIM);
                        }
                        getAdapter().notifyItemChanged(position);
                        Toast.makeText(getActivity(), followerModel.errstr, Toast.LENGTH_SHORT).show();
                        break;

                    case R.id.INVITE_SINGLE_PEOPLE:
                        position = rdata.getBundle().getInt("position");
                        r = gson.fromJson(rdata.getServerResponse(), Response.class);
                        if (r.errorCode == 0) {
                            // On success the whole follow value is replaced, not ORed, so every
                            // earlier bit on that row is overwritten.
                            getListItems().get(position).setFollow(5);
                        }
                        Toast.makeText(getActivity(), r.errstr, Toast.LENGTH_SHORT).show();
                        getAdapter().notifyItemChanged(position);
                        break;

                    case R.id.INVITE_PEOPLE:
                        r = gson.fromJson(rdata.getServerResponse(), Response.class);
                        Toast.makeText(getActivity(), r.errstr, Toast.LENGTH_SHORT).show();
                        break;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onNewIntent(Intent intent, @Nullable String q) {
        // The query extra of an ACTION_SEARCH intent is used as the search term; a null intent or
        // any other action falls back to q. The list is then refreshed either way.
        if (intent != null)
            if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
                searchTerm = intent.getStringExtra(SearchManager.QUERY);
            } else {
                searchTerm = q;
            }
        else {
            searchTerm = q;
        }
        onRefresh();
    }
}
