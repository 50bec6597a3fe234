package com.elvolia.syncadapter;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import com.evmelix.kutils.ServerResponse;
import com.evmelix.kutils.WebUtils;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.models.responcewraper.ContactUserWrapper;
import com.elvolia.models.user.ContactUser;
import com.elvolia.util.Constants;
import com.elvolia.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Uploads the phone's numbers and e-mail addresses (saveContacts) and keeps one raw contact under
 * the app's account for every contact the server says is a user, its SOURCE_ID being the user id.
 * Progress (0 to 100, with the number of contacts read) is broadcast as
 * "com.elvolia.syncadapter.callback".
 */
public class ContactsSyncAdapter extends AbstractThreadedSyncAdapter {

    public static final String ACTION_CALLBACK = "com.elvolia.syncadapter.callback";
    private static final String TAG = "ContactsSyncAdapter";

    public ContactsSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        if (NounsApp.isGuestUser())
            return;
        try {
            JSONArray contacts = readContacts(provider);
            publishProgress(0, contacts.length());

            JSONObject object = new JSONObject();
            object.put("method", Constants.SAVE_CONTACTS);
            object.put("service_key", NounsApp.getUser().getUserData().getToken());
            object.put("deviceToken", NounsApp.getApp().getDeviceId());
            object.put("userID", NounsApp.getUser().getUserData().getId());
            object.put("deviceID", NounsApp.getApp().getDeviceId());
            object.put("contacts", contacts);
            ServerResponse response = WebUtils.getServerStream(Constants.URLS.SETTINGS, object.toString(), "POST");
            if (response.getResponseCode() != 200) {
                syncResult.stats.numIoExceptions++;
                return;
            }
            publishProgress(50, contacts.length());

            ContactUserWrapper wrapper = new Gson().fromJson(response.getServerResponse(), ContactUserWrapper.class);
            if (wrapper.errorCode != 0 || wrapper.userData == null) {
                publishProgress(100, contacts.length());
                return;
            }
            writeUsers(account, provider, wrapper.userData);
            publishProgress(100, contacts.length());
        } catch (Exception e) {
            Log.e(TAG, "sync failed", e);
            syncResult.stats.numParseExceptions++;
        }
    }

    /**
     * Every phone number and e-mail address not already under the app's account, as
     * {id, name, contact}.
     */
    private JSONArray readContacts(ContentProviderClient provider) throws Exception {
        JSONArray contacts = new JSONArray();
        Cursor cursor = provider.query(Data.CONTENT_URI,
                new String[]{Data._ID, Data.DISPLAY_NAME, Data.DATA1},
                "(" + Data.MIMETYPE + " =? OR " + Data.MIMETYPE + " =? ) AND (" + RawContacts.ACCOUNT_TYPE + " IS NULL OR "
                        + RawContacts.ACCOUNT_TYPE + " !=? )",
                new String[]{Phone.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE, Constants.ACCOUNT_TYPE}, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    if (cursor.getString(2) == null)
                        continue;
                    JSONObject contact = new JSONObject();
                    contact.put("id", cursor.getLong(0));
                    contact.put("name", cursor.getString(1) == null ? "" : cursor.getString(1));
                    contact.put("contact", cursor.getString(2).replaceAll("\\s", ""));
                    contacts.put(contact);
                }
            } finally {
                cursor.close();
            }
        }
        return contacts;
    }

    /**
     * Replaces the app account's raw contacts with one per user.
     */
    private void writeUsers(Account account, ContentProviderClient provider, ArrayList<ContactUser> users) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newDelete(asSyncAdapter(RawContacts.CONTENT_URI))
                .withSelection(RawContacts.ACCOUNT_NAME + " =? AND " + RawContacts.ACCOUNT_TYPE + " =? ",
                        new String[]{account.name, account.type})
                .build());
        for (ContactUser user : users) {
            if (!user.userExist && (user.getId() == null || user.getId().equals("0") || user.getId().equals("")))
                continue;
            int back = ops.size();
            ops.add(ContentProviderOperation.newInsert(asSyncAdapter(RawContacts.CONTENT_URI))
                    .withValue(RawContacts.ACCOUNT_NAME, account.name)
                    .withValue(RawContacts.ACCOUNT_TYPE, account.type)
                    .withValue(RawContacts.SOURCE_ID, user.getId())
                    .build());
            ops.add(ContentProviderOperation.newInsert(asSyncAdapter(Data.CONTENT_URI))
                    .withValueBackReference(Data.RAW_CONTACT_ID, back)
                    .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(StructuredName.DISPLAY_NAME, user.getName())
                    .build());
            if (user.getMobile() != null && Utils.isValidMobile(user.getMobile())) {
                ops.add(ContentProviderOperation.newInsert(asSyncAdapter(Data.CONTENT_URI))
                        .withValueBackReference(Data.RAW_CONTACT_ID, back)
                        .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                        .withValue(Phone.NUMBER, user.getMobile())
                        .withValue(Phone.TYPE, Phone.TYPE_MOBILE)
                        .build());
            }
            if (user.getEmail() != null && Utils.isEmailValid(user.getEmail())) {
                ops.add(ContentProviderOperation.newInsert(asSyncAdapter(Data.CONTENT_URI))
                        .withValueBackReference(Data.RAW_CONTACT_ID, back)
                        .withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
                        .withValue(Email.ADDRESS, user.getEmail())
                        .withValue(Email.TYPE, Email.TYPE_OTHER)
                        .build());
            }
        }
        provider.applyBatch(ops);
    }

    private static Uri asSyncAdapter(Uri uri) {
        return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
    }

    private void publishProgress(float progress, long count) {
        Intent intent = new Intent(ACTION_CALLBACK);
        intent.putExtra("progress", progress);
        intent.putExtra("count", count);
        getContext().sendBroadcast(intent);
    }
}
