// Stand-in for the chat SDK's Channel (com.beltabex.mobicommons), written from the app's calls:
// a group conversation. This stand-in has no group chats, so none is ever created.
package com.beltabex.mobicommons.people.channel;

public class Channel {
    Integer key;
    String name;
    String imageUrl;
    boolean broadcast;

    public Integer getKey() {
        return key;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isBroadcastMessage() {
        return broadcast;
    }
}
