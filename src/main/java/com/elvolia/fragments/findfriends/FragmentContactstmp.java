/*
 * Lists device contacts from the Contacts provider, filtered by a search term, and lets the user
 * follow or invite them through POST requests sent via loaders. The list is filled by two cursor
 * loaders that read 20 rows per page: getListData calls readContacts, which checks the permission
 * and starts loader 0 for rows of Constants.ACCOUNT_TYPE accounts. The first page shorter than 20
 * hands over to loader 1 for all other accounts, and onLoadMore continues whichever pass is
 * unfinished. Both loaders share the grouping state prevName, last, shouldNouns and the adapter's
 * nounsIndex. Server requests restart loaders with this fragment as callback, and their replies
 * arrive in onLoadFinished(int, ServerResponse, Message), keyed by loader id. Sync broadcasts
 * drive a progress card and trigger a refresh when they reach 100.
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
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.MyRawContactsAdapter;
import com.elvolia.fragments.RecyclerFragment;
import com.elvolia.interfaces.OnNewIntent;
import com.elvolia.models.Contact;
import com.elvolia.models.Status;
import com.elvolia.models.responcewraper.Response;
import com.elvolia.models.responcewraper.StatusWrapper;
import com.elvolia.oldmodels.FollowerModel;
import com.elvolia.syncadapter.client.SyncUtils;
import com.elvolia.util.AppConstants;
import com.elvolia.util.Constants;
import com.elvolia.util.Utils;
import com.elvolia.viewholders.RawContactViewHolder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows device contacts in two paged passes: first rows whose raw contact belongs to the
 * "com.elvolia.contacts" account type, then all other email and phone rows. Rows sharing a display
 * name are merged into one group before they are added to the list.
 */
