/*
 * Holds five float buckets named _1 to _5, sums them in getTotal, and can be passed as a
 * Parcelable.
 */
package com.elvolia.models;

import android.os.Parcel;
import android.os.Parcelable;

public class RatingGroup implements Parcelable {

    public float _5;
    public float _4;
    public float _3;
    public float _1;
    public float _2;

    /**
     * Adds the five buckets; for example _5 = 3, _4 = 2, _1 = 1 and the other two at 0 give 6.
     */
    public float getTotal() {
        return _5 + _4 + _3 + _1 + _2;
    }

    public RatingGroup() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order _5, _4, _3, _1, _2 must match the read order in the Parcel constructor,
        // because the values carry no names.
        dest.writeFloat(this._5);
        dest.writeFloat(this._4);
        dest.writeFloat(this._3);
        dest.writeFloat(this._1);
        dest.writeFloat(this._2);
    }

    protected RatingGroup(Parcel in) {
        this._5 = in.readFloat();
        this._4 = in.readFloat();
        this._3 = in.readFloat();
        this._1 = in.readFloat();
        this._2 = in.readFloat();
    }

    public static final Parcelable.Creator<RatingGroup> CREATOR = new Parcelable.Creator<RatingGroup>() {
        @Override
        public RatingGroup createFromParcel(Parcel source) {
            return new RatingGroup(source);
        }

        @Override
        public RatingGroup[] newArray(int size) {
            return new RatingGroup[size];
        }
    };
}
