/*
 * Composite view that inflates a list inside a swipe-refresh layout and binds it to one chat
 * conversation. Styled attributes read at construction (the avatar and nickname flags and the send
 * and receive bubble drawables) are copied into a MessageAdapter when setupConversation runs.
 * refresh, notifyDataChanged, scrollTo, setItemClickListener and setCustomChatRowProvider pass on
 * to that adapter and do nothing until setupConversation has created it. getMessage needs
 * setupConversation to have run first.
 */
package com.teltenex.client.presentation.im.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.teltenex.client.R;
import com.teltenex.client.presentation.im.adapter.MessageAdapter;
import com.teltenex.client.presentation.im.util.ConversationIdUtil;
import com.teltenex.client.presentation.im.view.chatrow.CustomChatRowProvider;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

/**
 * message list for display
 */
public class ChatMessageList extends RelativeLayout {
    protected MessageAdapter adapter;
    protected Context context;

    /**
     * These display settings are copied into the adapter only in setupConversation, so changing
     * them later does not affect an adapter that already exists.
     */
    protected boolean showUserNick;
    protected boolean showAvatar;

    protected Drawable sendBubbleDrawable;
    protected Drawable receiveBubbleDrawable;
    protected EMConversation conversation;
    protected int chatType;

    protected ListView listView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected String username;

    public ChatMessageList(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public ChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);

        initView(context);
    }

    /**
     * No attributes are read without an AttributeSet, so both flags stay false and both bubble
     * drawables stay null.
     */
    public ChatMessageList(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        // Inflated with this view as root, so the layout's children attach directly here and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.chat_message_list, this);

        swipeRefreshLayout = findViewById(R.id.chat_swipe_layout);

        listView = findViewById(R.id.list);
    }

    public void setupConversation(String username,int chatType,String peerAvatar,String ownAvatar,CustomChatRowProvider customChatRowProvider){
        this.chatType = chatType;
        this.username = username;
        // The final true asks the chat manager to create the conversation when none exists for
        // this username and type. ConversationIdUtil maps the int chatType to the SDK's
        // conversation type.
        conversation = EMClient.getInstance().chatManager()
                .getConversation(username, ConversationIdUtil.getConversationType(chatType), true);


        // A new adapter is built on each call, so calling setupConversation again replaces the old
        // adapter along with any click listener set on it.
        adapter = new MessageAdapter(context, username, chatType,peerAvatar,ownAvatar,listView);

        adapter.setShowAvatar(showAvatar);
        adapter.setShowUserNick(showUserNick);
        adapter.setSendBubbleDrawable(sendBubbleDrawable);
        adapter.setReceiveBubbleDrawable(receiveBubbleDrawable);
        adapter.setCustomChatRowProvider(customChatRowProvider);


        listView.setAdapter(adapter);
        // Asks the new adapter to reload right after it is attached to the list.
        notifyDataChanged();
    }

    protected void readAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by index into the ChatMessageList styleable array: 0 is the send
        // bubble, 1 the receive bubble, 2 showAvatar (default true) and 3 showUserNick (default
        // false). recycle must come after the last read.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ChatMessageList);

        showAvatar = array.getBoolean(2, true);
        sendBubbleDrawable = array.getDrawable(0);
        receiveBubbleDrawable = array.getDrawable(1);
        showUserNick = array.getBoolean(3,false);
        array.recycle();
    }


    public void refresh(){
        if (adapter != null){
            adapter.refresh();
        }
    }

    public void notifyDataChanged(){
        if (adapter != null){
            adapter.notifyDataChanged();
        }
    }

    public void scrollTo(int position){
        if (adapter != null){
            adapter.scrollTo(position);
        }
    }

    public ListView getListView() {
        return listView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    /**
     * Calls the adapter directly, so setupConversation must have run first.
     */
    public EMMessage getMessage(int position){
        return adapter.getMessage(position);
    }

    public void setShowUserNick(boolean showUserNick) {
        this.showUserNick = showUserNick;
    }

    /**
     * Implemented by the host and passed to the adapter through setItemClickListener.
     */
    public interface ItemClickListener {
        /**
         * on message resend
         */
        void onMessageResend(EMMessage message);

        /**
         * on message bubble clicked
         */
        void onMessageClicked(EMMessage message);

        /**
         * on avatar clicked
         */
        void onAvatarClicked(String username);

        /**
         * on avatar long clicked
         */
        void onAvatarLongClicked(String username);

        /**
         * on message bubble long pressed
         */
        boolean onMessageLongClicked(EMMessage message);

    }

    /**
     * Ignored if called before setupConversation, and lost when setupConversation runs again, so
     * set it after setup.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        if (adapter != null){
            adapter.setItemClickListener(itemClickListener);
        }
    }

    /**
     * Replaces the provider that setupConversation gave to the adapter; does nothing before setup.
     */
    public void setCustomChatRowProvider(CustomChatRowProvider customChatRowProvider) {
        if (adapter != null){
            adapter.setCustomChatRowProvider(customChatRowProvider);
        }
    }
}
