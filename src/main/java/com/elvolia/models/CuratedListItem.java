/*
 * Extends TinyCuratedListItem with a creator, a distance, several counters, saved and shared flags
 * and a list of recommendations, and acts as an IPost card. Values arrive through setters, and the
 * object can be passed between components as a Parcelable: writeToParcel lets the superclass write
 * its part first and then appends this class's fields, and the Parcel constructor reads them back
 * in that same order after super(in).
 */
package com.elvolia.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvolia.interfaces.IPost;
import com.elvolia.models.user.TinyUser;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class CuratedListItem extends TinyCuratedListItem implements IPost, Parcelable {
    private TinyUser creatorData;
    private float dist;
    private int recomCount;
    private int visitCount;
    private int vCount;
    private boolean saved;
    private boolean shared;
    private int saveCount;
    private ArrayList<Recommendation> recomData;

    public CuratedListItem() {
    }

    public TinyUser getCreatorData() {
        return creatorData;
    }

    public void setCreatorData(TinyUser creatorData) {
        this.creatorData = creatorData;
    }

    /**
     * Rounds dist to at most one decimal by formatting and then parsing: 2.46 formats as "2.5" and
     * returns 2.5, while 3.0 formats as "3". US symbols keep the decimal separator a dot, which
     * Float.valueOf needs; a locale that writes a comma would make the parse throw.
     */
    public float getDist() {
        DecimalFormat format = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
        return Float.valueOf(format.format(dist));
    }

    public void setDist(float dist) {
        this.dist = dist;
    }

    public ArrayList<Recommendation> getRecomData() {
        return recomData;
    }

    public void setRecomData(ArrayList<Recommendation> recomData) {
        this.recomData = recomData;
    }

    public int getRecomCount() {
        return recomCount;
    }

    public void setRecomCount(int recomCount) {
        this.recomCount = recomCount;
    }

    public int getVisitCount() {
        return visitCount;
    }

    public void setVisitCount(int visitCount) {
        this.visitCount = visitCount;
    }

    public int getvCount() {
        return vCount;
    }

    public void setvCount(int vCount) {
        this.vCount = vCount;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public int getSaveCount() {
        return saveCount;
    }

    public void setSaveCount(int saveCount) {
        this.saveCount = saveCount;
    }

    /**
     * The card type is fixed at 0, and setCardType below discards its argument, so this item's
     * type code cannot be changed through IPost.
     */
    @Override
    public int getTypeCode() {
        return 0;
    }

    @Override
    public void setCardType(Integer mCardType) {

    }

    /**
     * isChecked is a field inherited from TinyCuratedListItem, not one declared in this class.
     */
    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every write below must match a read at the same position in the Parcel constructor, or
        // all later fields are read from the wrong bytes.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.creatorData, flags);
        dest.writeFloat(this.dist);
        // A null list is written as a marker that createTypedArrayList turns back into null, so
        // null and empty lists stay distinct after the round trip.
        dest.writeTypedList(this.recomData);
        dest.writeInt(this.recomCount);
        dest.writeInt(this.visitCount);
        dest.writeInt(this.vCount);
        dest.writeByte(this.saved ? (byte) 1 : (byte) 0);
        dest.writeByte(this.shared ? (byte) 1 : (byte) 0);
        dest.writeInt(this.saveCount);
    }

    protected CuratedListItem(Parcel in) {
        super(in);
        this.creatorData = in.readParcelable(TinyUser.class.getClassLoader());
        this.dist = in.readFloat();
        this.recomData = in.createTypedArrayList(Recommendation.CREATOR);
        this.recomCount = in.readInt();
        this.visitCount = in.readInt();
        this.vCount = in.readInt();
        this.saved = in.readByte() != 0;
        this.shared = in.readByte() != 0;
        this.saveCount = in.readInt();
    }

    public static final Parcelable.Creator<CuratedListItem> CREATOR = new Parcelable.Creator<CuratedListItem>() {
        @Override
        public CuratedListItem createFromParcel(Parcel source) {
            return new CuratedListItem(source);
        }

        @Override
        public CuratedListItem[] newArray(int size) {
            return new CuratedListItem[size];
        }
    };
}
