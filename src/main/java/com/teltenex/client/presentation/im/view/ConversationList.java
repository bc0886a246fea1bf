/*
 * ListView that shows EMConversation items through a ConversationAdapter. Colors for titles,
 * subtitles and times, and the item padding, item height and divider height, are read from styled
 * attributes at construction and stored. setConversations builds a new adapter around the given
 * list and an optional helper. refresh posts a coalesced message to a Handler, so repeated calls
 * lead to a single notifyDataSetChanged.
 */
package com.teltenex.client.presentation.im.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ListView;

import com.teltenex.client.R;
import com.teltenex.client.presentation.im.adapter.ConversationAdapter;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.List;

public class ConversationList extends ListView {

    protected Context context;

    protected ConversationAdapter conversationAdapter;

    protected int itemPadding;
    protected float dividerHeight;
    protected int itemHeight;
    protected final int defaultMode = 0;

    protected int titleColor;
    protected int subtitleColor;
    protected int timeColor;

    protected List<EMConversation> conversations = new ArrayList<>();

    public ConversationList(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ConversationList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ConversationList);
        // Indexes 0 to 5 follow the ConversationList styleable array. The colors default to the
        // black and gray resources and the three sizes default to 0. dividerHeight uses
        // getDimension and keeps fractions, while padding and height are converted to whole
        // pixels.
        titleColor = typedArray.getColor(0, context.getResources().getColor(R.color.black));
        subtitleColor = typedArray.getColor(1, context.getResources().getColor(R.color.gray));
        timeColor = typedArray.getColor(2, context.getResources().getColor(R.color.gray));

        itemPadding = typedArray.getDimensionPixelSize(3, 0);
        itemHeight = typedArray.getDimensionPixelSize(4, 0);
        dividerHeight = typedArray.getDimension(5, 0);

        typedArray.recycle();
    }

    /**
     * set conversation list
     */
    public void setConversations(List<EMConversation> conversationList){
        setConversations(conversationList, null);
    }

    /**
     * A null helper keeps the one set earlier, so the one-argument overload never clears it. Each
     * call replaces the adapter and passes it the current helper.
     */
    public void setConversations(List<EMConversation> conversationList, ConversationListHelper conversationListHelper){
        this.conversations = conversationList;
        if (conversationListHelper != null) {
            this.conversationListHelper = conversationListHelper;
        }
        conversationAdapter = new ConversationAdapter(context, 0, conversationList);
        conversationAdapter.setConversationListHelper(this.conversationListHelper);
        setAdapter(conversationAdapter);
    }

    /**
     * get item object
     */
    public EMConversation getConversation(int position){
        // Calls the adapter directly, so setConversations must have been called first.
        return conversationAdapter.getConversation(position);
    }

    /**
     * refresh list
     */
    public void refresh(){
        // If a refresh message is already queued, this call adds nothing: ten refresh calls before
        // the handler runs still give one notifyDataSetChanged.
        if (!refreshHandler.hasMessages(0)) {
            refreshHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * created the view, normally the main thread.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (conversationAdapter != null) {
                        conversationAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private ConversationListHelper conversationListHelper;

    /**
     * Has no methods; it is only stored and passed to the adapter.
     */
    public interface ConversationListHelper {
    }

    public void setConversationListHelper(ConversationListHelper conversationListHelper) {
        this.conversationListHelper = conversationListHelper;
    }
}
