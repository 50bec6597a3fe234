/*
 * Holds one invited user's id, name, image and the isShared int, and moves them across an Android
 * Parcel as three strings followed by one int.
 */
package com.elvolia.oldmodels.events;

import android.os.Parcel;
import android.os.Parcelable;

public class InviteesItem implements Parcelable {

    public String userID;
    public String name;
    public String image;
    public int isShared;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These writes must stay in step with the reads in the Parcel constructor, three strings
        // and then the int; any mismatch shifts every later value.
        dest.writeString(this.userID);
        dest.writeString(this.name);
        dest.writeString(this.image);
        dest.writeInt(this.isShared);
    }

    public InviteesItem() {
    }

    protected InviteesItem(Parcel in) {
        this.userID = in.readString();
        this.name = in.readString();
        this.image = in.readString();
        this.isShared = in.readInt();
    }

    public static final Creator<InviteesItem> CREATOR = new Creator<InviteesItem>() {
        @Override
        public InviteesItem createFromParcel(Parcel source) {
            return new InviteesItem(source);
        }

        @Override
        public InviteesItem[] newArray(int size) {
            return new InviteesItem[size];
        }
    };

}
