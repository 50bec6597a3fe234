/*
 * Compact user model with id, name, image, username, follow value and tag permission, plus the
 * isSelected and shared flags that isEdited compares. Gson fills id from the id or userID key, and
 * follow from the follow or contactStatus key. The getters turn the image into a full URL and a
 * missing name into "Unknown". The class is Parcelable, and writing and reading use the same field
 * order.
 */
package com.elvolia.models.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * tiny user model class
 */
public class TinyUser implements Parcelable {

    private String name;
    @SerializedName(alternate = {"userID"}, value = "id")
    private String id;
    private String image;
    private String uName;

    @SerializedName(alternate ="contactStatus", value="follow")
    private int follow;
    private boolean canTag;
    public boolean isSelected;
    public boolean shared;

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }



    /**
     * Same rule as ContactUser.getImage: "" when the image is null or empty, unchanged if it
     * contains "http", and otherwise prefixed with the base URL.
     */
    public String getImage() {
        if (image!= null && !image.equals("")) {
            if (image.contains("http"))
                return image;
            return "http://www.app.example/" + image;
        }
        return "";
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Returns "Unknown" for a null or empty name, so this getter never returns null.
     */
    public String getName() {
        if(name!= null && !name.equals(""))
            return name;
        return "Unknown";
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }



    public String getUName() {
        return uName;
    }

    public void setUName(String uName) {
        this.uName = uName;
    }

    public boolean isCanTag() {
        return canTag;
    }

    public void setCanTag(boolean canTag) {
        this.canTag = canTag;
    }

    public TinyUser() {

    }

    /**
     * Sets only image, name and id; the userID argument is stored in the id field.
     */
    public TinyUser(String image, String name, String userID) {
        this.image=image;
        this.name=name;
        this.id=userID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match TinyUser(Parcel). shared is not written, so an object rebuilt
        // from a Parcel starts with shared false.
        dest.writeString(this.name);
        dest.writeString(this.id);
        dest.writeString(this.image);
        dest.writeString(this.uName);
        dest.writeInt(this.follow);
        dest.writeByte(this.canTag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    protected TinyUser(Parcel in) {
        this.name = in.readString();
        this.id = in.readString();
        this.image = in.readString();
        this.uName = in.readString();
        this.follow = in.readInt();
        this.canTag = in.readByte() != 0;
        this.isSelected = in.readByte() != 0;
    }

    /**
     * This static CREATOR is what lets readParcelable, as in StoryAction, rebuild TinyUser
     * objects.
     */
    public static final Creator<TinyUser> CREATOR = new Creator<TinyUser>() {
        @Override
        public TinyUser createFromParcel(Parcel source) {
            return new TinyUser(source);
        }

        @Override
        public TinyUser[] newArray(int size) {
            return new TinyUser[size];
        }
    };

    /**
     * Reports whether isSelected differs from shared, like ContactUser.isEdited. After a Parcel
     * round trip shared is false, so the result equals isSelected.
     */
    public boolean isEdited() {
        if(shared!= isSelected)
            return true;
        return false;
    }
}
