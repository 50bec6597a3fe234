/*
 * Camel-case address part with long and short names plus a list of type strings.
 */
package com.elvolia.oldmodels;

import java.util.List;

public class AddressComponentsAddressComponentsItem{
	public String longName;
	public String shortName;
	public List<String> types;
}
