package com.elvolia.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvolia.models.user.TinyUser;
import com.elvolia.models.vendor.TinyVendor;

/**
 * A photo: from the server (id, likes, uploader, vendor, relation to a vendor or story), or built
 * locally from a file path (or the "addMore" placeholder) with ImageItem(String). toString()
 * gives the stored path or URL as it is.
 */
public class ImageItem implements Parcelable {
    private long id;
    private String image;
    private boolean like;
    private int likeCount;
    private String relation;
    private String relationId;
    private TinyUser user;
    private TinyVendor vendor;
    private String time;
    /**
     * Extra images not shown, drawn as a counter on the last tile.
     */
    public int more;
    public boolean isVideoThumbImage;

    public ImageItem(String image) {
        this.image = image;
    }

    public long getId() {
        return id;
    }

    /**
     * "" when there is no image. A value containing "http" is returned as is; otherwise the host
     * is prefixed, with "thumb/" before the path when a thumbnail is asked for.
     */
    public String getImage(boolean thumb) {
        if (image == null || image.equals(""))
            return "";
        if (image.contains("http"))
            return image;
        return "http://www.app.example/" + (thumb ? "thumb/" : "") + image;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getRelation() {
        return relation;
    }

    public String getRelationId() {
        return relationId;
    }

    public TinyUser getUser() {
        return user;
    }

    public TinyVendor getVendor() {
        return vendor;
    }

    public String getTime() {
        return time;
    }

    @Override
    public String toString() {
        return image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.image);
        dest.writeByte(this.like ? (byte) 1 : (byte) 0);
        dest.writeInt(this.likeCount);
        dest.writeString(this.relation);
        dest.writeString(this.relationId);
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.vendor, flags);
        dest.writeString(this.time);
        dest.writeInt(this.more);
        dest.writeByte(this.isVideoThumbImage ? (byte) 1 : (byte) 0);
    }

    protected ImageItem(Parcel in) {
        this.id = in.readLong();
        this.image = in.readString();
        this.like = in.readByte() != 0;
        this.likeCount = in.readInt();
        this.relation = in.readString();
        this.relationId = in.readString();
        this.user = in.readParcelable(TinyUser.class.getClassLoader());
        this.vendor = in.readParcelable(TinyVendor.class.getClassLoader());
        this.time = in.readString();
        this.more = in.readInt();
        this.isVideoThumbImage = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ImageItem> CREATOR = new Parcelable.Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel source) {
            return new ImageItem(source);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
