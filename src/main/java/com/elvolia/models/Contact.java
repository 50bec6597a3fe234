/*
 * Holds one contact row read from an Android Cursor, or just an id and name, plus a follow value
 * kept behind getFollow and setFollow.
 */
package com.elvolia.models;

import android.database.Cursor;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class Contact
{
    public String contact;
    public long id;
    public long rCId;
    public long contactId;
    public String sourceId;
    public String name;
    public int type = 0;
    private int follow = 0;
    public ArrayList<String> accountTypes = new ArrayList<>();
    private ArrayList<String> accountNames = new ArrayList<>();
    private String mimeType;
    private int contactType;
    public String data3;
    private String data15;
    public Bitmap bitmap;

    /**
     * Stores the id in contactId; both account lists stay empty and the other fields keep their
     * defaults.
     */
    public Contact(long id, String name) {
        this.contactId = id;
        this.name = name;
    }

    /**
     * Reads columns by position, so the query must project its twelve columns in exactly this
     * order; columns 0 and 5 must be non-null because replaceAll is called on them.
     */
    public Contact(Cursor cursor) {
        this.contact = cursor.getString(0).replaceAll("\\s", "");
        this.id = cursor.getLong(1);
        this.rCId = cursor.getLong(2);
        this.contactId = cursor.getLong(3);
        this.sourceId = cursor.getString(4);
        // Turns each plus sign into a space, so "a+b" becomes "a b".
        this.name = cursor.getString(5).replaceAll("\\+", " ");
        accountNames.add(cursor.getString(6));
        accountTypes.add(cursor.getString(7));
        mimeType = cursor.getString(8);
        contactType = cursor.getInt(9);
        data3 = cursor.getString(10);
        data15 = cursor.getString(11);
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(final int follow) {
        this.follow = follow;
    }
}
