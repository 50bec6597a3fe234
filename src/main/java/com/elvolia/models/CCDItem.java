package com.elvolia.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A cuisine, category or dish entry. selected is parcelled too, so a choice survives being passed
 * through a Parcel.
 */
public class CCDItem implements Parcelable {
    private long id;
    private String name;
    private String image;
    private String description;
    private boolean selected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Null when there is no image. A value containing "http" is returned as is; otherwise the host
     * is prefixed, with "thumb/" before the path when a thumbnail is asked for.
     */
    public String getImage(boolean thumb) {
        if (image == null || image.equals(""))
            return null;
        if (image.contains("http"))
            return image;
        return "http://www.app.example/" + (thumb ? "thumb/" : "") + image;
    }

    public String getDescription() {
        return description;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public CCDItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.image);
        dest.writeString(this.description);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    protected CCDItem(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.image = in.readString();
        this.description = in.readString();
        this.selected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<CCDItem> CREATOR = new Parcelable.Creator<CCDItem>() {
        @Override
        public CCDItem createFromParcel(Parcel source) {
            return new CCDItem(source);
        }

        @Override
        public CCDItem[] newArray(int size) {
            return new CCDItem[size];
        }
    };
}
