package com.elvolia.oldmodels.map;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One term of a Places prediction; PredictionsItem writes it with writeList.
 */
public class TermsItem implements Parcelable {

    public String value;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.value);
    }

    public TermsItem() {
    }

    protected TermsItem(Parcel in) {
        this.value = in.readString();
    }

    public static final Creator<TermsItem> CREATOR = new Creator<TermsItem>() {
        @Override
        public TermsItem createFromParcel(Parcel source) {
            return new TermsItem(source);
        }

        @Override
        public TermsItem[] newArray(int size) {
            return new TermsItem[size];
        }
    };
}
