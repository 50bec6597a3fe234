/*
 * Models a user entry with contact details (email, mobile), follow and invite values, a tag
 * permission, and isSelected and shared flags. The getters turn the image into a full URL and the
 * name into a fallback when it is missing. isEdited compares shared with isSelected to tell
 * whether the selection changed. The class is Parcelable, and writeToParcel and the Parcel
 * constructor handle the fields in the same fixed order.
 */
package com.elvolia.models.user;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactUser implements Parcelable {

    private String name;
    private String uID;
    private String image;
    private String uName;
    private String email;
    private String mobile;

    private int follow;
    private boolean canTag;

    /**
     * isSelected and shared are the pair that isEdited compares; userExist is public but is not
     * part of the parcel.
     */
    public boolean isSelected;
    public boolean userExist;
    public boolean shared;
    private int invite;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getInvite() {
        return invite;
    }

    public void setInvite(int invite) {
        this.invite = invite;
    }


    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }



    /**
     * Returns "" for a null or empty image. Any value that contains "http" anywhere is returned
     * unchanged as already absolute; otherwise the base URL is prefixed, so "u/1.png" becomes the
     * base address followed by u/1.png.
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
     * Falls back to "Unknown" when name is null or empty, so this getter never returns null.
     */
    public String getName() {
        if(name!= null && !name.equals(""))
            return name;
        return "Unknown";
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The id getter and setter read and write the uID field.
     */
    public String getId() {
        return uID;
    }

    public void setId(String id) {
        this.uID = id;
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

    public ContactUser() {

    }
    /**
     * Only image, name and id are set; every other field keeps its Java default (null, 0 or
     * false).
     */
    public ContactUser(String image, String name, String userID) {
        this.image=image;
        this.name=name;
        this.uID=userID;
    }

    /**
     * True when shared and isSelected differ. With shared false and isSelected true it returns
     * true; with both true, or both false, it returns false.
     */
    public boolean isEdited(){
        return (shared != isSelected) ? true : false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must exactly match the reads in ContactUser(Parcel). invite and userExist
        // are not written, so a rebuilt object has them at 0 and false.
        dest.writeString(this.name);
        dest.writeString(this.uID);
        dest.writeString(this.image);
        dest.writeString(this.uName);
        dest.writeString(this.email);
        dest.writeString(this.mobile);
        dest.writeInt(this.follow);
        // Each boolean is stored as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.canTag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.shared ? (byte) 1 : (byte) 0);
    }

    protected ContactUser(Parcel in) {
        this.name = in.readString();
        this.uID = in.readString();
        this.image = in.readString();
        this.uName = in.readString();
        this.email = in.readString();
        this.mobile = in.readString();
        this.follow = in.readInt();
        this.canTag = in.readByte() != 0;
        this.isSelected = in.readByte() != 0;
        this.shared = in.readByte() != 0;
    }

    /**
     * CREATOR is the static field Android looks up to rebuild ContactUser objects and arrays from
     * a Parcel.
     */
    public static final Parcelable.Creator<ContactUser> CREATOR = new Parcelable.Creator<ContactUser>() {
        @Override
        public ContactUser createFromParcel(Parcel source) {
            return new ContactUser(source);
        }

        @Override
        public ContactUser[] newArray(int size) {
            return new ContactUser[size];
        }
    };

}
