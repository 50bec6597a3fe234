package com.elvolia.models.vendor;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvolia.models.Recommendation;

import java.util.ArrayList;

/**
 * Smallest form of a food spot: id, name, area, image and its top dishes. SmallVendor and
 * MiniVendor extend it and append their own fields to its parcel layout, so the order in
 * writeToParcel is fixed for all of them.
 */
public class TinyVendor implements Parcelable {
    private String id;
    private String name;
    private String area;
    private String image;
    private ArrayList<Recommendation> recommendations;
    private boolean checked;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArea() {
        return area;
    }

    /**
     * Null when the vendor has no image. A value containing "http" is returned as is; otherwise
     * the host is prefixed, with "thumb/" before the path when a thumbnail is asked for.
     */
    public String getImage(boolean thumb) {
        if (image == null || image.equals(""))
            return null;
        if (image.contains("http"))
            return image;
        return "http://www.app.example/" + (thumb ? "thumb/" : "") + image;
    }

    public ArrayList<Recommendation> getRecommendations() {
        return recommendations;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelected() {
        return selected;
    }

    public TinyVendor() {
    }

    /**
     * Copies the TinyVendor fields; the recommendation list is shared with the source.
     */
    protected TinyVendor(TinyVendor in) {
        this.id = in.id;
        this.name = in.name;
        this.area = in.area;
        this.image = in.image;
        this.recommendations = in.recommendations;
        this.checked = in.checked;
        this.selected = in.selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.area);
        dest.writeString(this.image);
        dest.writeTypedList(this.recommendations);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    protected TinyVendor(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.area = in.readString();
        this.image = in.readString();
        this.recommendations = in.createTypedArrayList(Recommendation.CREATOR);
        this.checked = in.readByte() != 0;
        this.selected = in.readByte() != 0;
    }

    public static final Creator<TinyVendor> CREATOR = new Creator<TinyVendor>() {
        @Override
        public TinyVendor createFromParcel(Parcel source) {
            return new TinyVendor(source);
        }

        @Override
        public TinyVendor[] newArray(int size) {
            return new TinyVendor[size];
        }
    };
}
