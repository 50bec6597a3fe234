package com.elvolia.models;

/**
 * A text chip shown in a row of chips.
 */
public class Chip {
    public String name;
    private boolean selected;

    public Chip(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }
}
