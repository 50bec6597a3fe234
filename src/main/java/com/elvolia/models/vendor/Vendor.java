/*
 * Adds distance, recommendation and post counts, status, a visit flag, cuisines, service tags and
 * a category to SmallVendor, and lets a vendor serve as a map cluster item and as a post.
 * getPosition turns the inherited coordinates into a LatLng, and getIcon derives initials from the
 * name. The widening and Parcel constructors both handle the superclass part first. The Parcel
 * constructor reads fields in the order writeToParcel writes them.
 */
package com.elvolia.models.vendor;

import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.elvolia.interfaces.IPost;
import com.elvolia.models.CCDItem;
import com.elvolia.models.FoodSpotType;
import com.elvolia.models.ServiceTag;

import java.util.ArrayList;
import java.util.List;

public class Vendor extends SmallVendor implements ClusterItem, IPost {
    private float dist;
    private int recomCount, status, postCount;
    private ArrayList<CCDItem> cuisines;
    private boolean visited;
    private List<ServiceTag> badgeData;
    private FoodSpotType category;

    public FoodSpotType getCategory() {
        return category;
    }

    public void setCategory(FoodSpotType category) {
        this.category = category;
    }

    public Vendor() {
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    /**
     * Takes the first letter of each of the first two space-separated words and uppercases them,
     * so "green leaf cafe" gives "GL" and a one-word name gives one letter. Those words must be
     * non-empty, since charAt(0) throws on an empty piece, such as one from a leading or doubled
     * space or an empty name.
     */
    public String getIcon() {
        String vn = "";

        String[] name = getName().split(" ");
        for (int k = 0;k <= 1 && k < name.length; k++)
            vn += name[k].charAt(0);

        return vn.toUpperCase();
    }

    @Override
    public LatLng getPosition() {
        return new LatLng(getLat(), getLng());
    }

    /**
     * Always 0; setCardType below ignores its argument.
     */
    @Override
    public int getTypeCode() {
        return 0;
    }

    @Override
    public void setCardType(Integer mCardType) {

    }

    public float getDist() {
        return dist;
    }

    public void setDist(float dist) {
        this.dist = dist;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isVisited() {
        return visited;
    }

    public void setVisited(boolean visited) {
        this.visited = visited;
    }

    public ArrayList<CCDItem> getCuisines() {
        return cuisines;
    }

    public void setCuisines(ArrayList<CCDItem> cuisines) {
        this.cuisines = cuisines;
    }

    public List<ServiceTag> getBadgeData() {
        return badgeData;
    }

    public void setBadgeData(List<ServiceTag> badgeData) {
        this.badgeData = badgeData;
    }

    public int getRecomCount() {
        return recomCount;
    }

    public void setRecomCount(int recomCount) {
        this.recomCount = recomCount;
    }

    /**
     * SmallVendor's constructor copies its part first. The Vendor fields come over only from a
     * Vendor, and cuisines, badgeData and category are shared with the source, not duplicated.
     */
    protected Vendor(TinyVendor v) {
        super(v);

        if (v instanceof Vendor) {
            Vendor in = (Vendor) v;
            this.dist = in.getDist();
            this.recomCount = in.getRecomCount();
            this.status = in.getStatus();
            this.postCount = in.getPostCount();
            this.visited = in.isVisited();
            this.cuisines = in.getCuisines();
            this.badgeData = in.getBadgeData();
            this.category = in.getCategory();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(this.dist);
        dest.writeInt(this.recomCount);
        dest.writeInt(this.status);
        dest.writeInt(this.postCount);
        dest.writeByte(this.visited ? (byte) 1 : (byte) 0);
        // Null lists and a null category are recorded as null and read back as null.
        dest.writeTypedList(this.cuisines);
        dest.writeTypedList(this.badgeData);
        dest.writeParcelable(this.category, flags);
    }

    protected Vendor(Parcel in) {
        super(in);
        this.dist = in.readFloat();
        this.recomCount = in.readInt();
        this.status = in.readInt();
        this.postCount = in.readInt();
        this.visited = in.readByte() != 0;
        this.cuisines = in.createTypedArrayList(CCDItem.CREATOR);
        this.badgeData = in.createTypedArrayList(ServiceTag.CREATOR);
        this.category = in.readParcelable(FoodSpotType.class.getClassLoader());
    }

    public static final Creator<Vendor> CREATOR = new Creator<Vendor>() {
        @Override
        public Vendor createFromParcel(Parcel source) {
            return new Vendor(source);
        }

        @Override
        public Vendor[] newArray(int size) {
            return new Vendor[size];
        }
    };
}
