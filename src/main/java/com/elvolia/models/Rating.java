package com.elvolia.models;

import android.os.Parcel;

/**
 * One user's rating of a food spot: TinyRating's rating (1 to 5 stars here) with a title, a review
 * and the time it was given. The parcel layout is TinyRating's part followed by these fields.
 */
public class Rating extends TinyRating {
    private String title;
    private String review;
    private String time;

    public String getTitle() {
        return title;
    }

    public String getReview() {
        return review;
    }

    public String getTime() {
        return time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        dest.writeString(this.review);
        dest.writeString(this.time);
    }

    public Rating() {
    }

    protected Rating(Parcel in) {
        super(in);
        this.title = in.readString();
        this.review = in.readString();
        this.time = in.readString();
    }

    public static final Creator<Rating> CREATOR = new Creator<Rating>() {
        @Override
        public Rating createFromParcel(Parcel source) {
            return new Rating(source);
        }

        @Override
        public Rating[] newArray(int size) {
            return new Rating[size];
        }
    };
}
