package com.elvolia;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The device's contacts store (the contacts authority), which Robolectric lacks: raw contacts and their data rows
 * in an in-memory SQLite database. It answers queries of RawContacts and of Data (each row with its raw contact's
 * account and its contact's name), inserts, deletes (a raw contact's data rows go with it) and batches, whose back
 * references ContentProvider's applyBatch resolves. Installed by TestNounsApplication for the start and every test.
 */
public class ContactsStore extends ContentProvider {

    /** One store at a time: each test's new one closes the last. */
    private static SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        if (db != null) db.close();
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT, sourceid TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT)");
        db.execSQL("CREATE TRIGGER raw_contact_gone AFTER DELETE ON raw_contacts BEGIN DELETE FROM data WHERE raw_contact_id = OLD._id; END");
        db.execSQL("CREATE VIEW data_view AS SELECT data.*, account_name, account_type, sourceid, (SELECT n.data1 FROM data n"
                + " WHERE n.raw_contact_id = data.raw_contact_id AND n.mimetype = '" + StructuredName.CONTENT_ITEM_TYPE + "') AS display_name"
                + " FROM data JOIN raw_contacts ON raw_contacts._id = data.raw_contact_id");
        return true;
    }

    /** raw_contacts or data, as the URI's first segment names them. */
    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri).equals("data") ? "data_view" : table(uri);
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insertOrThrow(table(uri), null, values);
        return ContentUris.withAppendedId(Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, table(uri)), id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** Puts a contact in the phone book as the phone's contacts app does: a raw contact of no account, its name and its numbers or addresses. */
    public static void add(String name, String... phonesOrEmails) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_TYPE, null).build());
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, name).build());
        for (String c : phonesOrEmails) {
            ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, c.contains("@") ? Email.CONTENT_ITEM_TYPE : Phone.CONTENT_ITEM_TYPE)
                    .withValue(Data.DATA1, c).build());
        }
        RuntimeEnvironment.getApplication().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
    }
}
