/*
 * Carries one IPost feed card: text fields, counters, the author and tagged users, images,
 * recommendations, a comment, link details, vendor and rating data, a story video and action, plus
 * public playback state in seek and isPaused. Its SerializedName annotation lets Gson fill
 * addImage from any of three JSON keys. It moves between components as a Parcelable through
 * writeToParcel and the Parcel constructor. The card type lives in typeCode, which setTypeCode and
 * IPost's setCardType both write.
 */
package com.elvolia.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.elvolia.interfaces.IPost;
import com.elvolia.models.user.TinyUser;
import com.elvolia.models.vendor.SmallVendor;

import java.util.ArrayList;

public class Post implements IPost, Parcelable {
    private String time;
    private String title;
    private String type;
    private int comCount;
    private int likeCount;
    private int typeCode;
    private String storyId;
    private int shareCount;
    /**
     * Gson reads any of the keys addImage, likeImage or storyImages into this one field and writes
     * it back under addImage; if a document holds more than one of them, the last one parsed wins.
     */
    @SerializedName(value = "addImage", alternate = {"likeImage", "storyImages"})
    private ArrayList<ImageItem> addImage;
    private ArrayList<Recommendation> recommend;
    private boolean shared;
    private int imgCount;
    public boolean canEdit;
    private String message;
    private TinyUser userData;
    private ArrayList<TinyUser> taggedUsers;
    private Comment postComment;
    private int taggedUserCount;
    private long pID;
    private boolean liked;
    private SmallVendor vendorData;
    private Rating rate;
    private LinkDetails linkDetails;
    /**
     * seek and isPaused are public mutable state that is parcelled along with the content fields,
     * so a copy sent through a Parcel keeps the same values.
     */
    public int seek;
    public boolean isPaused = false;
    private Video storyVideo;
    public StoryAction storyAction;

    public int getTaggedUserCount() {
        return taggedUserCount;
    }

