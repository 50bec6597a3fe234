/*
 * Double-valued latitude and longitude corner, referenced by both Bounds and Viewport.
 */
package com.elvolia.oldmodels;

public class Southwest{
	public double lat;
	public double lng;
}
