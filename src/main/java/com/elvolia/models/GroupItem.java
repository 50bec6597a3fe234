/*
 * Groups a titled list of DayTimeItem entries with one separate DayTimeItem.
 */
package com.elvolia.models;

import java.util.LinkedList;

public class GroupItem {
    public String title;
    public LinkedList<DayTimeItem> items;
    public DayTimeItem dayTimeItem;
}
