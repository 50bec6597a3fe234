package com.elvolia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltabex.mobicomkit.api.conversation.Message;
import com.beltabex.mobicomkit.api.conversation.MobiComConversationService;
import com.beltabex.mobicommons.people.contact.Contact;
import com.elvolia.R;
import com.elvolia.viewholders.VhMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversation list: one row per conversation, holding its latest message. VhMessage reads the
 * public fields below for contacts, unread counts and the search highlight.
 */
public class MessageAdapter extends BaseAdapter<Message, VhMessage> {
    public ChatService contactService;
    public ChatService messageDatabaseService;
    public ImageLoader contactImageLoader = new ImageLoader();
    public ImageLoader channelImageLoader = new ImageLoader();
    // The chat stand-in draws the system's emoji, so no handler is needed.
    public Object emojiconHandler;
    public Object highlightTextSpan = new BackgroundColorSpan(Color.YELLOW);
    // Text searched for in the messages; empty means no search.
    public CharSequence searchString = "";

    public MessageAdapter(Context context, ArrayList<Message> data) {
        super(context, data, R.layout.itm_conversation_row);
        contactService = new ChatService(context);
        messageDatabaseService = contactService;
    }

    @Override
    public VhMessage onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context).inflate(getLayout(), parent, false);
        return new VhMessage(row, this, onListItemClick);
    }

    /**
     * 0 for a message the user sent, 1 for one received.
     */
    @Override
    public int getItemViewType(int position) {
        return data.get(position).isTypeOutbox() ? 0 : 1;
    }

    /**
     * Where the search text first occurs in the message, ignoring case, or -1.
     */
    public int indexOfSearchQuery(String message) {
        if (TextUtils.isEmpty(searchString)) {
            return -1;
        }
        return message.toLowerCase().indexOf(searchString.toString().toLowerCase());
    }

    /**
     * The chat service, with the look-ups the rows need on top of it.
     */
    public static class ChatService extends MobiComConversationService {

        public ChatService(Context context) {
            super(context);
        }

        /**
         * The contact of a one-to-one row: its first user id, or its first recipient when no ids
         * are given. Null for a group row, which has neither.
         */
        public Contact getContactReceiver(List<String> items, List<String> userIds) {
            if (userIds != null && !userIds.isEmpty()) {
                return getContactById(userIds.get(0));
            }
            if (items != null && !items.isEmpty()) {
                return getContactById(items.get(0));
            }
            return null;
        }

        /**
         * The chat stand-in has no group chats, so no channel has unread messages.
         */
        public int getUnreadMessageCountForChannel(Integer channelKey) {
            return 0;
        }
    }

    /**
     * Holds the placeholder picture for avatars still loading; the rows set their avatars
     * themselves.
     */
    public static class ImageLoader {
        private int loadingImage;

        public void setLoadingImage(int loadingImage) {
            this.loadingImage = loadingImage;
        }
    }
}
