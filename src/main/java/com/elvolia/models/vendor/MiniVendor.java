/*
 * Holds a vendor's shortlist and check-in flags, vote and recommendation counts, status, image
 * list and a uID alongside the base fields, with Parcel support. It extends TinyVendor directly
 * rather than the SmallVendor chain, so its uvCount, dvCount, uID and myVote are separate from
 * FullVendor's fields of the same names. The widening constructor fills them only from another
 * MiniVendor. writeToParcel and the Parcel constructor must keep the same field order after the
 * superclass part.
 */
package com.elvolia.models.vendor;

import android.os.Parcel;

import com.elvolia.models.ImageItem;

import java.util.ArrayList;

public class MiniVendor extends TinyVendor {
    private boolean shortlist;
    private int uvCount;
    private int dvCount;
    private long uID;
    private String myVote;
    private int status;

    public boolean isCheckInStatus() {
        return checkInStatus;
    }

    public void setCheckInStatus(boolean checkInStatus) {
        this.checkInStatus = checkInStatus;
    }

    /**
     * Declared after its accessors but copied and parcelled like the other fields, right after
     * status.
     */
    private boolean checkInStatus;
    private int recomCount;
    private int imgCount;
    private int shortlistCount;
    private int checkInCount;

    /**
     * Starts empty. The setter, the copy constructor and the Parcel constructor replace it, and
     * the Parcel constructor sets it to null if null was written.
     */
    private ArrayList<ImageItem> vendorImage = new ArrayList<>();

    public boolean isShortlist() {
        return shortlist;
    }

    public void setShortlist(boolean shortlist) {
        this.shortlist = shortlist;
    }

    public int getUvCount() {
        return uvCount;
    }

    public void setUvCount(int uvCount) {
        this.uvCount = uvCount;
    }

    public int getDvCount() {
        return dvCount;
    }

    public void setDvCount(int dvCount) {
        this.dvCount = dvCount;
    }

    public long getuID() {
        return uID;
    }

    public void setuID(long uID) {
        this.uID = uID;
    }

    public String getMyVote() {
        return myVote;
    }

    public void setMyVote(String myVote) {
        this.myVote = myVote;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRecomCount() {
        return recomCount;
    }

    public void setRecomCount(int recomCount) {
        this.recomCount = recomCount;
    }

    public int getImgCount() {
        return imgCount;
    }

    public void setImgCount(int imgCount) {
        this.imgCount = imgCount;
    }

    public int getShortlistCount() {
        return shortlistCount;
    }

    public void setShortlistCount(int shortlistCount) {
        this.shortlistCount = shortlistCount;
    }

    public int getCheckInCount() {
        return checkInCount;
    }

    public void setCheckInCount(int checkInCount) {
        this.checkInCount = checkInCount;
    }

    /**
     * Returns the live list, so changes the caller makes show up in this object.
     */
    public ArrayList<ImageItem> getVendorImage() {
        return vendorImage;
    }

    public void setVendorImage(ArrayList<ImageItem> vendorImage) {
        this.vendorImage = vendorImage;
    }

    public MiniVendor() {
    }

    /**
     * Reads the superclass part first, then this class's fields in exactly the order writeToParcel
     * writes them; a mismatch shifts every later read.
     */
    protected MiniVendor(Parcel in) {
        super(in);
        this.shortlist = in.readByte() != 0;
        this.uvCount = in.readInt();
        this.dvCount = in.readInt();
        this.uID = in.readLong();
        this.myVote = in.readString();
        this.status = in.readInt();
        this.checkInStatus = in.readByte() != 0;
        this.recomCount = in.readInt();
        this.imgCount = in.readInt();
        this.shortlistCount = in.readInt();
        this.checkInCount = in.readInt();
        this.vendorImage = in.createTypedArrayList(ImageItem.CREATOR);
    }

    public static final Creator<MiniVendor> CREATOR = new Creator<MiniVendor>() {
        @Override
        public MiniVendor createFromParcel(Parcel source) {
            return new MiniVendor(source);
        }

        @Override
        public MiniVendor[] newArray(int size) {
            return new MiniVendor[size];
        }
    };

    /**
     * A SmallVendor, Vendor or FullVendor argument is not a MiniVendor, so only the base part is
     * kept: the counts stay 0, myVote stays null and vendorImage stays empty.
     */
    public MiniVendor(TinyVendor v) {
        super(v);

        if (v instanceof MiniVendor) {
            MiniVendor in = (MiniVendor) v;
            this.shortlist = in.isShortlist();
            this.uvCount = in.getUvCount();
            this.dvCount = in.getDvCount();
            this.uID = in.getuID();
            this.myVote = in.getMyVote();
            this.status = in.getStatus();
            this.recomCount = in.getRecomCount();
            this.imgCount = in.getImgCount();
            this.shortlistCount = in.getShortlistCount();
            this.checkInCount = in.getCheckInCount();
            // The image list is shared with the source, so adding to one adds to both.
            this.vendorImage = in.getVendorImage();
            this.checkInStatus = in.isCheckInStatus();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.shortlist ? (byte) 1 : (byte) 0);
        dest.writeInt(this.uvCount);
        dest.writeInt(this.dvCount);
        dest.writeLong(this.uID);
        dest.writeString(this.myVote);
        dest.writeInt(this.status);
        // Uses the same 1/0 encoding as shortlist and is read back as true for any nonzero byte.
        dest.writeByte(!checkInStatus ? (byte) 0 : (byte) 1);
        dest.writeInt(this.recomCount);
        dest.writeInt(this.imgCount);
        dest.writeInt(this.shortlistCount);
        dest.writeInt(this.checkInCount);
        // A null list is recorded as null and comes back as null from createTypedArrayList.
        dest.writeTypedList(this.vendorImage);
    }
}
