/*
 * Holds a status string alongside a list of AddressComponent results.
 */
package com.elvolia.oldmodels;

import java.util.ArrayList;

public class Address {

	public ArrayList<AddressComponent> results;
	public String status;


}
