package com.elvolia.viewholders;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltabex.mobicomkit.api.account.user.MobiComUserPreference;
import com.beltabex.mobicomkit.api.conversation.Message;
import com.beltabex.mobicomkit.channel.database.ChannelDatabaseService;
import com.beltabex.mobicommons.commons.core.utils.DateUtils;
import com.beltabex.mobicommons.emoticon.EmoticonUtils;
import com.beltabex.mobicommons.people.channel.Channel;
import com.beltabex.mobicommons.people.channel.ChannelUtils;
import com.beltabex.mobicommons.people.contact.Contact;
import com.evmelix.kutils.WebUtils;
import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.MessageAdapter;
import com.elvolia.util.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holder for one conversation row: title, avatar, latest message preview, time and unread count,
 * for either a one-to-one contact or a group channel.
 */
public class VhMessage extends BaseAdapter.ItemHolder<Message, MessageAdapter, VhMessage> {

    TextView smTime;
    TextView smReceivers, createdAtTime;
    TextView messageTextView;
    ImageView sentOrReceived;
    CircleImageView contactImage;
    ImageView attachmentIcon;
    TextView attachedFile, unReadCountTextView;
    public Channel channel;

    public Contact contactReceiver;

    public VhMessage(View itemView, MessageAdapter parent, BaseAdapter.OnListItemClick onListItemClick) {
        super(itemView, parent, onListItemClick);
        smTime = (TextView) itemView.findViewById(R.id.smTime);
        smReceivers = (TextView) itemView.findViewById(R.id.smReceivers);
        createdAtTime = (TextView) itemView.findViewById(R.id.createdAtTime);
        messageTextView = (TextView) itemView.findViewById(R.id.message);
        attachedFile = (TextView) itemView.findViewById(R.id.attached_file);
        sentOrReceived = (ImageView) itemView.findViewById(R.id.sentOrReceivedIcon);
        contactImage = (CircleImageView) itemView.findViewById(R.id.contactImage);
        attachmentIcon = (ImageView) itemView.findViewById(R.id.attachmentIcon);
        unReadCountTextView = (TextView) itemView.findViewById(R.id.unreadSmsCount);

        // smTime stays hidden; createdAtTime carries the time.
        smTime.setVisibility(View.GONE);
        itemView.setOnClickListener(this);
    }

