/*
 * Result holder with success and error fields plus separate follower and following FollowerData
 * records.
 */
package com.elvolia.oldmodels;

public class FollowerModel {

	public int success;

	public FollowerData followerData;

	public FollowerData followingData;

	public String errstr;

	public int errorCode;

}
