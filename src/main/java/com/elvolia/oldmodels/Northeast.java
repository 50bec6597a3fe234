/*
 * Double-valued latitude and longitude corner, referenced by both Bounds and Viewport.
 */
package com.elvolia.oldmodels;

public class Northeast{
	public double lat;
	public double lng;
}
