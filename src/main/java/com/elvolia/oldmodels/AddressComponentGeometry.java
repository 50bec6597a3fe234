/*
 * Camel-case geometry holder that combines Bounds, a Location, a location type string and a
 * Viewport.
 */
package com.elvolia.oldmodels;

public class AddressComponentGeometry{
	public Bounds bounds;
	public Location location;
	public String locationType;
	public Viewport viewport;
}
