/*
 * Response carrying notification messages in result, together with the number of unread ones.
 */
package com.elvolia.models.responcewraper;

import com.elvolia.models.NotificationMessage;

import java.util.List;

/**
 * Wrapper of NotificationMessage
 */
public class NotificationMessageWrapper extends Response {

    public List<NotificationMessage> result;
    public int                       unreadCount;

}
