/*
 * Standalone result holder, not a Response subtype: success and error codes, an error string and a
 * list id.
 */
package com.elvolia.oldmodels;

public class CuratedListSuccess {

	public int success;
	public String errstr;
	public int listID;
	public int errorCode;
}
