// Stand-in for the Hyphenate chat SDK's EMChatManager: keeps the conversations in memory, sends messages and hands incoming ones to the listeners.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new Hashtable<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    void clear() {
        conversations.clear();
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id, type);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    public Map<String, EMConversation> getAllConversations() {
        return conversations;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    private EMConversation conversationOf(EMMessage message) {
        EMConversation.EMConversationType type = EMConversation.EMConversationType.values()[message.getChatType().ordinal()];
        return getConversation(message.conversationId(), type, true);
    }

    /**
     * Stores the message in its conversation (once, so a resend keeps its place) and delivers it
     * at once: it fails only while no user is logged in. The message's callback and the
     * listeners' onMessageChanged learn the outcome.
     */
    public void sendMessage(EMMessage message) {
        conversationOf(message).add(message);
        boolean loggedIn = EMClient.getInstance().isLoggedInBefore();
        message.setStatus(loggedIn ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL);
        if (message.callback != null) {
            if (loggedIn) {
                message.callback.onSuccess();
            } else {
                message.callback.onError(201, "not logged in");
            }
        }
        for (EMMessageListener listener : listeners) {
            listener.onMessageChanged(message, message.status());
        }
    }

    /** Stores messages in the local database only, as history of an earlier session: a pull loads them. */
    public void importMessages(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            conversationOf(message).addOlder(message);
        }
    }

    /**
     * The server's side: a message sent to the logged-in user arrives. It is stored unread in the
     * conversation with its sender (command messages are not stored) and handed to the listeners
     * on the calling thread.
     */
    public void receiveMessage(EMMessage message) {
        message.setStatus(EMMessage.Status.SUCCESS);
        List<EMMessage> messages = Collections.singletonList(message);
        if (message.getBody() instanceof EMCmdMessageBody) {
            for (EMMessageListener listener : listeners) {
                listener.onCmdMessageReceived(messages);
            }
            return;
        }
        conversationOf(message).add(message);
        for (EMMessageListener listener : listeners) {
            listener.onMessageReceived(messages);
        }
    }
}
