/*
 * Holds one filter option's name, tag, image, type, icon and count, compared by name and copyable
 * field by field.
 */
package com.elvolia.fragments.filters;

public class FilterModel {

	public int spotId;
	public String filterName;
	public String filterTag;
	public String filterImage;
	public int filterType;
	public int ico;
	public int count;

	@Override
	public int hashCode() {
		return spotId;
	}

	@Override public String toString() {
		return filterName;
	}

	/**
	 * Matches another FilterModel with the same filterName, or a String equal to it; filterName
	 * must be non-null.
	 */
	@Override public boolean equals(Object obj) {
		if (obj instanceof FilterModel)
			return filterName.equals(((FilterModel) obj).filterName);
		else if (obj instanceof String)
			return filterName.equals(obj);
		return false;
	}

	/**
	 * Copies all seven fields into a new instance.
	 */
	public FilterModel getCopy() {
		FilterModel copy = new FilterModel();
		copy.filterName = filterName;
		copy.filterImage = filterImage;
		copy.ico = ico;
		copy.filterType = filterType;
		copy.spotId = spotId;
		copy.filterTag = filterTag;
		copy.count = count;
		return copy;
	}
}
