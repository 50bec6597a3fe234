package com.elvolia.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The basic part of a curated list: id, name, type (0 shortlist, 1 favourites, 2 visited,
 * 3 discovered, 5 custom), rights (1 private, 2 public, 3 shared) and cover image. CuratedListItem
 * extends it and parcels its own fields after these.
 */
public class TinyCuratedListItem implements Parcelable {
    private int listID;
    private String name;
    private int type;
    private int rights;
    private String listImg;
    protected boolean isChecked;

    public int getListID() {
        return listID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRights() {
        return rights;
    }

    /**
     * "" when the list has no cover. A value containing "http" is returned as is; otherwise the
     * host is prefixed, with "thumb/" before the path when a thumbnail is asked for.
     */
    public String getListImg(boolean thumb) {
        if (listImg == null || listImg.equals(""))
            return "";
        if (listImg.contains("http"))
            return listImg;
        return "http://www.app.example/" + (thumb ? "thumb/" : "") + listImg;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public TinyCuratedListItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.listID);
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeInt(this.rights);
        dest.writeString(this.listImg);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
    }

    protected TinyCuratedListItem(Parcel in) {
        this.listID = in.readInt();
        this.name = in.readString();
        this.type = in.readInt();
        this.rights = in.readInt();
        this.listImg = in.readString();
        this.isChecked = in.readByte() != 0;
    }
}
