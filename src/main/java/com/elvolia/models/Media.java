package com.elvolia.models;

/**
 * Pairs a total count with a single Thumb, both as public fields.
 */
public class Media  {
    public int total;
    public Thumb thumb;
}
