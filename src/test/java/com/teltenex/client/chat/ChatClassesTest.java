/*
 * Checks under Robolectric that MessageHelper.getOrderMessage rebuilds an OrderMessage from the
 * string attributes set on a text message. It also checks that a plain received text with no such
 * attributes yields null.
 */
package com.teltenex.client.chat;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.teltenex.client.presentation.im.mode.MessageHelper;
import com.teltenex.client.presentation.im.mode.OrderMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ChatClassesTest {
    /**
     * ME receives and DRIVER sends the messages built by fromDriver; DRIVER is also the addressee
     * of the order message.
     */
    private static final String ME = "100030001", DRIVER = "100020001";

    @Test
    public void messageHelperReadsAnOrderMessageBack() {
        // Attributes as ChatActivity sets them for an order without destination.
        EMMessage order = EMMessage.createTxtSendMessage(" ", DRIVER);
        // Flat pairs: each even index is an attribute name and the next odd index is its value.
        // Every value is a String, the coordinates and the appointment included.
        String[] attributes = {"bonus", "30", "to", DRIVER, "latitude", "31.2304", "longitude", "121.4737",
                "city", "021", "address", "上海市黄浦区人民大道200号[查看]", "destination", "没有目的地",
                "destinationLatitude", "0.0", "destinationLongitude", "0.0", "appointment", "1700000000000"};
        for (int i = 0; i < attributes.length; i += 2) {
            // i + 1 stays in range only because the array has an even length.
            order.setAttribute(attributes[i], attributes[i + 1]);
        }
        OrderMessage read = MessageHelper.getOrderMessage(order);
        assertEquals("上海市黄浦区人民大道200号[查看]", read.getStartAddress());
        assertEquals("没有目的地", read.getEndAddress());
        // The "appointment" attribute is expected back through getDateTime, unchanged as a string.
        assertEquals("1700000000000", read.getDateTime());
        // The coordinates were stored as strings, so these assertions expect getOrderMessage to
        // parse them into doubles; 1e-9 absorbs rounding.
        assertEquals(31.2304, read.getStartLatitude(), 1e-9);
        assertEquals(121.4737, read.getStartLongitude(), 1e-9);
        assertEquals(0.0, read.getEndLatitude(), 1e-9);

        assertNull(MessageHelper.getOrderMessage(fromDriver("你好")));   // a plain text is no order
    }

    private static EMMessage fromDriver(String text) {
        // A receive-type message with only a text body and sender and receiver set, so it carries
        // none of the order attributes.
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(DRIVER);
        message.setTo(ME);
        message.addBody(new EMTextMessageBody(text));
        return message;
    }
}