    @Override
    public void setItem(Message message, Context context, int position) {
        super.setItem(message, context, position);
        List<String> items = null, userIds = null;
        channel = ChannelDatabaseService.getInstance(context).getChannelByChannelKey(message.getGroupId());
        // Recipients are split only for a message with no group; spaces around commas are dropped,
        // e.g. "a , b" gives [a, b]. For group messages items and userIds stay null.
        if (channel == null && message.getGroupId() == null) {
            items = Arrays.asList(message.getTo().split("\\s*,\\s*"));
            if (!TextUtils.isEmpty(message.getContactIds())) {
                userIds = Arrays.asList(message.getContactIds().split("\\s*,\\s*"));
            }
        }
        contactReceiver = getParent().contactService.getContactReceiver(items, userIds);
        if (contactReceiver != null) {
            String contactInfo = contactReceiver.getDisplayName();
            // With several recipients the title joins the first two names, e.g. "Ann, Bob &
            // others" for three or more; if the first receiver has no first name the title is just
            // its number.
            if (items.size() > 1) {
                Contact contact2 = getParent().contactService.getContactById(items.get(1));
                if (TextUtils.isEmpty(contactReceiver.getFirstName())) {
                    contactInfo = contactReceiver.getContactNumber();
                } else {
                    contactInfo = contactReceiver.getFirstName() + ", " + (TextUtils.isEmpty(contact2.getFirstName()) ? contact2.getContactNumber() : contact2.getFirstName()) + (items.size() > 2 ? " & others" : "");
                }
            }
            smReceivers.setText(contactInfo);
        }
        // The loading placeholder depends on whether the row is a contact or a group.
        if (message.getGroupId() == null) {
            getParent().contactImageLoader.setLoadingImage(R.drawable.beltabex_ic_contact_picture_holo_light);
        } else {
            getParent().channelImageLoader.setLoadingImage(R.drawable.beltabex_group_icon);
        }


        // A known channel replaces the title with its channel title for the current user.
        if (channel != null && message.getGroupId() != null) {
            smReceivers.setText(ChannelUtils.getChannelTitleName(channel, MobiComUserPreference.getInstance(context).getUserId()));
            if (!TextUtils.isEmpty(channel.getImageUrl())) {
                // A random hue is picked on each bind, so the colour can change when the row is
                // rebound.
                Utils.setImage(contactImage, channel.getImageUrl(), 'A', new Random().nextFloat() * 360);
            } else if (channel.isBroadcastMessage()) {
                contactImage.setImageResource(R.drawable.beltabex_ic_beltabex_broadcast);
            } else {
                getParent().channelImageLoader.setLoadingImage(R.drawable.beltabex_group_icon);
            }
        } else if (contactReceiver != null) {
            // The avatar letter is the first character of the upper-cased display name; a name
            // starting with "+" uses the second character instead, e.g. "+12" gives '1'.
            String contactNumber = contactReceiver.getDisplayName().toUpperCase();
            char firstLetter = contactReceiver.getDisplayName().toUpperCase().charAt(0);
            if (contactReceiver != null) {
                if (firstLetter != '+') {
                    Utils.setImage(contactImage, "", firstLetter, new Random().nextFloat() * 360);
                } else if (contactNumber.length() >= 2) {
                    Utils.setImage(contactImage, "", contactNumber.charAt(1), new Random().nextFloat() * 360);
                }
            }
            // A contact backed by a drawable gets that resource, looked up by name in this
            // package; otherwise its image URL is set with the display name's first letter.
            if (contactReceiver.isDrawableResources()) {
                int drawableResourceId = context.getResources().getIdentifier(contactReceiver.getrDrawableName(), "drawable", context.getPackageName());
                contactImage.setImageResource(drawableResourceId);
            } else {
                Utils.setImage(contactImage, contactReceiver.getImageURL(), contactReceiver.getDisplayName().charAt(0), new Random().nextFloat() * 360);
            }
        }

        // These views are null-checked because a layout may omit them; they are reset on every
        // bind because views are recycled.
        if (attachedFile != null) {
            attachedFile.setText("");
            attachedFile.setVisibility(View.GONE);
        }
        if (attachmentIcon != null) {
            attachmentIcon.setVisibility(View.GONE);
        }
        // Branches are checked in order: any attachment on a message other than TEXT_URL shows
        // "Image" before the content type is looked at. Every branch sets the left drawable, so an
        // icon from a recycled row never carries over.
        if (message.hasAttachment() && attachmentIcon != null && message.getContentType() != Message.ContentType.TEXT_URL.getValue()) {
            messageTextView.setText("Image");
            messageTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (attachmentIcon != null && message.getContentType() == Message.ContentType.LOCATION.getValue()) {
            attachmentIcon.setVisibility(View.VISIBLE);
            attachmentIcon.setImageResource(R.drawable.mobicom_notification_location_icon);
            messageTextView.setText("Location");
            messageTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (message.getContentType() == Message.ContentType.PRICE.getValue()) {
            messageTextView.setText(EmoticonUtils.getSmiledText(context, "Final agreed price " + message.getMessage(), getParent().emojiconHandler));
            messageTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (message.getContentType() == Message.ContentType.TEXT_HTML.getValue()) {

            messageTextView.setText(Html.fromHtml(message.getMessage()));
            messageTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (message.getContentType() == Message.ContentType.DEFAULT.getValue() && WebUtils.isJSONValid(message.getMessage())) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(message.getMessage());
                if (jsonObject.optString("type").equals("list")) {
                    messageTextView.setText("List");
                    messageTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_list_12dp, 0, 0, 0);
                } else {
                    messageTextView.setText("Foodspot");
                    messageTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_location_12dp, 0, 0, 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            messageTextView.setText(EmoticonUtils.getSmiledText(context, message.getMessage(), getParent().emojiconHandler));
            messageTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // Calls get the call icon and a colour for their direction; otherwise view type 0 gets the
        // forward icon and any other type the reply icon.
        if (sentOrReceived != null) {
            if (message.isCall()) {
                sentOrReceived.setImageResource(R.drawable.beltabex_ic_action_call_holo_light);
                messageTextView.setTextColor(context.getResources().getColor(message.isIncomingCall() ? R.color.incoming_call : R.color.outgoing_call));

            } else if (getParent().getItemViewType(position) == 0) {
                sentOrReceived.setImageResource(R.drawable.mobicom_social_forward);
            } else {
                sentOrReceived.setImageResource(R.drawable.mobicom_social_reply);
            }
        }

        if (createdAtTime != null) {
            createdAtTime.setText(DateUtils.getFormattedDateAndTime(message.getCreatedAtTime()));
        }

        int messageUnReadCount = 0;
        // Unread count is taken per contact for one-to-one rows and per channel for groups; a
        // channel key of 0 is skipped.
        if (message.getGroupId() == null && contactReceiver != null && !TextUtils.isEmpty(contactReceiver.getContactIds())) {
            messageUnReadCount = getParent().messageDatabaseService.getUnreadMessageCountForContact(contactReceiver.getContactIds());
        } else if (channel != null && channel.getKey() != null && channel.getKey() != 0) {
            messageUnReadCount = getParent().messageDatabaseService.getUnreadMessageCountForChannel(channel.getKey());
        }

        if (messageUnReadCount > 0) {
            unReadCountTextView.setVisibility(View.VISIBLE);
            unReadCountTextView.setText(String.valueOf(messageUnReadCount));
        } else {
            unReadCountTextView.setVisibility(View.GONE);
        }
        // When the search query occurs in the message, the raw message text with the match
        // highlighted replaces the preview set above, including "Image", emoji and HTML
        // formatting.
        int startIndex = getParent().indexOfSearchQuery(message.getMessage());
        if (startIndex != -1) {
            SpannableString highlightedName = new SpannableString(message.getMessage());
            highlightedName.setSpan(getParent().highlightTextSpan, startIndex, startIndex + getParent().searchString.toString().length(), 0);
            messageTextView.setText(highlightedName);
        }
    }
}
