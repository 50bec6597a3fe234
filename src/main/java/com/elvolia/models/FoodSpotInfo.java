/*
 * Bundles phone numbers, cuisines, a category, an address, a list of DayTimeItem entries, email,
 * url, an about text, badges, tags and a canEdit flag. It is a plain bean filled and read through
 * setters and getters, and it can be passed as a Parcelable, with writeToParcel and the Parcel
 * constructor walking the fields in one fixed order.
 */
package com.elvolia.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedList;

public class FoodSpotInfo implements Parcelable {
    private ArrayList<String> phone;
    private ArrayList<CCDItem> cuisines;
    private FoodSpotType category;
    private Address address;
    private LinkedList<DayTimeItem> dayTime;
    /**
     * email and url start as empty strings only for a bean built with the no-argument constructor;
     * the Parcel constructor replaces them with whatever was written, null included.
     */
    private String email = "";
    private String url = "";
    public boolean canEdit;
    private String about;
    private ArrayList<ServiceTag> badges;
    private ArrayList<ServiceTag> tags;

    public FoodSpotInfo() {
    }

    /**
     * The badges field is exposed under the accessor names getBadeges and setBadeges.
     */
    public ArrayList<ServiceTag> getBadeges() {
        return badges;
    }

    public void setBadeges(ArrayList<ServiceTag> badeges) {
        this.badges = badeges;
    }

    public ArrayList<ServiceTag> getTags() {
        return tags;
    }

    public void setTags(ArrayList<ServiceTag> tags) {
        this.tags = tags;
    }

    public ArrayList<String> getPhone() {
        return phone;
    }

    public void setPhone(ArrayList<String> phone) {
        this.phone = phone;
    }

    public ArrayList<CCDItem> getCuisines() {
        return cuisines;
    }

    public void setCuisines(ArrayList<CCDItem> cuisines) {
        this.cuisines = cuisines;
    }

    /**
     * getType and setType are the accessors for the category field.
     */
    public FoodSpotType getType() {
        return category;
    }

    public void setType(FoodSpotType type) {
        this.category = type;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public LinkedList<DayTimeItem> getDayTime() {
        return dayTime;
    }

    public void setDayTime(LinkedList<DayTimeItem> dayTime) {
        this.dayTime = dayTime;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public boolean isCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public String getAbout() {
        return about;

    }

    public void setAbout(String about) {
        this.about = about;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each write here has a read at the same position in the Parcel constructor; adding, removing
     * or reordering a field on one side only shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeStringList and writeTypedList record a null list with a marker, so unset phone,
        // cuisines, badges and tags come back as null rather than empty.
        dest.writeStringList(this.phone);
        dest.writeTypedList(this.cuisines);
        dest.writeParcelable(this.category, flags);
        dest.writeParcelable(this.address, flags);
        // readList fills a list supplied by the caller instead of returning one, so this presence
        // byte tells the reader whether to create the LinkedList; a null dayTime therefore stays
        // null instead of turning into an empty list.
        dest.writeByte(this.dayTime != null ? (byte) 1 : (byte) 0);
        if (this.dayTime != null) {
            dest.writeList(this.dayTime);
        }
        dest.writeString(this.email);
        dest.writeString(this.url);
        dest.writeByte(this.canEdit ? (byte) 1 : (byte) 0);
        dest.writeString(this.about);
        dest.writeTypedList(this.badges);
        dest.writeTypedList(this.tags);
    }

    protected FoodSpotInfo(Parcel in) {
        this.phone = in.createStringArrayList();
        this.cuisines = in.createTypedArrayList(CCDItem.CREATOR);
        this.category = in.readParcelable(FoodSpotType.class.getClassLoader());
        this.address = in.readParcelable(Address.class.getClassLoader());
        if (in.readByte() != 0) {
            this.dayTime = new LinkedList<DayTimeItem>();
            // The DayTimeItem class loader lets readList rebuild each element from its parcelled
            // form.
            in.readList(this.dayTime, DayTimeItem.class.getClassLoader());
        }
        this.email = in.readString();
        this.url = in.readString();
        this.canEdit = in.readByte() != 0;
        this.about = in.readString();
        this.badges = in.createTypedArrayList(ServiceTag.CREATOR);
        this.tags = in.createTypedArrayList(ServiceTag.CREATOR);
    }

    public static final Parcelable.Creator<FoodSpotInfo> CREATOR = new Parcelable.Creator<FoodSpotInfo>() {
        @Override
        public FoodSpotInfo createFromParcel(Parcel source) {
            return new FoodSpotInfo(source);
        }

        @Override
        public FoodSpotInfo[] newArray(int size) {
            return new FoodSpotInfo[size];
        }
    };
}
