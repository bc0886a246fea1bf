// Stand-in for the Hyphenate chat SDK's EMMessage: one chat message with its body, status and string/number attributes.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {
    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD }

    public enum ChatType { Chat, GroupChat, ChatRoom }

    public enum Direct { SEND, RECEIVE }

    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    private static final AtomicLong sequence = new AtomicLong();

    private final String msgId;
    private final Type type;
    private final Direct direct;
    /**
     * Fixed at Chat with no setter, so every message here counts as one-to-one and conversationId
     * always goes by direct; the SDK's EMMessage lets the chat type be set for group and chat-room
     * messages.
     */
    private final ChatType chatType = ChatType.Chat;
    private Status status = Status.CREATE;
    private String from;
    private String to;
    private EMMessageBody body;
    private final long msgTime = System.currentTimeMillis();
    private final Map<String, Object> attributes = new HashMap<>();
    boolean unread;
    EMCallBack callback;

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
        msgId = msgTime + "-" + sequence.incrementAndGet();
    }

    /** A message written by the logged-in user, so it comes from that user. */
    private static EMMessage send(Type type, String to, EMMessageBody body) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMClient.getInstance().getCurrentUser();
        message.to = to;
        message.body = body;
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return send(Type.TXT, to, new EMTextMessageBody(content));
    }

    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String to) {
        return send(Type.VOICE, to, new EMVoiceMessageBody(new File(filePath), timeLength));
    }

    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginal, String to) {
        // sendOriginal is ignored in this stub; in the SDK it decides whether the full-size image
        // is sent rather than a compressed one.
        return send(Type.IMAGE, to, new EMImageMessageBody(new File(filePath)));
    }

    public static EMMessage createVideoSendMessage(String videoPath, String thumbPath, int timeLength, String to) {
        return send(Type.VIDEO, to, new EMVideoMessageBody(videoPath, thumbPath, timeLength, new File(videoPath).length()));
    }

    public static EMMessage createLocationSendMessage(double latitude, double longitude, String address, String to) {
        return send(Type.LOCATION, to, new EMLocationMessageBody(address, latitude, longitude));
    }

    public static EMMessage createFileSendMessage(String filePath, String to) {
        return send(Type.FILE, to, new EMNormalFileMessageBody(new File(filePath)));
    }

    /** An empty incoming message; the sender fills in from, to and the body, then hands it to EMChatManager.receiveMessage. */
    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.unread = true;
        return message;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, long value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key) throws HyphenateException {
        Object value = attributes.get(key);
        if (value == null) {
            throw new HyphenateException("attribute " + key + " not found");
        }
        return value.toString();
    }

    public String getMsgId() {
        return msgId;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public Direct direct() {
        return direct;
    }

    public Status status() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.callback = callback;
    }

    /** The peer of a one-to-one chat, or the group for group chats. */
    String conversationId() {
        if (chatType != ChatType.Chat || direct == Direct.SEND) {
            return to;
        }
        return from;
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + " body:" + body + "}";
    }
}
