/*
 * Parcelable user entry; when reading JSON, Gson takes the follow flag from either an isFollowing
 * key or an isFollowingExist key. writeToParcel and the protected Parcel constructor must list the
 * fields in the same order, since a Parcel is read back by position. CREATOR builds instances
 * through that constructor.
 */
package com.elvolia.oldmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VisibleUsers implements Parcelable {
    public int userID;
    public String name;
    public String image;
    public int isShared;
    public String userName;
    public String locationName;
    public boolean isSelected;

    @SerializedName(value = "isFollowing", alternate = {"isFollowingExist"})
    public boolean isFollowing;

    public boolean canTag;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.userID);
        dest.writeString(this.name);
        dest.writeString(this.image);
        dest.writeInt(this.isShared);
        dest.writeString(this.userName);
        dest.writeString(this.locationName);
        // Each boolean is written as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFollowing ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canTag ? (byte) 1 : (byte) 0);
    }

    /**
     * Leaves every field at its Java default: zero, null or false.
     */
    public VisibleUsers() {
    }

    protected VisibleUsers(Parcel in) {
        this.userID = in.readInt();
        this.name = in.readString();
        this.image = in.readString();
        this.isShared = in.readInt();
        this.userName = in.readString();
        this.locationName = in.readString();
        // Any nonzero byte reads back as true, which matches the 1 or 0 written by writeToParcel.
        this.isSelected = in.readByte() != 0;
        this.isFollowing = in.readByte() != 0;
        this.canTag = in.readByte() != 0;
    }

    public static final Parcelable.Creator<VisibleUsers> CREATOR = new Parcelable.Creator<VisibleUsers>() {
        @Override
        public VisibleUsers createFromParcel(Parcel source) {
            return new VisibleUsers(source);
        }

        @Override
        public VisibleUsers[] newArray(int size) {
            return new VisibleUsers[size];
        }
    };
}
