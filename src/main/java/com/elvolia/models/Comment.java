package com.elvolia.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvolia.models.user.TinyUser;

/**
 * One comment on a post, with its author in userData.
 */
public class Comment implements Parcelable {
    private String id;
    private TinyUser userData;
    private String comment;
    private String time;

    public Comment(TinyUser userData, String comment) {
        this.userData = userData;
        this.comment = comment;
    }

    public String getId() {
        return id;
    }

    public TinyUser getUserData() {
        return userData;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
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
        dest.writeString(this.id);
        dest.writeParcelable(this.userData, flags);
        dest.writeString(this.comment);
        dest.writeString(this.time);
    }

    protected Comment(Parcel in) {
        this.id = in.readString();
        this.userData = in.readParcelable(TinyUser.class.getClassLoader());
        this.comment = in.readString();
        this.time = in.readString();
    }

    public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
