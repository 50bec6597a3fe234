/*
 * One hashtag entry: id, tag text, coordinates and distance, all strings.
 */
package com.elvolia.oldmodels.userstory;

public class ResultItem
{
    public String distance;

    public String latitude;

    public String hashTagID;

    public String hashTag;

    public String longitude;
}
