package com.elvolia.models;

/**
 * Holds three public string values: range, level and points.
 */
public class Levels {


    public String range;
    public String level;
    public String points;
}
