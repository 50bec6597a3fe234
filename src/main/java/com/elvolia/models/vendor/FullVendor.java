/*
 * Holds the complete record for one vendor, adding location text, phone numbers, opening times,
 * images, rating, vote and visit state on top of the fields inherited through Vendor and
 * SmallVendor. An instance starts empty, is widened from a lighter vendor whose inherited fields
 * the superclass constructors copy, or is rebuilt from a Parcel. writeToParcel and the Parcel
 * constructor each handle the superclass part first and then this class's fields in one fixed
 * order, so they must change together or every later field is read from the wrong position.
 */
package com.elvolia.models.vendor;

import android.os.Parcel;

import com.elvolia.models.DayTimeItem;
import com.elvolia.models.ImageItem;
import com.elvolia.models.Rating;

import java.util.ArrayList;
import java.util.LinkedList;

public class FullVendor extends Vendor {
    private long uID;
    /**
     * These start as empty strings, but the setters and the Parcel constructor can store null in
     * them.
     */
    private String url = "", landmark = "", address = "", about = "";
    private ArrayList<ImageItem> vendorImage = new ArrayList<>();
    /**
     * Null after the no-argument and TinyVendor constructors.
     */
    private LinkedList<DayTimeItem> dayTime;
    private ArrayList<String> phone;
    private int imgCount, totalVote, addToList;
    private Rating userRating;
    /**
     * canEdit, isVisitExist, uvCount, dvCount and myVote are public and set directly by callers,
     * and all of them are carried through the Parcel.
     */
    public boolean canEdit, isVisitExist = false;
    public int uvCount, dvCount;
    public String myVote;

    public Rating getUserRating() {
        return userRating;
    }

    public void setUserRating(Rating userRating) {
        this.userRating = userRating;
    }

    public ArrayList<ImageItem> getVendorImage() {
        return vendorImage;
    }

    public int getTotalVote() {
        return totalVote;
    }

    public void setTotalVote(int totalVote) {
        this.totalVote = totalVote;
    }

    public int getImgCount() {
        return imgCount;
    }

    public void setImgCount(int imgCount) {
        this.imgCount = imgCount;
    }

    public long getuID() {
        return uID;
    }

    public void setuID(long uID) {
        this.uID = uID;
    }

    /**
     * Appends a line break to a non-empty address and returns an empty string for null or empty,
     * so "Block A" becomes "Block A\n" while "" stays "".
     */
    public String getAddress() {
        return (address != null && !address.equals("") ? address + "\n" : "");
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAbout() {
        return about;
    }

    public ArrayList<String> getPhone() {
        return phone;
    }

    public void setPhone(ArrayList<String> phone) {
        this.phone = phone;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public LinkedList<DayTimeItem> getDayTime() {
        return dayTime;
    }

    public void setDayTime(LinkedList<DayTimeItem> dayTime) {
        this.dayTime = dayTime;
    }

    public void setVendorImage(ArrayList<ImageItem> vendorImage) {
        this.vendorImage = vendorImage;
    }

    public int getAddToList() {
        return addToList;
    }

    public void setAddToList(int addToList) {
        this.addToList = addToList;
    }

    public boolean isVisitExist() {
        return isVisitExist;
    }

    public void setVisitExist(boolean visitExist) {
        isVisitExist = visitExist;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public FullVendor() {

    }

    /**
     * The superclass constructors copy whatever inherited fields the argument has. This class's
     * own fields keep their defaults, so the text fields are empty and phone and dayTime are null.
     */
    public FullVendor(TinyVendor in) {
        super(in);
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.url);
        dest.writeString(this.landmark);
        dest.writeString(this.address);
        dest.writeLong(this.uID);
        dest.writeString(this.about);
        dest.writeByte(this.canEdit ? (byte) 1 : (byte) 0);
        dest.writeInt(this.uvCount);
        dest.writeInt(this.dvCount);
        dest.writeByte(!isVisitExist ? (byte) 0 : (byte) 1);
        dest.writeString(this.myVote);
        dest.writeInt(this.imgCount);
        dest.writeInt(this.totalVote);
        dest.writeInt(this.addToList);
        // dayTime is not written. A null image or phone list is recorded as null and reads back as
        // null.
        dest.writeTypedList(this.vendorImage);
        dest.writeStringList(this.phone);
        dest.writeParcelable(this.userRating, flags);
    }

    protected FullVendor(Parcel in) {
        super(in);
        this.url = in.readString();
        this.landmark = in.readString();
        this.address = in.readString();
        this.uID = in.readLong();
        this.about = in.readString();
        this.canEdit = in.readByte() != 0;
        this.uvCount = in.readInt();
        this.dvCount = in.readInt();
        this.isVisitExist = (in.readByte() != 0);
        this.myVote = in.readString();
        this.imgCount = in.readInt();
        this.totalVote = in.readInt();
        this.addToList = in.readInt();
        // dayTime has no slot in the Parcel, so it is reset to a new empty list and its entries do
        // not survive the round trip.
        this.dayTime = new LinkedList<>();

        this.vendorImage = in.createTypedArrayList(ImageItem.CREATOR);
        this.phone = in.createStringArrayList();
        this.userRating = in.readParcelable(Rating.class.getClassLoader());
    }

    public static final Creator<FullVendor> CREATOR = new Creator<FullVendor>() {
        @Override
        public FullVendor createFromParcel(Parcel source) {
            return new FullVendor(source);
        }

        @Override
        public FullVendor[] newArray(int size) {
            return new FullVendor[size];
        }
    };
}
