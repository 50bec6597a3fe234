/*
 * Dish entry with an id, name, city, vendor count, a distance held as a double, and an integer
 * status.
 */
package com.elvolia.oldmodels;

public class ResultItem {
	public long id;
	public String dishName;
	public String city;
	public int totalVendor;
    public double distance;
	public int status;
}
