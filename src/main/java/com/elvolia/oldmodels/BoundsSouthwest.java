/*
 * String-typed longitude and latitude pair, unlike the double-based Southwest.
 */
package com.elvolia.oldmodels;

public class BoundsSouthwest{
	public String lng;
	public String lat;
}
