/*
 * Holds a span of time as two time-of-day strings, s for the start and e for the end, and parses
 * them lazily into Date values that stay cached until the matching setter replaces the string.
 * Only the strings are parcelled; the Creator rebuilds the object through setS and setE, so the
 * caches start empty and are refilled on first use.
 */
package com.elvolia.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DayTime implements Parcelable {
    public static long DAY = 24 * 60 * 60 * 1000;

    private String s;
    private String e;
    private Date end;
    private Date start;
    /**
     * Both formatters are static and shared by all instances; this one parses 24-hour "kk:mm:ss"
     * strings, while getTime formats with the 12-hour pattern below.
     */
    private static SimpleDateFormat sdformat = new SimpleDateFormat("kk:mm:ss");
    private static SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");

    public Date getEndDate() throws ParseException {
        if (end == null) {

            end = sdformat.parse(getE());
        }

        return end;
    }

    public long getEndTime() throws ParseException {
        return getEndDate().getTime();
    }

    /**
     * Example: s "22:00:00" and e "02:00:00" parse to points twenty-two and two hours after the
     * same base date, so DAY (86,400,000 ms) is added and the end lands four hours after the
     * start.
     */
    public long getVerifiedEndTime() throws ParseException {
        long eT = getEndTime();
        // an end before the start means the span runs past midnight
        if (getEndTime() < getStartTime()) {
            eT += DAY;
        }
        return eT;
    }

    public Date getStartDate() throws ParseException {
        if (start == null) {
            start = sdformat.parse(getS());

        }

        return start;
    }

    public long getStartTime() throws ParseException {
        return getStartDate().getTime();
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        start = null;

        this.s = s;
    }

    public String getE() {
        return e;
    }

    public static String getTime(Date time) {
        return sdf.format(time);

    }

    public void setE(String e) {
        end = null;
        this.e = e;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(s);
        dest.writeString(e);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DayTime> CREATOR = new Parcelable.Creator<DayTime>() {
        @Override
        public DayTime createFromParcel(Parcel source) {
            DayTime dt = new DayTime();
            dt.setS(source.readString());
            dt.setE(source.readString());

            return dt;
        }

        @Override
        public DayTime[] newArray(int size) {
            return new DayTime[size];
        }
    };
}
