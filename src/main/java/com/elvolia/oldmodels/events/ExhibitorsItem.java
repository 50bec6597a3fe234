/*
 * Holds one vendor entry and lets it cross an Android Parcel. writeToParcel writes twelve strings,
 * one int and two lists, and the Parcel constructor reads them back in exactly that order, so the
 * two methods must change together. The nested recommendation and badge items are Parcelable
 * themselves, which is what lets the untyped list calls store them.
 */
package com.elvolia.oldmodels.events;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ExhibitorsItem implements Parcelable {

    public String vendorID;
    public String vendorName;
    public String image;
    public String status;
    public String locationName;
    public String shortAddress;
    public String latitude;
    public String longitude;
    public String globalRating;
    public String popularity;
    public String thumb;
    public String profile;
    public int userExperienceCount;
    public List<RecommendationsItem> recommendations;
    public List<BadgesItem> badges;



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.vendorID);
        dest.writeString(this.vendorName);
        dest.writeString(this.image);
        dest.writeString(this.status);
        dest.writeString(this.locationName);
        dest.writeString(this.shortAddress);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.globalRating);
        dest.writeString(this.popularity);
        dest.writeString(this.thumb);
        dest.writeString(this.profile);
        dest.writeInt(this.userExperienceCount);
        // writeList records each element's class name along with its data, so the matching
        // readList needs a class loader that can find those classes.
        dest.writeList(this.recommendations);
        dest.writeList(this.badges);
    }

    public ExhibitorsItem() {
    }

    protected ExhibitorsItem(Parcel in) {
        this.vendorID = in.readString();
        this.vendorName = in.readString();
        this.image = in.readString();
        this.status = in.readString();
        this.locationName = in.readString();
        this.shortAddress = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.globalRating = in.readString();
        this.popularity = in.readString();
        this.thumb = in.readString();
        this.profile = in.readString();
        this.userExperienceCount = in.readInt();
        // The lists are created first because readList appends into an existing list rather than
        // building one. The class loaders passed in resolve the element class names stored by
        // writeList. A list written as null comes back here as an empty list, not null.
        this.recommendations = new ArrayList<RecommendationsItem>();
        in.readList(this.recommendations, RecommendationsItem.class.getClassLoader());
        this.badges = new ArrayList<BadgesItem>();
        in.readList(this.badges, BadgesItem.class.getClassLoader());
    }

    public static final Creator<ExhibitorsItem> CREATOR = new Creator<ExhibitorsItem>() {
        @Override
        public ExhibitorsItem createFromParcel(Parcel source) {
            return new ExhibitorsItem(source);
        }

        @Override
        public ExhibitorsItem[] newArray(int size) {
            return new ExhibitorsItem[size];
        }
    };

}
