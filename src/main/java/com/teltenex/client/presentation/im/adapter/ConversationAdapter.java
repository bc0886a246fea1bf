/*
 * Shows chat conversations as simple two-line rows built in code. Each getView call creates a
 * fresh row and ignores convertView. The title is the conversation id, with the unread count added
 * when it is above zero. A second line shows the last message, when there is one.
 */
package com.teltenex.client.presentation.im.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.teltenex.client.presentation.im.view.ConversationList;

import java.util.List;

/**
 * Rows of ConversationList, built in code: the peer, the last message (text, or its kind) and
 * the unread count.
 */
public class ConversationAdapter extends ArrayAdapter<EMConversation> {

    private ConversationList.ConversationListHelper conversationListHelper;

    /**
     * The layout resource goes to the superclass only; getView never inflates it.
     */
    public ConversationAdapter(Context context, int resource, List<EMConversation> objects) {
        super(context, resource, objects);
    }

    public void setConversationListHelper(ConversationList.ConversationListHelper conversationListHelper) {
        this.conversationListHelper = conversationListHelper;
    }

    public EMConversation getConversation(int position) {
        return getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EMConversation conversation = getItem(position);
        // A new row on every call, so scrolling allocates views instead of recycling them.
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(24, 16, 24, 16);
        TextView title = new TextView(getContext());
        int unread = conversation.getUnreadMsgCount();
        // Id "u1" with 3 unread gives "u1 (3)"; with 0 unread it gives just "u1".
        title.setText(conversation.conversationId() + (unread > 0 ? " (" + unread + ")" : ""));
        title.setTextColor(Color.BLACK);
        row.addView(title);
        EMMessage last = conversation.getLastMessage();
        // A conversation with no messages shows only its title line.
        if (last != null) {
            TextView subtitle = new TextView(getContext());
            // Non-text bodies show the message type's enum name in brackets.
            subtitle.setText(last.getBody() instanceof EMTextMessageBody
                    ? ((EMTextMessageBody) last.getBody()).getMessage() : "[" + last.getType() + "]");
            subtitle.setTextColor(Color.GRAY);
            row.addView(subtitle);
        }
        return row;
    }
}
