/*
 * Holds one matched span as an int length and an int offset and passes them through an Android
 * Parcel. The class is package-private, so only code in the map package can use it directly.
 */
package com.elvolia.oldmodels.map;

import android.os.Parcel;
import android.os.Parcelable;

class MatchedSubstringsItem implements Parcelable {

    public int length;
    public int offset;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Length goes first and offset second, which is the order the Parcel constructor reads
        // them in.
        dest.writeInt(this.length);
        dest.writeInt(this.offset);
    }

    public MatchedSubstringsItem() {
    }

    protected MatchedSubstringsItem(Parcel in) {
        this.length = in.readInt();
        this.offset = in.readInt();
    }

    public static final Creator<MatchedSubstringsItem> CREATOR = new Creator<MatchedSubstringsItem>() {
        @Override
        public MatchedSubstringsItem createFromParcel(Parcel source) {
            return new MatchedSubstringsItem(source);
        }

        @Override
        public MatchedSubstringsItem[] newArray(int size) {
            return new MatchedSubstringsItem[size];
        }
    };
}
