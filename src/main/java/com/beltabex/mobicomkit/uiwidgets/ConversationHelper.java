package com.beltabex.mobicomkit.uiwidgets;

import com.beltabex.mobicomkit.api.conversation.Message;
import com.beltabex.mobicommons.people.contact.Contact;

public interface ConversationHelper {
    void downloadConversations(boolean isScroll,String searchString);

    void setLoadMore(boolean flag);

    void addMessage(Message message);

    void updateLatestMessage(Message message, String formattedContactNumber);

    void updateLastSeenStatus(String lastSeen);

    void updateConversationRead(String currentId, boolean delivered);

    void updateLastMessage(String lastMessage, String contactNumbers);

    /**
     * channelKey is a boxed Integer, so callers may pass null. This overload differs from the
     * Message one only by argument count.
     */
    void removeConversation(Contact contact, Integer channelKey, String key);

    void updateChannelName();

    void removeConversation(Message message, String key);
}
