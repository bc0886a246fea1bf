package com.teltenex.client.chat;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.teltenex.client.presentation.im.ChatCacheManager;
import com.teltenex.client.presentation.im.MessageSender;
import com.teltenex.client.presentation.im.adapter.MessageAdapter;
import com.teltenex.client.presentation.im.mode.MessageHelper;
import com.teltenex.client.presentation.im.mode.OrderMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatClassesTest {
    private static final String ME = "100030001", DRIVER = "100020001";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void loginToChat() {
        EMClient.getInstance().login(ME, "token", new EMCallBack() {
            @Override public void onSuccess() { }
            @Override public void onError(int code, String error) { }
            @Override public void onProgress(int progress, String status) { }
        });
    }

    @Test
    public void sentTextLandsInTheConversationAndTheAdapter() {
        MessageAdapter adapter = new MessageAdapter(context, DRIVER, 1, "", "", new ListView(context));
        MessageSender.sendText("你好", DRIVER);

        EMConversation conversation = EMClient.getInstance().chatManager()
                .getConversation(DRIVER, EMConversation.EMConversationType.Chat, false);
        EMMessage sent = conversation.getLastMessage();
        assertEquals(ME, sent.getFrom());
        assertEquals(EMMessage.Status.SUCCESS, sent.status());

        adapter.refresh();
        assertEquals(1, adapter.getCount());
        assertEquals(sent, adapter.getMessage(0));
        assertTrue(shows(adapter.getView(0, null, new ListView(context)), "你好"));
    }

    @Test
    public void receivedMessageIsNotifiedOnlyWhenItsChatIsNotOpen() {
        ShadowNotificationManager notifications = shadowOf(
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        EMClient.getInstance().chatManager().receiveMessage(fromDriver("在吗"));
        assertEquals(1, notifications.getAllNotifications().size());

        ChatCacheManager.getInstance().getNotifier().reset();
        ChatCacheManager.getInstance().getNotifier().setCurrentUser(DRIVER);   // the chat with the driver is open
        EMClient.getInstance().chatManager().receiveMessage(fromDriver("到了"));
        assertEquals(0, notifications.getAllNotifications().size());
    }

    @Test
    public void messageHelperReadsAnOrderMessageBack() {
        // Attributes as ChatActivity sets them for an order without destination.
        EMMessage order = EMMessage.createTxtSendMessage(" ", DRIVER);
        String[] attributes = {"bonus", "30", "to", DRIVER, "latitude", "31.2304", "longitude", "121.4737",
                "city", "021", "address", "上海市黄浦区人民大道200号[查看]", "destination", "没有目的地",
                "destinationLatitude", "0.0", "destinationLongitude", "0.0", "appointment", "1700000000000"};
        for (int i = 0; i < attributes.length; i += 2) {
            order.setAttribute(attributes[i], attributes[i + 1]);
        }
        OrderMessage read = MessageHelper.getOrderMessage(order);
        assertEquals("上海市黄浦区人民大道200号[查看]", read.getStartAddress());
        assertEquals("没有目的地", read.getEndAddress());
        assertEquals("1700000000000", read.getDateTime());
        assertEquals(31.2304, read.getStartLatitude(), 1e-9);
        assertEquals(121.4737, read.getStartLongitude(), 1e-9);
        assertEquals(0.0, read.getEndLatitude(), 1e-9);

        assertNull(MessageHelper.getOrderMessage(fromDriver("你好")));   // a plain text is no order
    }

    private static EMMessage fromDriver(String text) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(DRIVER);
        message.setTo(ME);
        message.addBody(new EMTextMessageBody(text));
        return message;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
