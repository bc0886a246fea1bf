/*
 * Shows one chat conversation's messages as rows built entirely in code. The message list is taken
 * from the SDK conversation. reload replaces it and refreshes the list only on the main thread,
 * posting itself there when called from elsewhere. getView builds each row from scratch. A row may
 * open with a time line. An order status row is a lone centred note. Otherwise a bubble is placed
 * beside an optional failure mark and avatar, and bubble chooses what it shows by priority. Across
 * rows the adapter shares a small cache of decoded thumbnails and one MediaPlayer for voice.
 */
package com.teltenex.client.presentation.im.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMNormalFileMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.teltenex.client.R;
import com.teltenex.client.other.image.ImageLoader;
import com.teltenex.client.presentation.im.mode.MessageHelper;
import com.teltenex.client.presentation.im.mode.OrderMessage;
import com.teltenex.client.presentation.im.util.ConversationIdUtil;
import com.teltenex.client.presentation.im.view.ChatMessageList;
import com.teltenex.client.presentation.im.view.chatrow.CustomChatRowProvider;
import com.teltenex.client.presentation.ui.activity.map.MapShowActivity;

import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of one conversation, oldest first, built in code: a time line when five minutes have
 * passed, order status notes in the middle, and bubbles for the rest, the peer's on the left and
 * the user's own on the right. A bubble tap goes to onMessageClicked and a long press to
 * onMessageLongClicked; the mark of a failed send goes to onMessageResend. Voice, video, location
 * and order addresses have their own tap: play, or show the place.
 */
