package com.elvolia.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Opening hours of one weekday: day runs 0 (Sunday) to 6 (Saturday), time holds that day's spans.
 */
public class DayTimeItem implements Parcelable {
    private int day;
    private ArrayList<DayTime> time;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /**
     * English weekday name, e.g. 0 gives "Sunday", the same text SimpleDateFormat("EEEE") gives.
     */
    public String getDayText() {
        return new DateFormatSymbols(Locale.ENGLISH).getWeekdays()[day + 1];
    }

    public ArrayList<DayTime> getTime() {
        return time;
    }

    public void setTime(ArrayList<DayTime> time) {
        this.time = time;
    }

    /**
     * Earliest start of the day's spans. With no span it is two days on, so it never overlaps a
     * neighbouring day.
     */
    public long getStartTime() throws ParseException {
        long start = 2 * DayTime.DAY;
        if (time != null) {
            for (DayTime dt : time) {
                start = Math.min(start, dt.getStartTime());
            }
        }
        return start;
    }

    /**
     * Latest end of the day's spans; a span running past midnight ends after DayTime.DAY. With no
     * span it is Long.MIN_VALUE, so it never overlaps a neighbouring day.
     */
    public long getEndTime() throws ParseException {
        long end = Long.MIN_VALUE;
        if (time != null) {
            for (DayTime dt : time) {
                end = Math.max(end, dt.getVerifiedEndTime());
            }
        }
        return end;
    }

    public DayTimeItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.day);
        dest.writeTypedList(this.time);
    }

    protected DayTimeItem(Parcel in) {
        this.day = in.readInt();
        this.time = in.createTypedArrayList(DayTime.CREATOR);
    }

    public static final Parcelable.Creator<DayTimeItem> CREATOR = new Parcelable.Creator<DayTimeItem>() {
        @Override
        public DayTimeItem createFromParcel(Parcel source) {
            return new DayTimeItem(source);
        }

        @Override
        public DayTimeItem[] newArray(int size) {
            return new DayTimeItem[size];
        }
    };
}
