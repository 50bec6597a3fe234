/*
 * Describes one selectable category with an id, a name, an icon path, two further strings (addReq
 * and urlReq) and a selected flag, and can be passed as a Parcelable with all six fields written
 * and read back in the same order.
 */
package com.elvolia.models;

import android.os.Parcel;
import android.os.Parcelable;

public class FoodSpotType implements Parcelable {
    private int id;
    private String name;
    private String icon;
    private String addReq;
    private String urlReq;
    private boolean selected;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Prepends a fixed server base URL to the stored relative path, which setIcon keeps exactly as
     * given; a null icon yields the base URL followed by the text "null".
     */
    public String getIcon() {
        return "http://www.app.example/" + icon;
    }

    /**
     * Returns the stored icon path unchanged, without the base URL that getIcon adds.
     */
    public String getImage() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAddReq() {
        return addReq;
    }

    public void setAddReq(String addReq) {
        this.addReq = addReq;
    }

    public String getUrlReq() {
        return urlReq;
    }

    public void setUrlReq(String urlReq) {
        this.urlReq = urlReq;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.addReq);
        dest.writeString(this.urlReq);
        // selected is parcelled as well, so a chosen state is kept when the object is passed in a
        // Parcel.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    public FoodSpotType() {
    }

    protected FoodSpotType(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.icon = in.readString();
        this.addReq = in.readString();
        this.urlReq = in.readString();
        this.selected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<FoodSpotType> CREATOR = new Parcelable.Creator<FoodSpotType>() {
        @Override
        public FoodSpotType createFromParcel(Parcel source) {
            return new FoodSpotType(source);
        }

        @Override
        public FoodSpotType[] newArray(int size) {
            return new FoodSpotType[size];
        }
    };
}
