package com.elvolia.oldmodels.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvolia.models.responcewraper.Response;

/**
 * Reply of one event's details: the event under result, plus the common Response fields. It is
 * handed to the edit screen as a Parcelable; only the event itself travels.
 */
public class EventDetails extends Response implements Parcelable {

    public Result result;

    public EventDetails() {
    }

    protected EventDetails(Parcel in) {
        result = in.readParcelable(Result.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(result, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<EventDetails> CREATOR = new Parcelable.Creator<EventDetails>() {
        @Override
        public EventDetails createFromParcel(Parcel in) {
            return new EventDetails(in);
        }

        @Override
        public EventDetails[] newArray(int size) {
            return new EventDetails[size];
        }
    };
}
