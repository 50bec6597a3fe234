/*
 * Holds one reason code with its text and a selected flag, and flattens it to an Android Parcel;
 * the Parcel constructor reads the values back in the order writeToParcel wrote them.
 */
package com.elvolia.oldmodels.ratings;

import android.os.Parcel;
import android.os.Parcelable;

public class ReasonCodesItem implements Parcelable {
    public String rcId;
    public String text;
    public boolean selected = false;

    public ReasonCodesItem() {
    }

    /**
     * Reads text before rcId, matching writeToParcel; swapping the order in only one place would
     * put each string into the other field, and selected travels as one byte, 1 or 0.
     */
    protected ReasonCodesItem(Parcel in) {
        this.text = in.readString();
        this.rcId = in.readString();
        this.selected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        dest.writeString(this.rcId);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<ReasonCodesItem> CREATOR = new Parcelable.Creator<ReasonCodesItem>() {
        @Override
        public ReasonCodesItem createFromParcel(Parcel source) {
            return new ReasonCodesItem(source);
        }

        @Override
        public ReasonCodesItem[] newArray(int size) {
            return new ReasonCodesItem[size];
        }
    };
}
