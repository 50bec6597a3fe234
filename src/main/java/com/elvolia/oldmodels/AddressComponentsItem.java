/*
 * Underscore-named address part used by AddressComponent, with its types held as an array.
 */
package com.elvolia.oldmodels;

public class AddressComponentsItem {
	public String long_name;
	public String short_name;
	public String[] types;
}
