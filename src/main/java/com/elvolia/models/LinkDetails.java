package com.elvolia.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Preview of a link shared in a story: the page's url, title, description and image.
 */
public class LinkDetails implements Parcelable {
    private String url;
    private String title;
    private String desc;
    private String image;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.image);
    }

    public LinkDetails() {
    }

    protected LinkDetails(Parcel in) {
        this.url = in.readString();
        this.title = in.readString();
        this.desc = in.readString();
        this.image = in.readString();
    }

    public static final Parcelable.Creator<LinkDetails> CREATOR = new Parcelable.Creator<LinkDetails>() {
        @Override
        public LinkDetails createFromParcel(Parcel source) {
            return new LinkDetails(source);
        }

        @Override
        public LinkDetails[] newArray(int size) {
            return new LinkDetails[size];
        }
    };
}
