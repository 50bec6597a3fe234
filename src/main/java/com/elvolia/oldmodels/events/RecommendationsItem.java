/*
 * Holds a recommendation's id and dish name and passes them through an Android Parcel as two
 * strings.
 */
package com.elvolia.oldmodels.events;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendationsItem implements Parcelable {


    public String id;
    public String dishName;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is written first and read first; the Parcel constructor relies on this order
        // because a parcel carries no field names.
        dest.writeString(this.id);
        dest.writeString(this.dishName);
    }

    public RecommendationsItem() {
    }

    protected RecommendationsItem(Parcel in) {
        this.id = in.readString();
        this.dishName = in.readString();
    }

    /**
     * Parcel readers look this field up to rebuild instances and arrays of this type.
     */
    public static final Creator<RecommendationsItem> CREATOR = new Creator<RecommendationsItem>() {
        @Override
        public RecommendationsItem createFromParcel(Parcel source) {
            return new RecommendationsItem(source);
        }

        @Override
        public RecommendationsItem[] newArray(int size) {
            return new RecommendationsItem[size];
        }
    };

}
