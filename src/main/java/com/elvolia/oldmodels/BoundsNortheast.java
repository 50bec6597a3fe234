/*
 * Corner point holding latitude and longitude as strings, unlike the double-based Northeast.
 */
package com.elvolia.oldmodels;

public class BoundsNortheast{
	public String lat;
	public String lng;
}
