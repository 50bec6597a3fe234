/*
 * Parcelable record of a list's creator, holding an id, user name, display name, image and save
 * count. writeToParcel and the protected Parcel constructor handle the fields in the same order,
 * because a Parcel is read back by position. CREATOR rebuilds instances through that constructor.
 */
package com.elvolia.oldmodels;

import android.os.Parcel;
import android.os.Parcelable;

public class ListCreator implements Parcelable {

	public long id;
	public String userName = "";
	private String name;
	public String image;
	public int saves;
	public ListCreator(){

	}
	/**
	 * Writes Unknown into the field when name is null or empty, so once this getter has run,
	 * writeToParcel also writes Unknown.
	 */
	public String getName() {
		if(name == null || name.equals("")){
			name = "Unknown";
		}
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(userName);
		dest.writeString(name);
		dest.writeString(image);
		dest.writeInt(saves);
	}
	
	protected ListCreator(Parcel in) {
		this.id = in.readLong();
		this.userName = in.readString();
		this.name = in.readString();
		this.image = in.readString();
		this.saves = in.readInt();
	}
	
	public static final Parcelable.Creator<ListCreator> CREATOR = new Parcelable.Creator<ListCreator>() {
		
		@Override
		public ListCreator createFromParcel(Parcel source) {
			return new ListCreator(source);
		}
		
		@Override
		public ListCreator[] newArray(int size) {
			return new ListCreator[size];
		}
	};
}
