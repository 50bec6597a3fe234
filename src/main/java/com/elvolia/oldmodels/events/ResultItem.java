/*
 * Plain holder for one comment entry: its time, author fields, text and hashtag.
 */
package com.elvolia.oldmodels.events;

public class ResultItem {

    public String time;
    public String userID;
    public String name;
    public String image;
    public String comment;
    public String hashTag;

}
