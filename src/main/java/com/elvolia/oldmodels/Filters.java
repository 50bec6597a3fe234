package com.elvolia.oldmodels;

/**
 * One entry of the filter screen's side menu: its name and icon, whether it is the open one
 * (selected) and whether a filter of this kind is set (hasFilter).
 */
public class Filters {
    private String name;
    public int icon;
    private boolean selected;
    private boolean hasFilter;

    public Filters(String name, int icon, boolean selected, boolean hasFilter) {
        this.name = name;
        this.icon = icon;
        this.selected = selected;
        this.hasFilter = hasFilter;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isHasFilter() {
        return hasFilter;
    }

    public void setHasFilter(boolean hasFilter) {
        this.hasFilter = hasFilter;
    }
}
