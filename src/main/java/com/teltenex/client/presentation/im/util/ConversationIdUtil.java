package com.teltenex.client.presentation.im.util;

import com.hyphenate.chat.EMConversation;

/**
 * Chat type numbers used by the chat screen: 1 one-to-one chat, 2 group, 3 chat room.
 */
public class ConversationIdUtil {

    public static EMConversation.EMConversationType getConversationType(int chatType) {
        if (chatType == 2) {
            return EMConversation.EMConversationType.GroupChat;
        } else if (chatType == 3) {
            return EMConversation.EMConversationType.ChatRoom;
        }
        return EMConversation.EMConversationType.Chat;
    }
}
