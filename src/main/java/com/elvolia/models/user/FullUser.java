package com.elvolia.models.user;

import android.os.Parcel;

import com.elvolia.models.Levels;

/**
 * The signed-in user, or a profile being viewed: TinyUser's id, name, image, uName and follow, plus
 * the session token, account flags, profile fields, counters, level and the ids of the four system
 * lists (list0 shortlist, list1 favourites, list2 visited, list3 discovered). The parcel layout is
 * TinyUser's part followed by these fields, in writeToParcel's order.
 */
public class FullUser extends TinyUser {
    private String token = "";
    /**
     * Registration bit mask, see AppConstants.checkType.
     */
    private int regType;
    /**
     * Verification bit mask, see AppConstants.checkType.
     */
    private int status;
    private String firstName = "", lastName = "";
    private String email = "", phone = "", city = "";
    private String bio = "", dob = "", sex = "";
    private int followers, following, postCount, discoveredCount;
    private Levels level;
    private String list0 = "", list1 = "", list2 = "", list3 = "";

    public String getToken() {
        return token;
    }

    public int getRegType() {
        return regType;
    }

    public void setRegType(int regType) {
        this.regType = regType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getCity() {
        return city;
    }

    public String getBio() {
        return bio;
    }

    public String getDob() {
        return dob;
    }

    public String getSex() {
        return sex;
    }

    public int getFollowers() {
        return followers;
    }

    public int getFollowing() {
        return following;
    }

    public int getPostCount() {
        return postCount;
    }

    public int getDiscoveredCount() {
        return discoveredCount;
    }

    public Levels getLevel() {
        return level;
    }

    public String getList0() {
        return list0;
    }

    public String getList1() {
        return list1;
    }

    public String getList2() {
        return list2;
    }

    public String getList3() {
        return list3;
    }

    public FullUser() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with FullUser(Parcel). level goes out as a presence byte and its three
     * strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.token);
        dest.writeInt(this.regType);
        dest.writeInt(this.status);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.email);
        dest.writeString(this.phone);
        dest.writeString(this.city);
        dest.writeString(this.bio);
        dest.writeString(this.dob);
        dest.writeString(this.sex);
        dest.writeInt(this.followers);
        dest.writeInt(this.following);
        dest.writeInt(this.postCount);
        dest.writeInt(this.discoveredCount);
        dest.writeByte(this.level != null ? (byte) 1 : (byte) 0);
        if (this.level != null) {
            dest.writeString(this.level.range);
            dest.writeString(this.level.level);
            dest.writeString(this.level.points);
        }
        dest.writeString(this.list0);
        dest.writeString(this.list1);
        dest.writeString(this.list2);
        dest.writeString(this.list3);
    }

    protected FullUser(Parcel in) {
        super(in);
        this.token = in.readString();
        this.regType = in.readInt();
        this.status = in.readInt();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.email = in.readString();
        this.phone = in.readString();
        this.city = in.readString();
        this.bio = in.readString();
        this.dob = in.readString();
        this.sex = in.readString();
        this.followers = in.readInt();
        this.following = in.readInt();
        this.postCount = in.readInt();
        this.discoveredCount = in.readInt();
        if (in.readByte() != 0) {
            this.level = new Levels();
            this.level.range = in.readString();
            this.level.level = in.readString();
            this.level.points = in.readString();
        }
        this.list0 = in.readString();
        this.list1 = in.readString();
        this.list2 = in.readString();
        this.list3 = in.readString();
    }

    public static final Creator<FullUser> CREATOR = new Creator<FullUser>() {
        @Override
        public FullUser createFromParcel(Parcel source) {
            return new FullUser(source);
        }

        @Override
        public FullUser[] newArray(int size) {
            return new FullUser[size];
        }
    };
}
