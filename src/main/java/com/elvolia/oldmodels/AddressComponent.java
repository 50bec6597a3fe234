/*
 * One result entry: address parts, a formatted address, a Geometry, a place id and a list of type
 * strings.
 */
package com.elvolia.oldmodels;

import java.util.List;

public class AddressComponent {

	public List<AddressComponentsItem> address_components;
	public String formatted_address;
	public Geometry geometry;
	public String place_id;
	public List<String> types;
}
