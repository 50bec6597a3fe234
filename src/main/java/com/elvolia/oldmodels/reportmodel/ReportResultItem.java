/*
 * Pairs an id with a text string for one report result.
 */
package com.elvolia.oldmodels.reportmodel;

public class ReportResultItem {
    public String id;
    public String text;
}
