package com.elvolia.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Average rating of a food spot and the number of ratings it is made of.
 */
public class TinyRating implements Parcelable {
    private float rating;
    private int count;

    public float getRating() {
        return rating;
    }

    public int getCount() {
        return count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.rating);
        dest.writeInt(this.count);
    }

    public TinyRating() {
    }

    protected TinyRating(Parcel in) {
        this.rating = in.readFloat();
        this.count = in.readInt();
    }

    public static final Parcelable.Creator<TinyRating> CREATOR = new Parcelable.Creator<TinyRating>() {
        @Override
        public TinyRating createFromParcel(Parcel source) {
            return new TinyRating(source);
        }

        @Override
        public TinyRating[] newArray(int size) {
            return new TinyRating[size];
        }
    };
}
