/*
 * Geometry record with a Location, a location type string and a Viewport.
 */
package com.elvolia.oldmodels;

public class Geometry {
	public Location location;
	public String location_type;
	public Viewport viewport;
}
