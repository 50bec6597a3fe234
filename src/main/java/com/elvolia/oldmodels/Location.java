/*
 * Latitude and longitude pair stored as doubles, used by Geometry and AddressComponentGeometry.
 */
package com.elvolia.oldmodels;

public class Location {
	public double lat;
	public double lng;
}
