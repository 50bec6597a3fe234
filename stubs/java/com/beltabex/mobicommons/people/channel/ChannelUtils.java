// Stand-in for the chat SDK's ChannelUtils (com.beltabex.mobicommons), written from the app's
// calls.
package com.beltabex.mobicommons.people.channel;

public class ChannelUtils {

    public static String getChannelTitleName(Channel channel, String loggedInUserId) {
        return channel.name;
    }
}
