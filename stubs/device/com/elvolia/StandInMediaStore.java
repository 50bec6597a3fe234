package com.elvolia;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The device's media store, which Robolectric's device lacks: a ContentProvider for the media authority that keeps
 * its rows in an in-memory SQLite table (a few photos in two buckets and one video, whose files it writes in the
 * app's files) and answers a query on the images or the video collection as it is written (its projection, its
 * selection with any GROUP BY it carries, its sort order) by running it on that table, as the device's store does.
 * TestNounsApplication registers it for the start and every test.
 */
public class StandInMediaStore extends ContentProvider {

    private static final UriMatcher COLLECTIONS = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        COLLECTIONS.addURI(MediaStore.AUTHORITY, "external/images/media", FileColumns.MEDIA_TYPE_IMAGE);
        COLLECTIONS.addURI(MediaStore.AUTHORITY, "external/video/media", FileColumns.MEDIA_TYPE_VIDEO);
    }

    /** The last test's store: Robolectric drops a provider without shutting it down, so the next one closes it. */
    private static SQLiteDatabase last;
    private SQLiteDatabase db;
    private int added;

    @Override
    public boolean onCreate() {
        if (last != null) {
            last.close();
        }
        db = last = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, media_type INTEGER, _data TEXT, _display_name TEXT,"
                + " bucket_id INTEGER, bucket_display_name TEXT, date_added INTEGER)");
        try {
            add(FileColumns.MEDIA_TYPE_IMAGE, "DCIM/Camera", "IMG_0101.jpg");
            add(FileColumns.MEDIA_TYPE_VIDEO, "DCIM/Camera", "VID_0102.mp4");
            add(FileColumns.MEDIA_TYPE_IMAGE, "DCIM/Camera", "IMG_0103.jpg");
            add(FileColumns.MEDIA_TYPE_IMAGE, "Pictures/Street Food", "pav_bhaji.jpg");
            add(FileColumns.MEDIA_TYPE_IMAGE, "Pictures/Street Food", "jalebi.jpg");
            add(FileColumns.MEDIA_TYPE_IMAGE, "Pictures/Street Food", "kulfi.jpg");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    /** Writes a photo (a small JPEG) or a video (an MP4 header) in the app's files and adds its row; rows come newest last. */
    private void add(int type, String dir, String name) throws IOException {
        File folder = new File(getContext().getFilesDir(), dir);
        File file = new File(folder, name);
        folder.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            if (type == FileColumns.MEDIA_TYPE_IMAGE) {
                Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
            }
        }
        ContentValues row = new ContentValues();
        row.put(FileColumns.MEDIA_TYPE, type);
        row.put(FileColumns.DATA, file.getAbsolutePath());
        row.put(FileColumns.DISPLAY_NAME, name);
        // as a device numbers a bucket: from its folder's path
        row.put(FileColumns.BUCKET_ID, folder.getAbsolutePath().toLowerCase().hashCode());
        row.put(FileColumns.BUCKET_DISPLAY_NAME, folder.getName());
        row.put(FileColumns.DATE_ADDED, 1700000000L + added++);
        db.insert("files", null, row);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int type = COLLECTIONS.match(uri);
        if (type == UriMatcher.NO_MATCH) {
            return null;
        }
        // the device's way: WHERE (the collection's media type) AND (the selection as written), which lets a
        // selection close its parenthesis and add a GROUP BY
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("files");
        builder.appendWhere(FileColumns.MEDIA_TYPE + " = ?");
        String[] args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
        args[0] = String.valueOf(type);
        if (selectionArgs != null) {
            System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        }
        return builder.query(db, projection, selection, args, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
