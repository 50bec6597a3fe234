/*
 * Pairs a follower id and a followee id with an integer status.
 */
package com.elvolia.oldmodels;

public class FollowerData {
	public int followerID;
	public int followeeID;
	public int status;
	
}
