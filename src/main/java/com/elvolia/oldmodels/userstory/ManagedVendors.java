/*
 * Describes one managed vendor entry, with ids, names, address, type and image fields, and
 * flattens it to an Android Parcel. writeToParcel and the Parcel constructor must list the ten
 * strings in the same order, since a Parcel keeps values by position only. The image name is
 * private and is read back only through getVendorImage, which prefixes it with baseUrl.
 */
package com.elvolia.oldmodels.userstory;

import android.os.Parcel;
import android.os.Parcelable;

public class ManagedVendors implements Parcelable {
    public String manageId;
    public String userID;
    public String vendorID;
    public String vendorName;
    public String locationName;
    public String shortAddress;
    public String typeName;
    public String icon;
    private String vendorImage;
    public String baseUrl;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.manageId);
        dest.writeString(this.userID);
        dest.writeString(this.vendorID);
        dest.writeString(this.vendorName);
        dest.writeString(this.locationName);
        dest.writeString(this.shortAddress);
        dest.writeString(this.typeName);
        dest.writeString(this.icon);
        dest.writeString(this.vendorImage);
        dest.writeString(this.baseUrl);
    }

    public ManagedVendors() {
    }

    protected ManagedVendors(Parcel in) {
        this.manageId = in.readString();
        this.userID = in.readString();
        this.vendorID = in.readString();
        this.vendorName = in.readString();
        this.locationName = in.readString();
        this.shortAddress = in.readString();
        this.typeName = in.readString();
        this.icon = in.readString();
        // The setter only assigns the field, so the read order still matches the writes.
        this.setVendorImage(in.readString());
        this.baseUrl = in.readString();
    }

    public static final Parcelable.Creator<ManagedVendors> CREATOR = new Parcelable.Creator<ManagedVendors>() {
        @Override
        public ManagedVendors createFromParcel(Parcel source) {
            return new ManagedVendors(source);
        }

        @Override
        public ManagedVendors[] newArray(int size) {
            return new ManagedVendors[size];
        }
    };

    /**
     * Joins baseUrl, an optional thumb/ segment and the image name: with baseUrl img/ and name
     * a.jpg, true gives img/thumb/a.jpg and false gives img/a.jpg; a null part shows up as the
     * text null.
     */
    public String getVendorImage(boolean isThunb) {
        return isThunb ? baseUrl + "thumb/" + vendorImage : baseUrl + vendorImage;
    }

    public void setVendorImage(String vendorImage) {
        this.vendorImage = vendorImage;
    }
}
