/*
 * Holds one place prediction, with its matched spans, terms and type strings, and carries it
 * across an Android Parcel. Four strings are written first, then two untyped lists and a string
 * list, and the Parcel constructor reads them back in that same order.
 */
package com.elvolia.oldmodels.map;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PredictionsItem implements Parcelable {

    public String description;
    public String id;
    public String place_id;
    public String reference;
    public ArrayList<MatchedSubstringsItem> matched_substrings;
    public ArrayList<TermsItem> terms;
    public ArrayList<String> types;



    /**
     * Returns only the description, so any code that turns this object into text gets that
     * description.
     */
    @Override
    public String toString() {
        return description;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.description);
        dest.writeString(this.id);
        dest.writeString(this.place_id);
        dest.writeString(this.reference);
        dest.writeList(this.matched_substrings);
        dest.writeList(this.terms);
        dest.writeStringList(this.types);
    }

    public PredictionsItem() {
    }

    protected PredictionsItem(Parcel in) {
        this.description = in.readString();
        this.id = in.readString();
        this.place_id = in.readString();
        this.reference = in.readString();
        // readList appends into the list it is given, so each list is created first; the element
        // class's loader resolves the class names that writeList stored.
        this.matched_substrings = new ArrayList<MatchedSubstringsItem>();
        in.readList(this.matched_substrings, MatchedSubstringsItem.class.getClassLoader());
        this.terms = new ArrayList<TermsItem>();
        in.readList(this.terms, TermsItem.class.getClassLoader());
        // createStringArrayList returns a new list, or null when types was written as null.
        this.types = in.createStringArrayList();
    }

    public static final Creator<PredictionsItem> CREATOR = new Creator<PredictionsItem>() {
        @Override
        public PredictionsItem createFromParcel(Parcel source) {
            return new PredictionsItem(source);
        }

        @Override
        public PredictionsItem[] newArray(int size) {
            return new PredictionsItem[size];
        }
    };
}
