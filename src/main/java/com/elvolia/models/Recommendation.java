package com.elvolia.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A dish recommended at a food spot: id is the dish id, uCount the number of users recommending
 * it, recommended whether the current user does.
 */
public class Recommendation implements Parcelable {
    private long id;
    private String name;
    private int uCount;
    private boolean recommended;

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

    public int getuCount() {
        return uCount;
    }

    public void setuCount(int uCount) {
        this.uCount = uCount;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    public Recommendation() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.uCount);
        dest.writeByte(this.recommended ? (byte) 1 : (byte) 0);
    }

    protected Recommendation(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.uCount = in.readInt();
        this.recommended = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Recommendation> CREATOR = new Parcelable.Creator<Recommendation>() {
        @Override
        public Recommendation createFromParcel(Parcel source) {
            return new Recommendation(source);
        }

        @Override
        public Recommendation[] newArray(int size) {
            return new Recommendation[size];
        }
    };
}