public class FragmentContactstmp extends RecyclerFragment<Contact, MyRawContactsAdapter> implements SwipeRefreshLayout.OnRefreshListener, BaseAdapter.OnListItemClick<Contact, RawContactViewHolder>, OnNewIntent {

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult,
     * where it is the only code that starts the post-grant sync and refresh.
     */
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 2009;
    CardView crdNouns;
    ProgressBar nounsProgress;
    /**
     * Statuses from the last successful GETALLIDSTATUS reply, keyed by each result's getId(). The
     * same map object is handed to the adapter when it is built, so the map is refilled in place
     * rather than replaced.
     */
    HashMap<Long, Status> idMap = new HashMap<>();
    /**
     * The group being built for the current display name, keyed by the contact's contact value (an
     * email or phone string). Entries are flushed into the list when the name changes or a page
     * ends.
     */
    HashMap<String, Contact> last = new HashMap<>();
    /**
     * Display name of the open group. The empty string marks that no group is open, which is how
     * the first row of every page is recognised.
     */
    String prevName = "";
    /**
     * True while the open group contains a Constants.ACCOUNT_TYPE row. A group flagged this way is
     * inserted at the adapter's nounsIndex instead of being appended.
     */
    boolean shouldNouns = false;
    /**
     * Registered in onResume and unregistered in onPause. The filter's action is the same string
     * that onReceive checks.
     */
    ContactSyncReceiver syncReceiver = new ContactSyncReceiver();
    IntentFilter filter = new IntentFilter("com.elvolia.syncadapter.callback");
    public int NOUNS_LOADED;
    public int LOADED;
    /**
     * Row offset for the next page of loader 1. It is reset to 0 when loader 0 finishes, and it
     * grows by 20 per full page.
     */
    public int OFFSET;
    /**
     * Set when a page from loader 1 holds fewer than 20 rows. getListData resets it, and
     * onLoadMore stops asking loader 1 once it is true.
     */
    public boolean isOtherLoaded;
    /**
     * Set when a page from loader 0 holds fewer than 20 rows. Until then, onLoadMore keeps paging
     * loader 0.
     */
    public boolean isNounsLoaded;
    /**
     * Row offset for the next page of loader 0. readContacts sets it to 0, and the value 0 makes
     * the first page clear the list.
     */
    public int NOUNS_OFFSET;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Starts the contact status request before the view exists, so idMap can fill while the
        // contact pages load.
        getAllIdStatus();
        View view = inflater.inflate(R.layout.contacts_fragment, container, false);
        findAllViews(view);
        return view;
    }


    @Override
    protected void findAllViews(View v) {
        super.findAllViews(v);
        crdNouns = (CardView) v.findViewById(R.id.crdFindNouns);
        nounsProgress = (ProgressBar) v.findViewById(R.id.progress);
        // The adapter receives idMap itself, so later rebuilds of the map followed by
        // notifyDataSetChanged show the new statuses.
        setAdapter(new MyRawContactsAdapter(getActivity(), getListItems(), idMap, R.layout.item_phpnecontact_list, getRecyclerView()));
        getAdapter().setOnListItemClick(this);
        // Set the load-more listener for the adapter.
        getAdapter().setOnLoadMoreListeners(this);
    }

    @Override
    public void onLoadMore() {
        // Pages loader 0 until its pass is done, then loader 1. Once both flags are true, a
        // load-more request does nothing.
        if (!isNounsLoaded) {
            // initLoader on an existing id would hand back that loader's old cursor. Destroying it
            // first forces onCreateLoader to build a new query with the current offset.
            getLoaderManager().destroyLoader(0);
            getLoaderManager().initLoader(0, null, loaderNounsCallbacks);
        } else if (!isOtherLoaded) {
            getLoaderManager().destroyLoader(1);
            getLoaderManager().initLoader(1, null, loaderCallbacks);
        }
    }


    @Override
    public void getListData() {
        // Both passes are marked unfinished before loading restarts, so onLoadMore resumes from
        // loader 0.
        isOtherLoaded = false;
        isNounsLoaded = false;
        readContacts();
    }


    @Override
    public void onRefresh() {
        // Refreshes the follow and invite statuses together with the list, so a pull-to-refresh or
        // search updates both.
        getAllIdStatus();
        super.onRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must stay paired with the unregister in onPause, because unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        getActivity().registerReceiver(syncReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(syncReceiver);
    }

    /**
     * Without READ_CONTACTS, asks for the permission or explains it, and ends the refresh spinner.
     * With the permission, restarts the loader 0 pass from offset 0.
     */
    private void readContacts() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // When no rationale should be shown, the system dialog is requested directly.
            // Otherwise a dialog offers to open the app's settings screen instead of asking again.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS)) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
            } else {
                Utils.showMessageOKCancel(getActivity(), Utils.getRationale(getResources(), Manifest.permission.READ_CONTACTS), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utils.startInstalledAppDetailsActivity(getActivity());
                    }
                });
            }
            // Ends the refresh indicator on both no-permission paths, since no loader will run to
            // end it.
            finishRefresh();
        } else {
            // Offset 0 makes the first finished page clear the current list before adding rows.
            NOUNS_OFFSET = 0;
            getLoaderManager().destroyLoader(0);
            getLoaderManager().initLoader(0, null, loaderNounsCallbacks);

        }
    }

    /**
     * Handles only the first denied permission and then stops looping. A denial with no rationale
     * opens app settings, and a denial with a rationale shows a dialog that asks again. When
     * nothing was denied, the contacts request triggers a sync, shows the progress card and
     * refreshes.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull int[] grantResults) {

        // Assume true.
        boolean permissionsGranted = true;

        // Relies on permissions and grantResults having the same length and order, since each
        // index is read from both arrays.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                permissionsGranted = false;
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission);

                if (!showRationale) {
                    Utils.startInstalledAppDetailsActivity(getActivity());
                } else {
                    Utils.showMessageOKCancel(getActivity(), Utils.getRationale(getResources(), permission), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(getActivity(), permissions, requestCode);
                        }
                    });
                }

                // Only one settings screen or dialog is shown, even if several permissions were
                // denied.
                break;
            }
        }
        if (permissionsGranted) {
            switch (requestCode) {
                case PERMISSIONS_REQUEST_READ_CONTACTS:
                    SyncUtils.triggerRefresh(getActivity());
                    crdNouns.setVisibility(View.VISIBLE);
                    onRefresh();
                    break;
            }
        }
    }

    @Override
    public void onListItemClick(View view, RawContactViewHolder viewHolder, int position, Contact object) {
        switch (view.getId()) {
            case R.id.tv_opration_all: {
                // Type 1 is set during grouping for rows of Constants.ACCOUNT_TYPE accounts. Those
                // rows offer follow, and every other row offers invite.
                if (object.type == 1) {
                    onFollowAll();
                } else {
                    invitePeopleAll();
                }
            }
            break;
            case R.id.tv_inivite: {
                if (object.type == 1) {
                    onFollow(object.sourceId, Constants.FOLLOW, position);
                    // The row is updated before the server answers, by OR-ing the IAMFOLLOWINGHIM bit into the
                    // follow value.
                    getListItems().get(position).setFollow(getListItems().get(position).getFollow() | AppConstants.IAMFOLLOWINGHIM);
                    getAdapter().notifyItemChanged(position);
                } else {
                    invitePeopleApi(object, position);
                    // The INVITEDHIM bit is set before the server answers. notifyItemChanged is left to the
                    // INVITE_SINGLE_PEOPLE response.
                    getListItems().get(position).setFollow(getListItems().get(position).getFollow() | AppConstants.INVITEDHIM);
                }
            }
            break;
            default: {

            }

        }
    }


    /**
     * Posts a getContactsStatus request with the user's token, id and device id. The reply is
     * handled under GETALLIDSTATUS, where it rebuilds idMap and may enable the follow-all and
     * invite-all actions.
     */
    void getAllIdStatus() {
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.app.example/settings10");
        bundle.putString("request_type", "POST");
        JSONObject object = new JSONObject();
        try {
            object.put("method", "getContactsStatus");
            object.put("service_key", NounsApp.getUser().getUserData().getToken());
            object.put("deviceToken", NounsApp.getApp().getDeviceId());
            object.put("userID", NounsApp.getUser().getUserData().getId());
            object.put("deviceID", NounsApp.getApp().getDeviceId());
            bundle.putString("json_req_str", object.toString());
            if (getLoaderManager() != null) {
                // restartLoader drops any request still running under this id, so only the latest
                // status request reaches onLoadFinished.
                getLoaderManager(progressBar).restartLoader(R.id.GETALLIDSTATUS, bundle, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends addRemoveFollowers for one user. The list position and the action travel in the loader
     * bundle, so the reply handler can find and roll back the right row.
     */
    void onFollow(String id, int action, int pos) {
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.app.example/api10");
        bundle.putString("request_type", "POST");

        // Read back from rdata.getBundle() in onLoadFinished as "position" and "arg1".
        bundle.putInt("position", pos);
        bundle.putInt("arg1", action);
        JSONObject object = new JSONObject();
        try {
            object.put("method", "addRemoveFollowers");
            object.put("service_key", NounsApp.getUser().getUserData().getToken());
            object.put("deviceToken", NounsApp.getApp().getDeviceId());
            object.put("userID", NounsApp.getUser().getUserData().getId());
            object.put("followeeID", id);
            object.put("status", action);
            bundle.putString("json_req_str", object.toString());
            if (getLoaderManager() != null) {
                getLoaderManager(progressBar).restartLoader(R.id.ADD_REMOVE_FOLLOWERS, bundle, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts followAllUsers. The reply only shows its message in a toast, and no rows are changed.
     */
    public void onFollowAll() {
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.app.example/users10");
        bundle.putString("request_type", "POST");
        JSONObject object = new JSONObject();
        try {
            object.put("method", "followAllUsers");
            object.put("service_key", NounsApp.getUser().getUserData().getToken());
            object.put("userID", NounsApp.getUser().getUserData().getId());
            object.put("deviceToken", NounsApp.getApp().getDeviceId());
            bundle.putString("json_req_str", object.toString());
            if (getLoaderManager() != null) {
                getLoaderManager(progressBar).restartLoader(R.id.FOLLOW_ALL, bundle, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one inviteContacts request with invite set to all and empty email and mobile. Unlike
     * the other requests, it uses getLoaderManager() with no null check and no progress bar
     * argument.
     */
    public void invitePeopleAll() {
        JSONObject object = new JSONObject();
        try {
            object.put("method", "inviteContacts");
            object.put("service_key", NounsApp.getUser().getUserData().getToken());
            object.put("deviceToken", NounsApp.getApp().getDeviceId());
            object.put("userID", NounsApp.getUser().getUserData().getId());
            object.put("type", "contacts");
            object.put("invite", "all");
            object.put("email", "");
            object.put("mobile", "");
            Bundle args = new Bundle();
            args.putString(NetworkLoader.URL_PARAM, "https://www.app.example/settings10");
            args.putString("request_type", "POST");
            args.putString("json_req_str", object.toString());
            getLoaderManager().restartLoader(R.id.INVITE_PEOPLE, args, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Invites one contact. Its contact value is sent as email or mobile only if the matching
     * validator accepts it, so a value that passes neither check is sent with only the invite
     * field set.
     */
    public void invitePeopleApi(Contact contacts, int pos) {
        JSONObject object = new JSONObject();
        try {
            object.put("method", "inviteContacts");
            object.put("service_key", NounsApp.getUser().getUserData().getToken());
            object.put("deviceToken", NounsApp.getApp().getDeviceId());
            object.put("userID", NounsApp.getUser().getUserData().getId());
            object.put("deviceToken", NounsApp.getApp().getDeviceId());
            object.put("invite", "");
            // Both checks run on the same string, so a value accepted by both validators would be
            // sent under both keys.
            if (Utils.isEmailValid(contacts.contact)) {
                object.put("email", contacts.contact);
            }

            if (Utils.isValidMobile(contacts.contact)) {
                object.put("mobile", contacts.contact);
            }

            Bundle args = new Bundle();
            args.putString(NetworkLoader.URL_PARAM, "https://www.app.example/settings10");
            args.putString("request_type", "POST");
            args.putInt("position", pos);
            args.putString("json_req_str", object.toString());
            getLoaderManager(progressBar).restartLoader(R.id.INVITE_SINGLE_PEOPLE, args, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends each server reply to the branch for its loader id, after the base class has handled
     * it. Replies are parsed with Gson into the model for that request.
     */
    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        // Runs before any parsing, so the base class sees every reply, including null and non-200
        // ones.
        super.onLoadFinished(id, rdata, msg);
        try {
            Gson gson = new Gson();
            if (rdata != null) {
                // Responses other than 200 and null responses are ignored without any message,
                // except that a failed follow request clears the bit set on tap.
                if (rdata.getResponseCode() == 200) {
                    switch (id) {
                        case R.id.ADD_REMOVE_FOLLOWERS: {
                            int pos = rdata.getBundle().getInt("position");
                            int status = rdata.getBundle().getInt("arg1");
                            FollowerModel follwerdata = gson.fromJson(rdata.getServerResponse(), FollowerModel.class);
                            // A nonzero errorCode means the follow failed. For FOLLOW, the bit set
                            // when the row was tapped is cleared with AND-NOT. For example, a
                            // follow value of IAMFOLLOWINGHIM|INVITEDHIM goes back to INVITEDHIM.
                            if (follwerdata.errorCode != 0) {
                                if (status == Constants.FOLLOW) {

                                    getListItems().get(pos).setFollow(getListItems().get(pos).getFollow() & ~AppConstants.IAMFOLLOWINGHIM);

                                } else {
                                    getListItems().get(pos).setFollow(getListItems().get(pos).getFollow() - AppConstants.IAMFOLLOWINGHIM);
                                }
                                getAdapter().notifyItemChanged(pos);
                            }
                            Toast.makeText(getActivity(), follwerdata.errstr, Toast.LENGTH_SHORT).show();
                            break;
                        }
                        case R.id.GETALLIDSTATUS: {
                            StatusWrapper statusWrapper = gson.fromJson(rdata.getServerResponse(), StatusWrapper.class);
                            if (statusWrapper.errorCode == 0) {
                                // The map is emptied only after the reply parses with errorCode 0,
                                // so a failed request keeps the old statuses.
                                idMap.clear();
                                for (int i = 0; i < statusWrapper.getResult().size(); i++) {
                                    // A result without the IAMFOLLOWINGHIM bit that has a user id enables the
                                    // follow-all action. This loop only ever sets the flag to
                                    // true.
                                    if (!AppConstants.checkType(statusWrapper.getResult().get(i).getStatus(), AppConstants.IAMFOLLOWINGHIM)) {

                                        if (statusWrapper.getResult().get(i).getuID() != 0) {
                                            getAdapter().showAllFollow = true;
                                        }
                                    }

                                    // A result without the INVITEDHIM bit and with no user id enables the
                                    // invite-all action. This loop also only ever sets the flag to
                                    // true.
                                    if (!AppConstants.checkType(statusWrapper.getResult().get(i).getStatus(), AppConstants.INVITEDHIM)) {
                                        if (statusWrapper.getResult().get(i).getuID() == 0) {
                                            getAdapter().showAllInvite = true;
                                        }

                                    }
                                    // A later result with the same id replaces an earlier one in
                                    // the map.
                                    idMap.put(statusWrapper.getResult().get(i).getId(), statusWrapper.getResult().get(i));
                                }
                                // Redraws every row so the adapter picks up the rebuilt idMap and
                                // any newly set show-all flags.
                                getAdapter().notifyDataSetChanged();
                            }
                        }
                        break;
                        case R.id.FOLLOW_ALL: {
                            Response model = gson.fromJson(rdata.getServerResponse(), Response.class);
                            Toast.makeText(getActivity(), model.errstr, Toast.LENGTH_SHORT).show();
                        }
                        break;

                        case R.id.INVITE_PEOPLE: {
                            Response model = gson.fromJson(rdata.getServerResponse(), Response.class);
                            Toast.makeText(getActivity(), model.errstr, Toast.LENGTH_SHORT).show();
                        }
                        break;

                        case R.id.INVITE_SINGLE_PEOPLE: {
                            int pos = rdata.getBundle().getInt("position");
                            Response responce = gson.fromJson(rdata.getServerResponse(), Response.class);
                            if (responce.errorCode == 0) {
                                // On success the row's follow value is replaced outright with 5,
                                // not OR-ed like the bit set when the row was tapped. The row is
                                // redrawn whether or not the invite succeeded.
                                getListItems().get(pos).setFollow(5);
                            }
                            Toast.makeText(getActivity(), responce.errstr, Toast.LENGTH_SHORT).show();
                            getAdapter().notifyItemChanged(pos);
                            break;
                        }


                    }
                } else if (id == R.id.ADD_REMOVE_FOLLOWERS) {
                    // The follow request failed, so the bit set on tap is cleared again.
                    int pos = rdata.getBundle().getInt("position");
                    getListItems().get(pos).setFollow(getListItems().get(pos).getFollow() & ~AppConstants.IAMFOLLOWINGHIM);
                    getAdapter().notifyItemChanged(pos);
                }
            }
        } catch (Exception ex) {
            // Any exception while parsing or updating rows, such as a Gson syntax error, is
            // printed and shown to the user as a long toast.
            ex.printStackTrace();
            Toast.makeText(getContext(), ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Loader 0 callbacks: query email and phone rows of Constants.ACCOUNT_TYPE accounts that match
     * the search term, 20 rows at a time from NOUNS_OFFSET. The first page shorter than 20 ends
     * this pass and starts loader 1.
     */
    LoaderManager.LoaderCallbacks<Cursor> loaderNounsCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // A null search term would otherwise build the pattern "%null%". An empty term gives
            // "%%", which matches any non-null email or name.
            if (searchTerm == null) searchTerm = "";
            mSwipeRefreshLayout.setRefreshing(true);
            Uri uri = Data.CONTENT_URI.buildUpon()
                    .appendQueryParameter("distinct", "true")
                    .build();
            String[] projection = new String[]{
                    Data.DATA1,
                    Data._ID,
                    Data.RAW_CONTACT_ID,
                    Data.CONTACT_ID,
                    RawContacts.SOURCE_ID,
                    Data.DISPLAY_NAME,
                    RawContacts.ACCOUNT_NAME,
                    RawContacts.ACCOUNT_TYPE,
                    Data.MIMETYPE,
                    Data.DATA2,
                    Data.DATA3,
                    Data.DATA15,
            };

            // Order matters: the two MIME types fill the two MIMETYPE placeholders, the account
            // type fills the account placeholder, and the same pattern fills both LIKE
            // placeholders.
            String[] selectionArgs = {Email.CONTENT_ITEM_TYPE,
                    Phone.CONTENT_ITEM_TYPE, Constants.ACCOUNT_TYPE, "%" + searchTerm + "%", "%" + searchTerm + "%"};

            // The page size and offset are appended after the sort column in the sort order text,
            // which is how each query is limited to one page.
            return new CursorLoader(getActivity(), uri,
                    projection,
                    "(" + Data.MIMETYPE + " =? OR " + Data.MIMETYPE + " =? )"
                            + " AND " + RawContacts.ACCOUNT_TYPE + " =? " +
                            " AND (" + Email.DATA + " LIKE ? OR " + ContactsContract.Data.DISPLAY_NAME + " LIKE ? )",
                    selectionArgs,
                    RawContacts.DISPLAY_NAME_PRIMARY + " ASC"
                            + " LIMIT " + 20 + " OFFSET " + NOUNS_OFFSET);

        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

            // NOUNS_OFFSET is 0 only for the first page after readContacts, so the list and the
            // grouping state are reset once per refresh, not on every page.
            if (NOUNS_OFFSET == 0) {
                getListItems().clear();
                getAdapter().nounsIndex = 0;
                shouldNouns = false;
                getAdapter().notifyDataSetChanged();
            }
            mSwipeRefreshLayout.setRefreshing(false);

            // Walks the page in display-name order, merging consecutive rows with the same name
            // (case ignored) into the last map. Each time the name changes, the previous group is
            // flushed.
            if (data.getCount() != 0) {
                data.moveToFirst();
                do {
                    Contact contact = new Contact(data);

                    // A row with the same name as the open group joins it. A
                    // Constants.ACCOUNT_TYPE row replaces the group with itself, takes over the
                    // first account type of any entry with the same contact value, and flags the
                    // group for insertion at nounsIndex.
                    if (prevName.equalsIgnoreCase(contact.name)) {
                        if (contact.accountTypes.get(0).equalsIgnoreCase(Constants.ACCOUNT_TYPE)) {
                            contact.type = 1;
                            if (last.get(contact.contact) != null) {
                                contact.accountTypes.add(last.get(contact.contact).accountTypes.get(0));
                            }
                            last.clear();
                            last.put(contact.contact, contact);
                            shouldNouns = true;
                        }

                        // An entry already holding this contact value gains this row's first
                        // account type. Otherwise the row becomes a new entry keyed by its contact
                        // value.
                        if (last.get(contact.contact) != null) {
                            last.get(contact.contact).accountTypes.add(contact.accountTypes.get(0));
                        } else {
                            last.put(contact.contact, contact);
                        }
                    } else {
                        // An empty prevName means this is the first row since a flush at the end
                        // of a page. It opens a new group and resets nounsIndex to 0, so flagged
                        // groups on this page are again inserted from the top.
                        if (prevName.equalsIgnoreCase("")) {
                            prevName = contact.name;
                            last.clear();
                            getAdapter().nounsIndex = 0;
                            if (contact.accountTypes.get(0).equalsIgnoreCase(Constants.ACCOUNT_TYPE)) {
                                contact.type = 1;
                                shouldNouns = true;
                            } else {
                                shouldNouns = false;
                            }
                            last.put(contact.contact, contact);
                        } else {
                            // A new name closes the open group. For example, with rows Ann, Ann,
                            // Bob, the Ann group is flushed when Bob arrives and Bob opens the
                            // next group. A flagged group is inserted at nounsIndex, which then
                            // advances by one, while an unflagged group is appended at the end.
                            prevName = contact.name;
                            if (shouldNouns) {
                                getListItems().addAll(getAdapter().nounsIndex, last.values());
                                getAdapter().nounsIndex++;
                                shouldNouns = false;
                            } else {
                                getListItems().addAll(last.values());
                            }
                            last.clear();
                            if (contact.accountTypes.get(0).equalsIgnoreCase(Constants.ACCOUNT_TYPE)) {
                                contact.type = 1;
                                shouldNouns = true;
                            } else {
                                shouldNouns = false;
                            }
                            last.put(contact.contact, contact);
                        }
                    }
                } while (data.moveToNext());
            }

            // Flushes the group still open when the page ends and clears prevName. A name whose
            // rows are split across two pages therefore becomes two separate groups.
            if (last.size() > 0) {
                if (shouldNouns) {
                    getListItems().addAll(getAdapter().nounsIndex, last.values());
                } else {
                    getListItems().addAll(last.values());
                }
                last.clear();
                prevName = "";
                shouldNouns = false;
            }

            // The inserted range uses the page's row count and starts at NOUNS_OFFSET.
            getAdapter().notifyItemRangeInserted(NOUNS_OFFSET, data.getCount());
            // A full page of 20 may have more rows behind it. For example, 45 matching rows come
            // back as pages of 20, 20 and 5, giving NOUNS_OFFSET values of 20, 40 and 45. The page
            // of 5 switches to loader 1.
            if (data.getCount() == 20) {
                NOUNS_OFFSET += 20;
                isNounsLoaded = false;
                getAdapter().setLoaded();
            } else {
                // On the last page, loader 1 starts at offset 0 right away instead of waiting for
                // a load-more request. setLoaded is left to loader 1's first page.
                NOUNS_OFFSET += data.getCount();
                OFFSET = 0;
                isNounsLoaded = true;
                getLoaderManager().destroyLoader(1);
                getLoaderManager().initLoader(1, null, loaderCallbacks);
            }
            setSuccess();
            // Destroying the loader after each page stops later content changes from redelivering
            // this cursor, and lets the next initLoader run a new query.
            getLoaderManager().destroyLoader(0);

        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };

    @Override
    public void onNewIntent(Intent intent, String query) {
        if (intent != null && Intent.ACTION_SEARCH.equals(intent.getAction())) {
            searchTerm = intent.getStringExtra(SearchManager.QUERY);
        } else {
            searchTerm = query;
        }
        onRefresh();

    }

    /**
     * Loader 1 callbacks: the same query with the account type excluded, ordered by name and then
     * account type, paged by OFFSET. They feed the same grouping state as loader 0, so groups from
     * both passes share nounsIndex and last.
     */
    LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            if (searchTerm == null) searchTerm = "";
            mSwipeRefreshLayout.setRefreshing(true);
            Uri uri = Data.CONTENT_URI.buildUpon()
                    .appendQueryParameter("distinct", "true")
                    .build();
            String[] projection = new String[]{
                    Data.DATA1,
                    Data._ID,
                    Data.RAW_CONTACT_ID,
                    Data.CONTACT_ID,
                    RawContacts.SOURCE_ID,
                    Data.DISPLAY_NAME,
                    RawContacts.ACCOUNT_NAME,
                    RawContacts.ACCOUNT_TYPE,
                    Data.MIMETYPE,
                    Data.DATA2,
                    Data.DATA3,
                    Data.DATA15

            };

            String[] selectionArgs = {Email.CONTENT_ITEM_TYPE,
                    Phone.CONTENT_ITEM_TYPE, Constants.ACCOUNT_TYPE, "%" + searchTerm + "%", "%" + searchTerm + "%"};

            // Sorting by account type after display name keeps rows of one name from different
            // accounts next to each other, which is what the name-based grouping needs.
            return new CursorLoader(getActivity(), uri,
                    projection,
                    "(" + Data.MIMETYPE + " =? OR " + Data.MIMETYPE + " =? )"
                            + " AND " + RawContacts.ACCOUNT_TYPE + " !=? " +
                            " AND (" + Email.DATA + " LIKE ? OR " + ContactsContract.Data.DISPLAY_NAME + " LIKE ? )",
                    selectionArgs,
                    RawContacts.DISPLAY_NAME_PRIMARY + " ASC, "
                            + RawContacts.ACCOUNT_TYPE + " ASC LIMIT " + 20 + " OFFSET " + OFFSET);

        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // Unlike loader 0, this pass never clears the list, because its rows are always added
            // after the rows from loader 0.
            mSwipeRefreshLayout.setRefreshing(false);
            if (data.getCount() != 0) {
                data.moveToFirst();
                do {
                    Contact contact = new Contact(data);

                    // Same grouping steps as loader 0. The query excludes Constants.ACCOUNT_TYPE,
                    // so its rows take these branches only if a stored account type differs from
                    // the constant in case alone.
                    if (prevName.equalsIgnoreCase(contact.name)) {
                        if (contact.accountTypes.get(0).equalsIgnoreCase(Constants.ACCOUNT_TYPE)) {
                            contact.type = 1;
                            if (last.get(contact.contact) != null) {
                                contact.accountTypes.add(last.get(contact.contact).accountTypes.get(0));
                            }
                            last.clear();
                            last.put(contact.contact, contact);
                            shouldNouns = true;
                        }

                        if (last.get(contact.contact) != null) {
                            last.get(contact.contact).accountTypes.add(contact.accountTypes.get(0));
                        } else {
                            last.put(contact.contact, contact);
                        }
                    } else {
                        if (prevName.equalsIgnoreCase("")) {
                            prevName = contact.name;
                            last.clear();
                            getAdapter().nounsIndex = 0;
                            if (contact.accountTypes.get(0).equalsIgnoreCase(Constants.ACCOUNT_TYPE)) {
                                contact.type = 1;
                                shouldNouns = true;
                            } else {
                                shouldNouns = false;
                            }
                            last.put(contact.contact, contact);
                        } else {
                            prevName = contact.name;
                            if (shouldNouns) {
                                getListItems().addAll(getAdapter().nounsIndex, last.values());
                                getAdapter().nounsIndex++;
                                shouldNouns = false;
                            } else {
                                getListItems().addAll(last.values());
                            }
                            last.clear();
                            if (contact.accountTypes.get(0).equalsIgnoreCase(Constants.ACCOUNT_TYPE)) {
                                contact.type = 1;
                                shouldNouns = true;
                            } else {
                                shouldNouns = false;
                            }
                            last.put(contact.contact, contact);
                        }
                    }
                } while (data.moveToNext());
            }

            // Flushes the group still open at the end of this page and resets prevName. As in
            // loader 0, names split across pages are not merged.
            if (last.size() > 0) {
                if (shouldNouns) {
                    getListItems().addAll(getAdapter().nounsIndex, last.values());
                } else {
                    getListItems().addAll(last.values());
                }
                last.clear();
                prevName = "";
                shouldNouns = false;
            }

            getAdapter().notifyItemRangeInserted(NOUNS_OFFSET + OFFSET + 1, data.getCount());
            // A full page of 20 leaves more to load, and OFFSET moves forward by 20. A shorter
            // page ends the pass, and onLoadMore does nothing after that.
            if (data.getCount() == 20) {
                OFFSET += 20;
                isOtherLoaded = false;
            } else {
                isOtherLoaded = true;
            }
            // Called after every page, so the adapter can report load-more again. When
            // isOtherLoaded is true, that report starts nothing.
            getAdapter().setLoaded();
            // Destroyed after each page, so the next onLoadMore runs a new query with the updated
            // OFFSET.
            getLoaderManager().destroyLoader(1);
            setSuccess();
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };

    /**
     * Tracks contact sync progress from broadcasts. The card is shown while updates arrive, the
     * bar follows the progress value, and the list refreshes when progress reaches 100.
     */
    class ContactSyncReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equalsIgnoreCase("com.elvolia.syncadapter.callback")) {
                Bundle bundle = intent.getExtras();
                // progress is read as a percentage, so the log's first figure is the count scaled
                // by it. For example, a count of 40 with progress 50 logs 2000.0/40.
                float progress = bundle.getFloat("progress");
                long count = bundle.getLong("count");
                Log.d("Sync Prog", count * progress + "/" + count + "    " + progress + "%");
                if (crdNouns.getVisibility() != View.VISIBLE)
                    crdNouns.setVisibility(View.VISIBLE);
                // The cast truncates, so a progress of 99.9 shows as 99 on the bar.
                nounsProgress.setProgress((int) progress);
                // Compared as an exact float, so only a value of exactly 100 hides the card and
                // refreshes the list.
                if (progress == 100) {
                    crdNouns.setVisibility(View.GONE);
                    onRefresh();
                }
            }

        }
    }
}
