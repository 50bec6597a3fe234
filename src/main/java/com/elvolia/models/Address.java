package com.elvolia.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Address of a food spot: the full text, a landmark and the coordinates, kept as text.
 */
public class Address implements Parcelable {
    private String full;
    private String landMark;
    private String lat;
    private String lng;

    public String getFull() {
        return full;
    }

    public String getLandMark() {
        return landMark;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.full);
        dest.writeString(this.landMark);
        dest.writeString(this.lat);
        dest.writeString(this.lng);
    }

    public Address() {
    }

    protected Address(Parcel in) {
        this.full = in.readString();
        this.landMark = in.readString();
        this.lat = in.readString();
        this.lng = in.readString();
    }

    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
