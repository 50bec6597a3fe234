// Stand-in for the chat SDK's Message (com.beltabex.mobicomkit), written from the app's calls:
// one chat message, to or from one contact, as stored on the device by MobiComConversationService.
package com.beltabex.mobicomkit.api.conversation;

import com.beltabex.mobicomkit.api.attachment.FileMeta;

import java.util.Map;

public class Message {

    public enum ContentType {
        DEFAULT(0), ATTACHMENT(1), LOCATION(2), TEXT_HTML(3), PRICE(4), TEXT_URL(5);

        private final Short value;

        ContentType(int value) {
            this.value = (short) value;
        }

        public Short getValue() {
            return value;
        }
    }

    public enum MessageType {
        INBOX(0), OUTBOX(1), CALL_INCOMING(6), CALL_OUTGOING(7);

        private final Short value;

        MessageType(int value) {
            this.value = (short) value;
        }

        public Short getValue() {
            return value;
        }
    }

    public enum Source {
        MT_MOBILE_APP(2);

        private final Short value;

        Source(int value) {
            this.value = (short) value;
        }

        public Short getValue() {
            return value;
        }
    }

    /** Unique id of the message, the same on both devices and on the server. */
    String key;
    /** Whether the server has accepted it (outgoing) or it came from the server (incoming). */
    boolean sent;
    private String to;
    private String contactIds;
    private Integer groupId;
    private short contentType;
    private Boolean read = Boolean.FALSE;
    private Boolean storeOnDevice = Boolean.TRUE;
    private Boolean sendToDevice = Boolean.FALSE;
    private Long createdAtTime;
    private Short type;
    private Integer timeToLive;
    private String message;
    private String deviceKeyString;
    private Long scheduledAt;
    private Short source;
    private String fileMetaKeyStrings;
    private FileMeta fileMetas;
    private Map<String, String> metadata;

    public Message() {
    }

    public String getKey() {
        return key;
    }

    /** Always null: this stand-in has no group chats. */
    public Integer getGroupId() {
        return groupId;
    }

    /** The other party's user id, for incoming and outgoing messages alike. */
    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getContactIds() {
        return contactIds;
    }

    public void setContactIds(String contactIds) {
        this.contactIds = contactIds;
    }

    public boolean hasAttachment() {
        return fileMetas != null || (fileMetaKeyStrings != null && !fileMetaKeyStrings.isEmpty());
    }

    public short getContentType() {
        return contentType;
    }

    public void setContentType(short contentType) {
        this.contentType = contentType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Short getType() {
        return type;
    }

    public void setType(Short type) {
        this.type = type;
    }

    public boolean isTypeOutbox() {
        return MessageType.OUTBOX.getValue().equals(type);
    }

    public boolean isCall() {
        return MessageType.CALL_INCOMING.getValue().equals(type) || MessageType.CALL_OUTGOING.getValue().equals(type);
    }

    public boolean isIncomingCall() {
        return MessageType.CALL_INCOMING.getValue().equals(type);
    }

    public boolean isSentToServer() {
        return sent;
    }

    public Boolean isRead() {
        return read;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    public Long getCreatedAtTime() {
        return createdAtTime;
    }

    public void setCreatedAtTime(Long createdAtTime) {
        this.createdAtTime = createdAtTime;
    }

    public void setStoreOnDevice(Boolean storeOnDevice) {
        this.storeOnDevice = storeOnDevice;
    }

    public void setSendToDevice(Boolean sendToDevice) {
        this.sendToDevice = sendToDevice;
    }

    public void setTimeToLive(Integer timeToLive) {
        this.timeToLive = timeToLive;
    }

    public void setDeviceKeyString(String deviceKeyString) {
        this.deviceKeyString = deviceKeyString;
    }

    public void setScheduledAt(Long scheduledAt) {
        this.scheduledAt = scheduledAt;
    }

    public void setSource(Short source) {
        this.source = source;
    }

    public void setFileMetaKeyStrings(String fileMetaKeyStrings) {
        this.fileMetaKeyStrings = fileMetaKeyStrings;
    }

    public void setFileMetas(FileMeta fileMetas) {
        this.fileMetas = fileMetas;
    }

    public void setMetadata(Map<String, String> metadata) {
        this.metadata = metadata;
    }
}
