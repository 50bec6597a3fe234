// Stand-in for the chat SDK's MobiComConversationService (com.beltabex.mobicomkit), written from
// the app's calls: one-to-one messages of the signed-in user (MobiComUserPreference) are kept in
// SQLite on the device and exchanged with the chat server at /message10 (methods sendMessage and
// getMessages). Outgoing messages are posted by MessageIntentService; sync() fetches new ones.
package com.beltabex.mobicomkit.api.conversation;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.content.LocalBroadcastManager;

import com.beltabex.mobicomkit.api.account.user.MobiComUserPreference;
import com.beltabex.mobicommons.people.contact.Contact;
import com.evmelix.kutils.ServerResponse;
import com.evmelix.kutils.WebUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MobiComConversationService {

    /** Local broadcast sent whenever stored messages change (sent, fetched, pushed, read). */
    public static final String MESSAGES_CHANGED = "com.beltabex.mobicomkit.MESSAGES_CHANGED";
    private static final String SERVER_URL = "https://www.app.example/message10";
    private static final Object SEND_LOCK = new Object();
    private final DbHelper dbHelper;

    private final Context context;
    private final MobiComUserPreference userPreference;

    public MobiComConversationService(Context context) {
        this.context = context.getApplicationContext();
        this.userPreference = MobiComUserPreference.getInstance(context);
        // the store is the app's own database file, opened for this context
        this.dbHelper = new DbHelper(this.context);
    }

    /**
     * Stores the message as sent by the signed-in user to message.getTo() and starts
     * intentServiceClass (MessageIntentService), which posts it to the server.
     */
    public void sendMessage(Message message, Class<?> intentServiceClass) {
        if (message.key == null)
            message.key = UUID.randomUUID().toString();
        if (message.getCreatedAtTime() == null)
            message.setCreatedAtTime(System.currentTimeMillis() + userPreference.getDeviceTimeOffset());
        message.setType(Message.MessageType.OUTBOX.getValue());
        message.setRead(Boolean.TRUE);
        message.sent = false;
        insert(message, message.getTo());
        changed();
        context.startService(new Intent(context, intentServiceClass));
    }

    /** The conversation with one user, oldest first. */
    public List<Message> getMessages(String userId) {
        Cursor cursor = dbHelper.getReadableDatabase().query("message", null,
                "owner = ? AND contactId = ?", new String[]{owner(), userId}, null, null, "createdAt, rowid");
        return toMessages(cursor);
    }

    /** The latest message of each conversation, newest first. */
    public List<Message> getLatestMessagesGroupByPeople() {
        // SQLite takes the other columns of a MAX() aggregate from the row holding the maximum.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
                "SELECT *, MAX(createdAt) FROM message WHERE owner = ? GROUP BY contactId ORDER BY createdAt DESC",
                new String[]{owner()});
        return toMessages(cursor);
    }

    public int getUnreadMessageCountForContact(String userId) {
        return (int) DatabaseUtils.queryNumEntries(dbHelper.getReadableDatabase(), "message",
                "owner = ? AND contactId = ? AND read = 0", new String[]{owner(), userId});
    }

    /** Marks the conversation with userId as read. */
    public void read(String userId) {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        int rows = dbHelper.getWritableDatabase().update("message", values,
                "owner = ? AND contactId = ? AND read = 0", new String[]{owner(), userId});
        if (rows > 0)
            changed();
    }

    /** The stored contact, or one that only has the user id. */
    public Contact getContactById(String userId) {
        Contact contact = new Contact(userId);
        Cursor cursor = dbHelper.getReadableDatabase().query("contact", new String[]{"fullName", "imageURL"},
                "userId = ?", new String[]{userId}, null, null, null);
        if (cursor.moveToFirst()) {
            contact.setFullName(cursor.getString(0));
            contact.setImageURL(cursor.getString(1));
        }
        cursor.close();
        return contact;
    }

    public void saveContact(Contact contact) {
        ContentValues values = new ContentValues();
        values.put("userId", contact.getContactIds());
        values.put("fullName", contact.getFullName());
        values.put("imageURL", contact.getImageURL());
        dbHelper.getWritableDatabase().insertWithOnConflict("contact", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Posts the messages still waiting, then fetches the signed-in user's new messages from the
     * server and stores them. Blocks on the network: call it off the main thread. Returns false
     * when the fetch failed.
     */
    public boolean sync() {
        sendPending();
        String since = "since_" + owner();
        SharedPreferences preferences = context.getSharedPreferences("mobicom_sync", Context.MODE_PRIVATE);
        try {
            JSONObject request = request("getMessages");
            request.put("since", preferences.getLong(since, 0));
            JSONObject reply = post(request);
            if (reply == null)
                return false;
            JSONArray result = reply.optJSONArray("result");
            long latest = preferences.getLong(since, 0);
            boolean added = false;
            for (int i = 0; result != null && i < result.length(); i++) {
                JSONObject item = result.getJSONObject(i);
                added |= store(item);
                latest = Math.max(latest, item.optLong("createdAtTime"));
            }
            preferences.edit().putLong(since, latest).apply();
            if (added)
                changed();
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Stores one message in the server's shape {"from","to","message","createdAtTime","key"}:
     * one from the signed-in user as sent, any other as received and unread. Returns false when it
     * was already stored.
     */
    public boolean storeMessage(JSONObject item) {
        boolean added = store(item);
        if (added)
            changed();
        return added;
    }

    private boolean store(JSONObject item) {
        Message message = new Message();
        message.key = item.optString("key");
        message.sent = true;
        message.setMessage(item.optString("message"));
        message.setCreatedAtTime(item.optLong("createdAtTime"));
        message.setContentType(Message.ContentType.DEFAULT.getValue());
        String from = item.optString("from");
        String contactId;
        if (from.equals(owner())) {
            contactId = item.optString("to");
            message.setType(Message.MessageType.OUTBOX.getValue());
            message.setRead(Boolean.TRUE);
        } else {
            contactId = from;
            message.setType(Message.MessageType.INBOX.getValue());
            message.setRead(Boolean.FALSE);
            saveSenderName(from, item.optString("senderName"), message.getMessage());
        }
        return insert(message, contactId);
    }

    /**
     * The server names a message's sender, and a shared list or food spot carries its sender's
     * name; it names a contact not yet known.
     */
    private void saveSenderName(String userId, String name, String text) {
        try {
            if (name.isEmpty())
                name = new JSONObject(text).optString("senderName");
        } catch (JSONException e) {
            return;
        }
        if (!name.isEmpty() && getContactById(userId).getFullName() == null) {
            Contact contact = new Contact(userId);
            contact.setFullName(name);
            saveContact(contact);
        }
    }

    /** Posts every outgoing message of the signed-in user that the server has not accepted yet. */
    void sendPending() {
        synchronized (SEND_LOCK) {
            Cursor cursor = dbHelper.getReadableDatabase().query("message", null,
                    "owner = ? AND sent = 0", new String[]{owner()}, null, null, "createdAt");
            for (Message message : toMessages(cursor)) {
                try {
                    JSONObject request = request("sendMessage");
                    request.put("to", message.getTo());
                    request.put("message", message.getMessage());
                    request.put("createdAtTime", message.getCreatedAtTime());
                    request.put("key", message.getKey());
                    if (post(request) == null)
                        continue;
                } catch (JSONException e) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("sent", 1);
                dbHelper.getWritableDatabase().update("message", values, "owner = ? AND key = ?",
                        new String[]{owner(), message.getKey()});
                changed();
            }
        }
    }

    private JSONObject request(String method) throws JSONException {
        JSONObject request = new JSONObject();
        request.put("method", method);
        request.put("userID", owner());
        request.put("service_key", userPreference.getToken());
        return request;
    }

    /** The server's reply when it reports success, otherwise null. */
    private JSONObject post(JSONObject request) {
        ServerResponse response = WebUtils.getServerStream(SERVER_URL, request.toString(), "POST");
        if (response.getResponseCode() != 200)
            return null;
        try {
            JSONObject reply = new JSONObject(response.getServerResponse());
            return reply.optInt("success") == 1 && reply.optInt("errorCode", -1) == 0 ? reply : null;
        } catch (JSONException e) {
            return null;
        }
    }

    private boolean insert(Message message, String contactId) {
        ContentValues values = new ContentValues();
        values.put("owner", owner());
        values.put("key", message.key);
        values.put("contactId", contactId);
        values.put("message", message.getMessage());
        values.put("contentType", message.getContentType());
        values.put("type", message.getType());
        values.put("createdAt", message.getCreatedAtTime());
        values.put("read", Boolean.TRUE.equals(message.isRead()) ? 1 : 0);
        values.put("sent", message.sent ? 1 : 0);
        return dbHelper.getWritableDatabase().insertWithOnConflict("message", null, values,
                SQLiteDatabase.CONFLICT_IGNORE) != -1;
    }

    private List<Message> toMessages(Cursor cursor) {
        List<Message> messages = new ArrayList<>();
        while (cursor.moveToNext()) {
            Message message = new Message();
            message.key = cursor.getString(cursor.getColumnIndex("key"));
            message.sent = cursor.getInt(cursor.getColumnIndex("sent")) == 1;
            String contactId = cursor.getString(cursor.getColumnIndex("contactId"));
            message.setTo(contactId);
            message.setContactIds(contactId);
            message.setMessage(cursor.getString(cursor.getColumnIndex("message")));
            message.setContentType(cursor.getShort(cursor.getColumnIndex("contentType")));
            message.setType(cursor.getShort(cursor.getColumnIndex("type")));
            message.setCreatedAtTime(cursor.getLong(cursor.getColumnIndex("createdAt")));
            message.setRead(cursor.getInt(cursor.getColumnIndex("read")) == 1);
            messages.add(message);
        }
        cursor.close();
        return messages;
    }

    /** Rows belong to the user signed in when they were stored; "" before anyone signs in. */
    private String owner() {
        String userId = userPreference.getUserId();
        return userId != null ? userId : "";
    }

    private void changed() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(MESSAGES_CHANGED));
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, "mobicom_messages.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS message (owner TEXT NOT NULL, key TEXT NOT NULL, contactId TEXT, message TEXT, "
                    + "contentType INTEGER, type INTEGER, createdAt INTEGER, read INTEGER, sent INTEGER, "
                    + "PRIMARY KEY (owner, key))");
            db.execSQL("CREATE TABLE IF NOT EXISTS contact (userId TEXT PRIMARY KEY, fullName TEXT, imageURL TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