    public void setTaggedUserCount(int taggedUserCount) {
        this.taggedUserCount = taggedUserCount;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public Post() {
        isPaused = false;
    }

    public Video getStoryVideo() {
        return storyVideo;
    }

    public void setStoryVideo(Video storyVideo) {
        this.storyVideo = storyVideo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {

        this.type = type;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that edits it changes this Post.
     */
    public ArrayList<TinyUser> getTaggedUsers() {
        return taggedUsers;
    }

    public void setTaggedUsers(ArrayList<TinyUser> taggedUsers) {
        this.taggedUsers = taggedUsers;
    }

    public LinkDetails getLinkDetails() {
        return linkDetails;
    }

    public void setLinkDetails(LinkDetails linkDetails) {
        this.linkDetails = linkDetails;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public int getImgCount() {
        return imgCount;
    }

    public void setImgCount(int imgCount) {
        this.imgCount = imgCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Comment getPostComment() {
        return postComment;
    }

    public void setPostComment(Comment postComment) {
        this.postComment = postComment;
    }

    public long getpID() {
        return pID;
    }

    public void setpID(long pID) {
        this.pID = pID;
    }

    public ArrayList<ImageItem> getAddImage() {
        return addImage;
    }

    public void setAddImage(ArrayList<ImageItem> addImage) {
        this.addImage = addImage;
    }

    public ArrayList<Recommendation> getRecommend() {
        return recommend;
    }

    public void setRecommend(ArrayList<Recommendation> recommend) {
        this.recommend = recommend;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public TinyUser getUserData() {
        return userData;
    }

    public void setUserData(TinyUser userData) {
        this.userData = userData;
    }

    public Rating getRate() {
        return rate;
    }

    public void setRate(Rating rate) {
        this.rate = rate;
    }

    /**
     * Writes the same typeCode field that setCardType writes and getTypeCode reads.
     */
    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public SmallVendor getVendorData() {
        return vendorData;
    }

    public void setVendorData(SmallVendor vendorData) {
        this.vendorData = vendorData;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getComCount() {
        return comCount;
    }

    public void setComCount(int comCount) {
        this.comCount = comCount;
    }

    @Override
    public int getTypeCode() {
        return typeCode;
    }

    /**
     * Unboxes mCardType into typeCode, so a null argument throws NullPointerException; a value set
     * here replaces one set through setTypeCode, and the other way round.
     */
    @Override
    public void setCardType(Integer mCardType) {
        this.typeCode = mCardType;
    }

    public String getStoryId() {
        return storyId;
    }

    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes here is the contract with the Parcel constructor: no value carries a
     * tag, so the reader must take the same types in the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.time);
        dest.writeString(this.title);
        dest.writeString(this.type);
        dest.writeInt(this.comCount);
        dest.writeInt(this.likeCount);
        dest.writeInt(this.typeCode);
        dest.writeString(this.storyId);
        dest.writeInt(this.imgCount);
        dest.writeLong(this.pID);
        dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
        // shareCount is written after liked and before shared rather than in declaration order,
        // and the constructor reads it from the same slot; reordering only one side breaks every
        // field after it.
        dest.writeInt(this.shareCount);
        dest.writeByte(this.shared ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canEdit ? (byte) 1 : (byte) 0);
        dest.writeString(this.message);
        // writeParcelable records a null marker, so a missing userData, postComment, linkDetails,
        // storyAction, vendorData, rate or storyVideo comes back as null.
        dest.writeParcelable(this.userData, flags);
        dest.writeParcelable(this.postComment, flags);
        dest.writeParcelable(this.linkDetails, flags);
        // A null list is written as a marker and returns as null from createTypedArrayList, while
        // an empty list returns empty.
        dest.writeTypedList(this.addImage);
        dest.writeTypedList(this.taggedUsers);
        dest.writeTypedList(this.recommend);
        dest.writeParcelable(this.storyAction, flags);
        dest.writeParcelable(this.vendorData, flags);
        dest.writeParcelable(this.rate, flags);
        dest.writeInt(this.seek);
        // Booleans take one byte each, 1 for true and 0 for false, and are read back by comparing
        // against 0.
        dest.writeByte(this.isPaused ? (byte)1 : 0);
        dest.writeParcelable(this.storyVideo, flags);
    }

    protected Post(Parcel in) {
        this.time = in.readString();
        this.title = in.readString();
        this.type = in.readString();
        this.comCount = in.readInt();
        this.likeCount = in.readInt();
        this.typeCode = in.readInt();
        this.storyId = in.readString();
        this.imgCount = in.readInt();
        this.pID = in.readLong();
        this.liked = in.readByte() != 0;
        this.shareCount = in.readInt();
        this.shared = in.readByte() != 0;
        this.canEdit = in.readByte() != 0;
        this.message = in.readString();
        // Each readParcelable gets the class loader of the expected type so that the nested object
        // can be recreated.
        this.userData = in.readParcelable(TinyUser.class.getClassLoader());
        this.postComment = in.readParcelable(Comment.class.getClassLoader());
        this.linkDetails = in.readParcelable(LinkDetails.class.getClassLoader());
        this.addImage = in.createTypedArrayList(ImageItem.CREATOR);
        this.taggedUsers = in.createTypedArrayList(TinyUser.CREATOR);
        this.recommend = in.createTypedArrayList(Recommendation.CREATOR);
        // storyAction is read between recommend and vendorData, which matches its slot in
        // writeToParcel.
        this.storyAction =in.readParcelable(StoryAction.class.getClassLoader());
        this.vendorData = in.readParcelable(SmallVendor.class.getClassLoader());
        this.rate = in.readParcelable(Rating.class.getClassLoader());
        this.seek = in.readInt();
        this.isPaused = in.readByte() != 0;
        this.storyVideo  = in.readParcelable(Video.class.getClassLoader());
    }

    public static final Parcelable.Creator<Post> CREATOR = new Parcelable.Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel source) {
            return new Post(source);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };
}
