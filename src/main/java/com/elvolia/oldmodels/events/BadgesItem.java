/*
 * Carries one badge's id, name and image string across an Android Parcel, writing the three
 * strings in a fixed order that the Parcel constructor reads back in the same order.
 */
package com.elvolia.oldmodels.events;

import android.os.Parcel;
import android.os.Parcelable;

public class BadgesItem implements Parcelable {

    public String id;
    public String badgeName;
    public String image;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the Parcel constructor; swapping two writes would
        // silently swap the field values when the object is read back.
        dest.writeString(this.id);
        dest.writeString(this.badgeName);
        dest.writeString(this.image);
    }

    public BadgesItem() {
    }

    protected BadgesItem(Parcel in) {
        this.id = in.readString();
        this.badgeName = in.readString();
        this.image = in.readString();
    }

    public static final Creator<BadgesItem> CREATOR = new Creator<BadgesItem>() {
        @Override
        public BadgesItem createFromParcel(Parcel source) {
            return new BadgesItem(source);
        }

        @Override
        public BadgesItem[] newArray(int size) {
            return new BadgesItem[size];
        }
    };

}
