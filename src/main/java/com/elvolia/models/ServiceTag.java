package com.elvolia.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A service tag or badge of a food spot. selected is parcelled too.
 */
public class ServiceTag implements Parcelable {
    private int id;
    private String name;
    private String image;
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Null when there is no image; a value containing "http" is returned as is, otherwise the host
     * is prefixed.
     */
    public String getImage() {
        if (image == null || image.equals(""))
            return null;
        if (image.contains("http"))
            return image;
        return "http://www.app.example/" + image;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ServiceTag() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.image);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    protected ServiceTag(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.image = in.readString();
        this.selected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ServiceTag> CREATOR = new Parcelable.Creator<ServiceTag>() {
        @Override
        public ServiceTag createFromParcel(Parcel source) {
            return new ServiceTag(source);
        }

        @Override
        public ServiceTag[] newArray(int size) {
            return new ServiceTag[size];
        }
    };
}
