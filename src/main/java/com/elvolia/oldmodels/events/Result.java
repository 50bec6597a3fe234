/*
 * Holds the full details of one event, with its invitees and exhibitors, and carries it across an
 * Android Parcel. writeToParcel and the Parcel constructor walk the same eighteen fields in the
 * same order. The two nested lists use the typed-list calls, which depend on each element class's
 * CREATOR rather than on stored class names.
 */
package com.elvolia.oldmodels.events;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Result implements Parcelable {


    public String eventID;
    public String eventName;
    public String userID;
    public String userImage;
    public String userName;
    public String description;
    public String locationName;
    public String shortAddress;
    public String city;
    public String country;
    public String image;
    public String from;
    public String to;
    public List<InviteesItem> invitees;
    /**
     * The count travels as its own int and is not computed from the invitees list anywhere in this
     * class.
     */
    public int inviteesCount;
    public List<ExhibitorsItem> exhibitors;
    public int exhibitorsCount;
    public String visibility;

    public Result() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.eventID);
        dest.writeString(this.eventName);
        dest.writeString(this.userID);
        dest.writeString(this.userImage);
        dest.writeString(this.userName);
        dest.writeString(this.description);
        dest.writeString(this.locationName);
        dest.writeString(this.shortAddress);
        dest.writeString(this.city);
        dest.writeString(this.country);
        dest.writeString(this.image);
        dest.writeString(this.from);
        dest.writeString(this.to);
        // writeTypedList writes the element count and then each item's own fields without a class
        // name, so the reader has to supply InviteesItem.CREATOR. A null list is written as a
        // marker that reads back as null.
        dest.writeTypedList(this.invitees);
        dest.writeInt(this.inviteesCount);
        dest.writeTypedList(this.exhibitors);
        dest.writeInt(this.exhibitorsCount);
        dest.writeString(this.visibility);
    }

    protected Result(Parcel in) {
        this.eventID = in.readString();
        this.eventName = in.readString();
        this.userID = in.readString();
        this.userImage = in.readString();
        this.userName = in.readString();
        this.description = in.readString();
        this.locationName = in.readString();
        this.shortAddress = in.readString();
        this.city = in.readString();
        this.country = in.readString();
        this.image = in.readString();
        this.from = in.readString();
        this.to = in.readString();
        // createTypedArrayList builds a new ArrayList from the matching CREATOR, unlike the
        // readList calls in ExhibitorsItem, which fill a list created beforehand.
        this.invitees = in.createTypedArrayList(InviteesItem.CREATOR);
        this.inviteesCount = in.readInt();
        this.exhibitors = in.createTypedArrayList(ExhibitorsItem.CREATOR);
        this.exhibitorsCount = in.readInt();
        this.visibility = in.readString();
    }

    public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
        @Override
        public Result createFromParcel(Parcel source) {
            return new Result(source);
        }

        @Override
        public Result[] newArray(int size) {
            return new Result[size];
        }
    };

}
