/*
 * Activity row with activity, point and total count strings, all starting empty.
 */
package com.elvolia.oldmodels;

public class UserPointListItem {
	public String  activity = "";
	public String point = "";
	public String totalCount = "";
}
