/*
 * User summary row; its strings start empty and isFollowingExist starts true until assigned.
 */
package com.elvolia.oldmodels;

public class FollowerDataItem {
	public long id;
	public String name = "";
	public String locationName = "";
	public String image = "";
	public String userName = "";
	public boolean isFollowingExist = true;

}
