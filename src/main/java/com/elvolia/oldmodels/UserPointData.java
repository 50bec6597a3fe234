/*
 * User point summary whose lower and upper bounds are parsed lazily from a range string, with -1
 * meaning not yet parsed.
 */
package com.elvolia.oldmodels;

public class UserPointData {

    public String name;
    public String userName;
    public String level;
    private String range;
    public String points;
    private int lowerRange = -1;
    private int upperRange = -1;

    /**
     * Parses range only while lowerRange is -1 and sets both bounds at once: 100-500 gives 100 and
     * 500. Text that does not split into exactly two parts leaves both at -1, and a non-numeric
     * part throws NumberFormatException.
     */
    public int getLowerRange() {
        if (lowerRange == -1 && range != null) {
            String r[] = range.split("-");
            if (r.length == 2) {
                lowerRange = Integer.valueOf(r[0]);
                upperRange = Integer.valueOf(r[1]);
            }
        }
        return lowerRange;
    }

    public void setLowerRange(int lowerRange) {
        this.lowerRange = lowerRange;
    }

    /**
     * Uses the same parsing as getLowerRange, so whichever getter runs first sets both bounds.
     */
    public int getUpperRange() {
        if (upperRange == -1 && range != null) {
            String r[] = range.split("-");
            if (r.length == 2) {
                lowerRange = Integer.valueOf(r[0]);
                upperRange = Integer.valueOf(r[1]);
            }
        }
        return upperRange;
    }

    public void setUpperRange(int upperRange) {
        this.upperRange = upperRange;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }
}
