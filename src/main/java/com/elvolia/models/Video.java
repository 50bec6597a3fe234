package com.elvolia.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A story video: video is the video URL, videoGif its animated preview.
 */
public class Video implements Parcelable {
    private String video;
    private String videoGif;

    public String getVideo() {
        return video;
    }

    public String getVideoGif() {
        return videoGif;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.video);
        dest.writeString(this.videoGif);
    }

    public Video() {
    }

    protected Video(Parcel in) {
        this.video = in.readString();
        this.videoGif = in.readString();
    }

    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel source) {
            return new Video(source);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
