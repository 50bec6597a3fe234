/*
 * Pairs an action title with the TinyUser who performed it, and is Parcelable so it can be written
 * to an Android Parcel and rebuilt from one.
 */
package com.elvolia.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvolia.models.user.TinyUser;

public class StoryAction implements Parcelable {
    public String title ;
    public TinyUser actionBy ;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here, title first and then the user, must match the read order in the
        // Parcel constructor.
        dest.writeString(this.title);
        dest.writeParcelable(this.actionBy, flags);
    }

    public StoryAction() {
    }

    protected StoryAction(Parcel in) {
        this.title = in.readString();
        // Passes TinyUser's class loader so the nested Parcelable class can be resolved when the
        // object is rebuilt.
        this.actionBy = in.readParcelable(TinyUser.class.getClassLoader());
    }

    public static final Parcelable.Creator<StoryAction> CREATOR = new Parcelable.Creator<StoryAction>() {
        @Override
        public StoryAction createFromParcel(Parcel source) {
            return new StoryAction(source);
        }

        @Override
        public StoryAction[] newArray(int size) {
            return new StoryAction[size];
        }
    };
}
