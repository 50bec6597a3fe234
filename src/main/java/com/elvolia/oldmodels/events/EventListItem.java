/*
 * Plain public-field holder for one event row in a list; it has no logic and does not implement
 * Parcelable.
 */
package com.elvolia.oldmodels.events;

public class EventListItem{
    public String eventID;
    public String userID;
    public String eventName;
    public String locationName;
    public String shortAddress;
    public String city;
    public String country;
    public String image;
    public String from;
    public String to;
    public int joinedUsers;
    public String isJoined;
    public int eventType;

}
