/*
 * Bounding box given by a Northeast corner and a Southwest corner.
 */
package com.elvolia.oldmodels;

public class Bounds{
	public Northeast northeast;
	public Southwest southwest;
}