public class MessageAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Used only to move the selection after a reload.
     */
    private final ListView listView;
    private final EMConversation conversation;
    /** Avatar URLs: the peer's, then the user's own. */
    private final String peerAvatar;
    private final String ownAvatar;
    private final ImageLoader imageLoader;
    /**
     * Bound to the main looper, so posted work always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * With the default sizeOf, the limit of 30 counts entries. At most 30 bitmaps are kept, keyed
     * by file path.
     */
    private final LruCache<String, Bitmap> thumbnails = new LruCache<>(30);
    /**
     * Replaced on each reload. getCount and getView read it, so it changes only on the main
     * thread, which reload enforces.
     */
    private List<EMMessage> messages;

    private boolean showAvatar = true;
    private boolean showUserNick;
    private Drawable sendBubbleDrawable;
    private Drawable receiveBubbleDrawable;
    private CustomChatRowProvider customChatRowProvider;
    private ChatMessageList.ItemClickListener itemClickListener;
    /**
     * At most one voice clip plays at a time; the field is null when nothing plays.
     */
    private MediaPlayer player;

    public MessageAdapter(Context context, String username, int chatType, String peerAvatar,
                          String ownAvatar, ListView listView) {
        this.context = context;
        this.listView = listView;
        this.peerAvatar = peerAvatar;
        this.ownAvatar = ownAvatar;
        // The last argument, true, makes the SDK create the conversation if it does not exist yet.
        conversation = EMClient.getInstance().chatManager()
                .getConversation(username, ConversationIdUtil.getConversationType(chatType), true);
        messages = conversation.getAllMessages();
        imageLoader = new ImageLoader(context, R.drawable.avatar_women);
    }

    /** Reloads the messages and shows the newest one. */
    public void refresh() {
        reload(-1);
    }

    /** refresh for any thread: runs on the main thread. */
    public void notifyDataChanged() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                reload(-1);
            }
        });
    }

    /** Reloads the messages, as older ones may have been loaded, and shows the one at position. */
    public void scrollTo(int position) {
        reload(position);
    }

    /**
     * A negative position means "select the newest message". Any other value is used as a list
     * index.
     */
    private void reload(final int position) {
        // Off the main thread, it posts itself with the same position and returns, so the list and
        // notifyDataSetChanged never run off the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    reload(position);
                }
            });
            return;
        }
        messages = conversation.getAllMessages();
        notifyDataSetChanged();
        // Skipped when the conversation is empty, since there is no row to select.
        if (!messages.isEmpty()) {
            // With 20 messages, refresh selects index 19; scrollTo(5) selects index 5.
            listView.setSelection(position < 0 ? messages.size() - 1 : position);
        }
    }

    public EMMessage getMessage(int position) {
        return messages.get(position);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever older messages are loaded ahead of the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final EMMessage message = messages.get(position);
        // Built fresh on every call; convertView is never reused.
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(dp(10), dp(6), dp(10), dp(6));
        // The gap is measured from the previous message in list order. At 10:00:00 then 10:06:00
        // the gap is 360000 ms, above 300000, so a time line is shown; at 10:04:00 no line
        // appears. The first row always gets one.
        if (position == 0 || message.getMsgTime() - messages.get(position - 1).getMsgTime() > 5 * 60 * 1000) {
            row.addView(note(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(message.getMsgTime()))));
        }
        String type = MessageHelper.getExtData(message, "type");
        // Order status rows stop here: they get no bubble, avatar or listeners. A missing or
        // unknown status shows the generic text.
        if ("order".equals(type)) {
            row.addView(note(statusText(MessageHelper.getExtData(message, "status"))));
            return row;
        }

        // Direction decides alignment, bubble colour, which avatar is shown and on which side it
        // sits.
        final boolean send = message.direct() == EMMessage.Direct.SEND;
        LinearLayout line = new LinearLayout(context);
        line.setGravity(send ? Gravity.END : Gravity.START);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(send ? Gravity.END : Gravity.START);
        // The sender id appears above received bubbles only, and only when showUserNick is set.
        if (showUserNick && !send) {
            column.addView(text(message.getFrom(), 12, Color.GRAY));
        }
        View bubble = bubble(message, type, send);
        column.addView(bubble);
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onMessageClicked(message);
                }
            }
        });
        bubble.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press is consumed only when a listener exists and returns true.
                return itemClickListener != null && itemClickListener.onMessageLongClicked(message);
            }
        });

        // Only sent messages in FAIL state get the red mark. It is added first, so it sits left of
        // the bubble column.
        if (send && message.status() == EMMessage.Status.FAIL) {
            TextView failed = text(" ! ", 14, Color.WHITE);
            failed.setBackgroundColor(Color.RED);
            failed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onMessageResend(message);
                    }
                }
            });
            line.addView(failed);
        }
        // A received message's avatar is added before the column, placing it on the left. A sent
        // message's avatar is added after, placing it on the right.
        ImageView avatar = showAvatar ? avatar(message, send) : null;
        if (avatar != null && !send) {
            line.addView(avatar);
        }
        // The column's weight of 1 lets it take the width the avatar and mark leave free.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        params.setMargins(dp(8), 0, dp(8), 0);
        line.addView(column, params);
        if (avatar != null && send) {
            line.addView(avatar);
        }
        row.addView(line);
        return row;
    }

    /**
     * Both taps pass the sender's id, not the message.
     */
    private ImageView avatar(final EMMessage message, boolean send) {
        ImageView avatar = new ImageView(context);
        avatar.setLayoutParams(new LinearLayout.LayoutParams(dp(40), dp(40)));
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageLoader.displayImage(send ? ownAvatar : peerAvatar, avatar, true);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onAvatarClicked(message.getFrom());
                }
            }
        });
        avatar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onAvatarLongClicked(message.getFrom());
                }
                // The long press is reported as handled even when no listener is set.
                return true;
            }
        });
        return avatar;
    }

    /** The bubble for the message kind: red packet, order, then by body type. */
    private View bubble(EMMessage message, String type, boolean send) {
        LinearLayout bubble = new LinearLayout(context);
        bubble.setOrientation(LinearLayout.VERTICAL);
        bubble.setPadding(dp(10), dp(8), dp(10), dp(8));
        Drawable background = send ? sendBubbleDrawable : receiveBubbleDrawable;
        // newDrawable gives each bubble its own drawable instance, so rows do not share state.
        // Without a ConstantState, the plain rounded shape is used instead.
        if (background != null && background.getConstantState() != null) {
            bubble.setBackground(background.getConstantState().newDrawable());
        } else {
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(dp(6));
            shape.setColor(send ? 0xFFA0E75A : Color.WHITE);
            bubble.setBackground(shape);
        }
        // Any message carrying an "address" attribute is drawn as an order, whatever its body
        // type.
        OrderMessage order = MessageHelper.getExtData(message, "address") != null
                ? MessageHelper.getOrderMessage(message) : null;
        // The bonus check comes first and replaces the background set above with a flat colour.
        if ("bonus".equals(type)) {
            bubble.setBackgroundColor(0xFFFA9D3B);
            bubble.addView(text("红包 " + MessageHelper.getExtData(message, "bonus") + "元", 16, Color.WHITE));
        } else if (order != null) {
            TextView title = text("代驾订单", 16, Color.BLACK);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            bubble.addView(title);
            bubble.addView(place("出发地：" + order.getStartAddress(), order.getStartLatitude(), order.getStartLongitude(), order.getStartAddress()));
            bubble.addView(place("目的地：" + order.getEndAddress(), order.getEndLatitude(), order.getEndLongitude(), order.getEndAddress()));
            // The appointment line is skipped when the date-time is null, empty or whitespace.
            if (StringUtils.isNotBlank(order.getDateTime())) {
                bubble.addView(text("预约时间：" + order.getDateTime(), 14, Color.DKGRAY));
            }
        } else if (message.getBody() instanceof EMTextMessageBody) {
            bubble.addView(text(((EMTextMessageBody) message.getBody()).getMessage(), 16, Color.BLACK));
        } else if (message.getBody() instanceof EMImageMessageBody) {
            bubble.addView(image(((EMFileMessageBody) message.getBody()).getLocalUrl(), "[图片]"));
        } else if (message.getBody() instanceof EMVoiceMessageBody) {
            final EMVoiceMessageBody voice = (EMVoiceMessageBody) message.getBody();
            TextView view = text("🔊 " + voice.getLength() + "″", 16, Color.BLACK);
            // The minimum width grows 2 dp per second, capped at 60 s: 10 s gives 60 dp, and 90 s
            // gives 160 dp.
            view.setMinWidth(dp(40 + Math.min(voice.getLength(), 60) * 2));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    play(voice.getLocalUrl());
                }
            });
            bubble.addView(view);
        } else if (message.getBody() instanceof EMVideoMessageBody) {
            final EMVideoMessageBody video = (EMVideoMessageBody) message.getBody();
            View thumb = image(video.getLocalThumb(), "[视频]");
            thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(video.getLocalUrl())), "video/*"));
                }
            });
            bubble.addView(thumb);
            // The duration is split as minutes and seconds, so 75 shows as "▶ 1:15".
            bubble.addView(text(String.format(Locale.CHINA, "▶ %d:%02d", video.getDuration() / 60, video.getDuration() % 60), 14, Color.DKGRAY));
        } else if (message.getBody() instanceof EMLocationMessageBody) {
            EMLocationMessageBody location = (EMLocationMessageBody) message.getBody();
            bubble.addView(place("📍 " + location.getAddress(), location.getLatitude(), location.getLongitude(), location.getAddress()));
        } else if (message.getBody() instanceof EMNormalFileMessageBody) {
            EMNormalFileMessageBody file = (EMNormalFileMessageBody) message.getBody();
            bubble.addView(text("📄 " + file.getFileName() + " (" + Formatter.formatFileSize(context, file.getFileSize()) + ")", 16, Color.BLACK));
        }
        return bubble;
    }

    /** An address that shows its place on the map when tapped. */
    private TextView place(String label, final double latitude, final double longitude, final String address) {
        TextView view = text(label, 14, 0xFF1E88E5);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new Intent(context, MapShowActivity.class).putExtra("latitude", latitude)
                        .putExtra("longitude", longitude).putExtra("address", address));
            }
        });
        return view;
    }

    /**
     * Returns a thumbnail no larger than 120 dp, or the placeholder text when there is no path or
     * the file does not decode. Decoded bitmaps are cached by path.
     */
    private View image(String path, String missing) {
        Bitmap bitmap = path == null ? null : thumbnails.get(path);
        if (bitmap == null && path != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, so the scale is known before any pixels
            // are loaded.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // A 1920x1080 image at density 2 gives dp(120) = 240, so the sample size is 1920 / 240
            // = 8, for about 240x135. A failed bounds read leaves outWidth at -1, and max keeps
            // the sample size at 1.
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / dp(120));
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap != null) {
                thumbnails.put(path, bitmap);
            }
        }
        if (bitmap == null) {
            return text(missing, 16, Color.BLACK);
        }
        ImageView view = new ImageView(context);
        view.setAdjustViewBounds(true);
        view.setMaxWidth(dp(120));
        view.setMaxHeight(dp(120));
        view.setImageBitmap(bitmap);
        return view;
    }

    /** Plays a voice recording; a tap while one plays stops it. */
    private void play(String path) {
        // Any voice tap while a clip plays stops it without starting the tapped one. A second tap
        // is needed to play.
        if (player != null) {
            player.release();
            player = null;
            return;
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.prepare();
            // On completion the player is freed and cleared, so the next tap starts playback
            // again.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    player = null;
                }
            });
            player.start();
        } catch (Exception e) {
            player.release();
            player = null;
            Toast.makeText(context, "无法播放", Toast.LENGTH_SHORT).show();
        }
    }

    private void open(Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "无法打开", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null or unmatched status falls through to the generic update text.
     */
    private static String statusText(String status) {
        if ("cancel".equals(status)) {
            return "订单已取消";
        } else if ("confirm".equals(status)) {
            return "订单已完成";
        } else if ("access".equals(status)) {
            return "司机已接单";
        } else if ("gotcha".equals(status)) {
            return "司机已到达";
        } else if ("stop".equals(status)) {
            return "订单已终止";
        }
        return "订单状态已更新";
    }

    private TextView note(String content) {
        TextView view = text(content, 12, Color.GRAY);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private TextView text(String content, int sp, int color) {
        TextView view = new TextView(context);
        view.setText(content);
        view.setTextSize(sp);
        view.setTextColor(color);
        return view;
    }

    /**
     * Rounds half up: 10 dp at density 2.75 is 27.5 + 0.5 = 28 px.
     */
    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The display setters take effect only for rows built after them, so callers need a refresh
     * for existing rows.
     */
    public void setShowAvatar(boolean showAvatar) {
        this.showAvatar = showAvatar;
    }

    public void setShowUserNick(boolean showUserNick) {
        this.showUserNick = showUserNick;
    }

    public void setSendBubbleDrawable(Drawable sendBubbleDrawable) {
        this.sendBubbleDrawable = sendBubbleDrawable;
    }

    public void setReceiveBubbleDrawable(Drawable receiveBubbleDrawable) {
        this.receiveBubbleDrawable = receiveBubbleDrawable;
    }

    /** Kept for custom rows; the chat screen passes none. */
    public void setCustomChatRowProvider(CustomChatRowProvider customChatRowProvider) {
        this.customChatRowProvider = customChatRowProvider;
    }

    /**
     * With no listener, bubble taps and failure-mark taps do nothing, and bubble long presses are
     * not consumed.
     */
    public void setItemClickListener(ChatMessageList.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
