// Stand-in for the chat SDK's ChannelDatabaseService (com.beltabex.mobicomkit), written from the
// app's calls. This stand-in has no group chats: no channel is ever stored, so none is found.
package com.beltabex.mobicomkit.channel.database;

import android.content.Context;

import com.beltabex.mobicommons.people.channel.Channel;

public class ChannelDatabaseService {
    private static ChannelDatabaseService instance;

    private ChannelDatabaseService() {
    }

    public static synchronized ChannelDatabaseService getInstance(Context context) {
        if (instance == null)
            instance = new ChannelDatabaseService();
        return instance;
    }

    public Channel getChannelByChannelKey(Integer channelKey) {
        return null;
    }
}
