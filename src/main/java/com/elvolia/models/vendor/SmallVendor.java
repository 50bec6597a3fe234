/*
 * Adds a type icon path, an ID string, a compact rating, coordinates and a shortlist flag to the
 * base vendor, and keeps them through widening copies and Parcel round trips. Vendor builds on it
 * and turns lat and lng into its map position. The Parcel constructor reads the superclass part
 * and then these fields in the order writeToParcel writes them.
 */
package com.elvolia.models.vendor;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvolia.models.TinyRating;

public class SmallVendor extends TinyVendor implements Parcelable {
    private boolean shortlist;
    private String typeIcon;
    private String stID;
    private TinyRating rating;
    private double lat, lng;

    public String getTypeIcon() {
        // Prefixes a fixed host on every call while the stored value stays a bare path. A null
        // path yields the host followed by the text null.
        return "http://www.foodspots.example/" + typeIcon;
    }

    public void setTypeIcon(String typeIcon) {
        this.typeIcon = typeIcon;
    }

    public String getStID() {
        return stID;
    }

    public void setStID(String stID) {
        this.stID = stID;
    }

    public TinyRating getRating() {
        return rating;
    }

    public void setRating(TinyRating rating) {
        this.rating = rating;
    }

    public boolean isShortlist() {
        return shortlist;
    }

    public void setShortlist(boolean shortlist) {
        this.shortlist = shortlist;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public SmallVendor() {
    }

    /**
     * Fields stay at their defaults unless the argument is a SmallVendor. The rating object is
     * shared with the source, not duplicated.
     */
    protected SmallVendor(TinyVendor in) {
        super(in);
        if (in instanceof SmallVendor) {
            SmallVendor s = (SmallVendor) in;
            this.shortlist = s.isShortlist();
            // raw path, the getter would prepend the host a second time
            this.typeIcon = s.typeIcon;
            this.stID = s.getStID();
            this.rating = s.getRating();
            this.lat = s.getLat();
            this.lng = s.getLng();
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
        dest.writeString(this.typeIcon);
        dest.writeString(this.stID);
        // Written with its class name and read back with TinyRating's class loader; a null rating
        // stays null.
        dest.writeParcelable(this.rating, flags);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
    }

    protected SmallVendor(Parcel in) {
        super(in);
        this.shortlist = in.readByte() != 0;
        this.typeIcon = in.readString();
        this.stID = in.readString();
        this.rating = in.readParcelable(TinyRating.class.getClassLoader());
        this.lat = in.readDouble();
        this.lng = in.readDouble();
    }

    public static final Creator<SmallVendor> CREATOR = new Creator<SmallVendor>() {
        @Override
        public SmallVendor createFromParcel(Parcel source) {
            return new SmallVendor(source);
        }

        @Override
        public SmallVendor[] newArray(int size) {
            return new SmallVendor[size];
        }
    };
}
