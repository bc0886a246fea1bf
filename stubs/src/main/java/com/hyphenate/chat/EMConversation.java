// Stand-in for the Hyphenate chat SDK's EMConversation: the messages with one peer; the stored ones and the newest, loaded part of them.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    public enum EMConversationType { Chat, GroupChat, ChatRoom }

    private final String id;
    private final EMConversationType type;
    /** Every message of the conversation, oldest first: the local database. */
    private final List<EMMessage> stored = new ArrayList<>();
    /** Index in stored of the oldest message loaded into memory; the loaded messages run from here to the end. */
    private int loadedFrom;

    EMConversation(String id, EMConversationType type) {
        this.id = id;
        this.type = type;
    }

    public String conversationId() {
        return id;
    }

    synchronized void add(EMMessage message) {
        if (!stored.contains(message)) {
            stored.add(message);
        }
    }

    /** Puts a message just before the loaded ones, so it stays unloaded until loadMoreMsgFromDB reaches it. */
    synchronized void addOlder(EMMessage message) {
        if (!stored.contains(message)) {
            stored.add(loadedFrom++, message);
        }
    }

    /** The messages loaded into memory, oldest first. */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(stored.subList(loadedFrom, stored.size()));
    }

    public synchronized int getAllMsgCount() {
        return stored.size();
    }

    /**
     * Loads up to count stored messages older than startMsgId (the newest ones when it is null or
     * unknown) and returns them, oldest first.
     */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int count) {
        int end = stored.size();
        for (int i = 0; startMsgId != null && i < stored.size(); i++) {
            if (stored.get(i).getMsgId().equals(startMsgId)) {
                end = i;
            }
        }
        int start = Math.max(0, end - count);
        loadedFrom = Math.min(loadedFrom, start);
        return new ArrayList<>(stored.subList(start, end));
    }

    public synchronized EMMessage getLastMessage() {
        return stored.isEmpty() ? null : stored.get(stored.size() - 1);
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : stored) {
            if (message.unread) {
                count++;
            }
        }
        return count;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : stored) {
            message.unread = false;
        }
    }

    public synchronized void markMessageAsRead(String msgId) {
        for (EMMessage message : stored) {
            if (message.getMsgId().equals(msgId)) {
                message.unread = false;
            }
        }
    }
}
