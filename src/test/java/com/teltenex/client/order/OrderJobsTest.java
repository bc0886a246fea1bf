/*
 * Each test signs in through TestServer.signIn, sets a balance in the ApiServer store, and drives
 * the real activities under Robolectric. The helper start launches each screen the app asks for,
 * and answer hands its result back. The money checks follow one rule borne out by the numbers: an
 * order costs its 代驾费 plus 100 (300 → 400, 500 → 600, 600 → 700), and finishing it pays the driver
 * the total less that 100. The helpers at the end wrap clicks, looper idling, popup waits and
 * driver messages fed into the chat client. Server replies are awaited with TestServer.waitFor
 * before anything is asserted.
 */
package com.teltenex.client.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.teltenex.client.PaidAlipay;
import com.teltenex.client.R;
import com.teltenex.client.TestServer;
import com.teltenex.client.application.App;
import com.teltenex.client.model.api.response.ChatOrder;
import com.teltenex.client.model.api.response.DriverInfo;
import com.teltenex.client.model.api.response.OrderInfo;
import com.teltenex.client.other.location.LocationService;
import com.teltenex.client.presentation.im.activity.ChatActivity;
import com.teltenex.client.presentation.im.mode.MessageHelper;
import com.teltenex.client.presentation.ui.activity.ContactListActivity;
import com.teltenex.client.presentation.ui.activity.DriverDetailActivity;
import com.teltenex.client.presentation.ui.activity.OrderCreateActivity;
import com.teltenex.client.presentation.ui.activity.OrderDetailActivity;
import com.teltenex.client.presentation.ui.activity.RechargeActivity;
import com.teltenex.client.presentation.ui.activity.map.MapChoiceActivity;
import com.teltenex.client.presentation.ui.activity.map.MapShowActivity;
import com.teltenex.client.presentation.ui.activity.map.MapSearchActivity;
import com.teltenex.client.presentation.ui.view.OrderStatusView;
import com.teltenex.client.presentation.ui.view.wheel.WheelView;
import com.teltenex.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Orders from the passenger's side: create one, red packets, the chat's order bar and the order
 * history. The driver's side is played through the API stand-in's store and the chat stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    /** 林晓雨, start fee 300. */
    private static final String DRIVER = "100020001";
    /**
     * The same store the app's requests reach, so balances and orders are read straight from it.
     */
    private final ApiServer.Store store = TestServer.get().store;
    /**
     * Set at the start of every test; the helpers use its uid for balances and chat messages.
     */
    private ApiServer.User me;

    @Test
    public void createOrderFromDriverDetail() {
        me = TestServer.signIn();
        // Starting from 1000, the 600 payment checked below leaves 400.
        store.setBalance(me.uid, 1000);
        OrderCreateActivity create = orderScreenOfDriverDetail();
        View moreInfo = create.findViewById(R.id.tv_more_info);
        // tv_more toggles the extra-info block, so two clicks show it and then hide it.
        click(create, R.id.tv_more);
        assertEquals(View.VISIBLE, moreInfo.getVisibility());
        click(create, R.id.tv_more);
        assertEquals(View.GONE, moreInfo.getVisibility());

        // start: the places near the user, then a keyword search, then confirm
        ShadowActivity.IntentForResult req = clickForResult(create, R.id.tv_start_address);
        MapChoiceActivity map = (MapChoiceActivity) start(req.intent);
        // The current-location button needs a fix, which the service started with the app
        // provides.
        TestServer.waitFor(() -> App.getInstance().getLocation() != null);
        click(map, R.id.iv_goto_current);
        ListView places = (ListView) map.findViewById(R.id.list_view);
        TestServer.waitFor(() -> places.getAdapter().getCount() > 0);
        ShadowActivity.IntentForResult searchReq = clickForResult(map, R.id.iv_search);
        MapSearchActivity search = (MapSearchActivity) start(searchReq.intent);
        ((EditText) search.findViewById(R.id.edit_search)).setText("博物馆");
        ListView found = (ListView) search.findViewById(R.id.list_view);
        // Exactly one search hit is expected before it is clicked as item 0.
        TestServer.waitFor(() -> found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);
        // The chosen hit goes back to the map, which then lists it first; that first place's
        // address is what confirming returns.
        answer(map, searchReq, search);
        TestServer.waitFor(() -> "上海博物馆".equals(((PoiItem) places.getAdapter().getItem(0)).getTitle()));
        finish(create, req, map, R.id.navigation_right_tv);
        assertEquals("上海市黄浦区人民大道201号", text(create, R.id.tv_start_address));

        // end: the nearest place to the user
        req = clickForResult(create, R.id.tv_end_address);
        MapChoiceActivity endMap = (MapChoiceActivity) start(req.intent);
        // No search here, so confirming returns the first entry of the nearby list.
        click(endMap, R.id.iv_goto_current);
        TestServer.waitFor(() -> ((ListView) endMap.findViewById(R.id.list_view)).getAdapter().getCount() > 0);
        finish(create, req, endMap, R.id.navigation_right_tv);
        assertEquals("上海市黄浦区人民大道200号", text(create, R.id.tv_end_address));

        // time 23:59 today, price 500: pays 500 + 100
        req = clickForResult(create, R.id.tv_start_time);
        Activity time = start(req.intent);
        ((WheelView) time.findViewById(R.id.month_wheel_view)).setCurrentItem(23);
        ((WheelView) time.findViewById(R.id.day_wheel_view)).setCurrentItem(59);
        finish(create, req, time, R.id.tv_ok);
        assertEquals("服务时间：23时59分", text(create, R.id.tv_start_time));
        req = clickForResult(create, R.id.tv_drive_price);
        Activity wheel = start(req.intent);
        ((WheelView) wheel.findViewById(R.id.wheel_view)).setCurrentItem(4);
        finish(create, req, wheel, R.id.tv_ok);
        assertEquals("立即支付：600元", text(create, R.id.btn_pay));

        click(create, R.id.btn_pay);
        // The order screen finishes only after the server takes the payment.
        TestServer.waitFor(create::isFinishing);
        ApiServer.Order order = store.ordersOf(me.uid).get(0);
        assertEquals("preOrder", order.orderStatus);
        assertEquals(600, (int) order.totalFee);
        assertEquals("上海市黄浦区人民大道201号", order.startLocation.address);
        assertEquals("上海市黄浦区人民大道200号", order.destinationLocation.address);
        // 1000 - 600 = 400.
        assertEquals(400, (int) store.peer(me.uid).balance);

        // The next activity started is the chat, and the order data travels as extension fields of
        // the last message there.
        ChatActivity chat = (ChatActivity) start(shadowOf(create).getNextStartedActivity());
        EMMessage sent = lastMessage();
        assertEquals("600", MessageHelper.getExtData(sent, "bonus"));
        assertEquals("上海市黄浦区人民大道201号[查看]", MessageHelper.getExtData(sent, "address"));
        assertTrue(MessageHelper.getExtData(sent, "appointment").endsWith("23时59分"));
        assertEquals("请等待司机接单", text(chat, R.id.tv_status));
        // The countdown starts at 30:00; the pattern accepts 30:00 or 29:00 to 29:59 for the time
        // the test takes, and the actual text is the failure message.
        assertTrue(text(chat, R.id.btn_wait_time), text(chat, R.id.btn_wait_time).matches("30:00|29:[0-5]\\d"));
    }

    @Test
    public void tooLittleBalanceLeadsToRechargeAndThePaidRechargeLetsTheOrderThrough() {
        me = TestServer.signIn();
        // A fix is taken first so the order screen has a start place; no balance is set, so paying
        // runs into the recharge prompt.
        locate();
        OrderCreateActivity create = orderScreenOfDriverDetail();
        click(create, R.id.btn_pay);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("余额不足，立即充值？", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        ShadowActivity.IntentForResult req = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(RechargeActivity.class.getName(), req.intent.getComponent().getClassName());
        // Declining to pay through the prompt must not create an order.
        assertTrue(store.ordersOf(me.uid).isEmpty());

        // the recharge is paid through Alipay; its money reaches the account
        RechargeActivity recharge = (RechargeActivity) start(req.intent);
        ShadowActivity.IntentForResult payReq = clickForResult(recharge, R.id.btn_recharge);
        Activity pay = start(payReq.intent);
        // The server balance is raised before the pay click, and the static flag is set only
        // around that click and cleared in finally so no other test sees it.
        store.setBalance(me.uid, 1000);
        PaidAlipay.paid = true;
        try {
            click(pay, R.id.tv_pay_alipay);
            TestServer.waitFor(pay::isFinishing);
        } finally {
            PaidAlipay.paid = false;
        }
        // Results go back down the chain: pay screen to recharge, then recharge to the order
        // screen, before paying again.
        answer(recharge, payReq, pay);
        answer(create, req, recharge);
        click(create, R.id.btn_pay);
        TestServer.waitFor(create::isFinishing);
        assertEquals(ChatActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
        // 1000 - (300 + 100) = 600.
        assertEquals(600, (int) store.peer(me.uid).balance);
    }

    @Test
    public void redPacketIsATransferWithoutAnOrderAndAddsToTheOrderWithOne() {
        me = TestServer.signIn();
        store.setBalance(me.uid, 500);
        locate();
        // The driver's balance is shared across tests, so only changes from this starting value
        // are checked.
        int driverBalance = store.peer(DRIVER).balance;
        ChatActivity chat = openChat();
        PopupWindow popup = popupAfter(() -> click(chat, R.id.tv_red_package_message));
        // The popup shows the passenger's balance, here 500.
        assertEquals("500", text(popup, R.id.tv_vip_money));
        send(popup, "0");
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        // 0 is refused as no amount, 600 as more than the 500 balance, and the popup stays open.
        send(popup, "600");
        assertEquals("余额不足，请先充值", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_recharge).performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

        // no order: /transfer/send pays the driver at once
        popupAfter(() -> click(chat, R.id.tv_red_package_message));
        send(popup, "30");
        // With no order, the 30 moves at once: 500 - 30 = 470 for the passenger, +30 for the
        // driver.
        TestServer.waitFor(() -> store.peer(me.uid).balance == 470);
        assertEquals(driverBalance + 30, (int) store.peer(DRIVER).balance);
        TestServer.waitFor(() -> lastMessage() != null && "bonus".equals(MessageHelper.getExtData(lastMessage(), "type")));
        assertEquals("30", MessageHelper.getExtData(lastMessage(), "bonus"));

        // with an order: /order/bonus adds to the order
        String oid = placeOrder(chat);
        popupAfter(() -> click(chat, R.id.tv_red_package_message));
        assertEquals("70", text(popup, R.id.tv_vip_money));
        send(popup, "50");
        // The packet joins the order instead: total 400 + 50 = 450, passenger 70 - 50 = 20, and
        // the driver gains nothing yet.
        TestServer.waitFor(() -> store.order(oid).totalFee == 450);
        assertEquals(20, (int) store.peer(me.uid).balance);
        assertEquals(driverBalance + 30, (int) store.peer(DRIVER).balance);
        TestServer.waitFor(() -> "50".equals(MessageHelper.getExtData(lastMessage(), "bonus")));
        assertEquals(oid, MessageHelper.getExtData(lastMessage(), "oid"));

        // after the finish: the latest order's red packet goes to the driver at once
        driverSays(oid, "access", null, null);
        click(chat, R.id.btn_finish_order);
        TestServer.waitFor(() -> noOrder(chat));
        popupAfter(() -> click(chat, R.id.tv_red_package_message));
        send(popup, "20");
        TestServer.waitFor(() -> store.peer(me.uid).balance == 0);
        // The driver gains 450 - 100 = 350 on finishing, then 20 more from this packet; the
        // passenger goes 20 - 20 = 0.
        assertEquals(driverBalance + 30 + 350 + 20, (int) store.peer(DRIVER).balance);
    }

    @Test
    public void orderBarCancelsAPendingOrderEndsAnAcceptedOneEarlyAndFinishesOne() {
        me = TestServer.signIn();
        store.setBalance(me.uid, 2000);
        locate();
        // The contact list is built before any order so its status badge can be watched through
        // each change.
        ContactListActivity contacts = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        ChatActivity chat = openChat();
        String oid = placeOrder(chat);
        TestServer.waitFor(() -> "待接单".equals(contactStatus(contacts)));

        // pending: cancel (deny), the fee comes back
        click(chat, R.id.btn_cancel_order);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("订单取消后将退回全部代驾服务费", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        TestServer.waitFor(() -> "deny".equals(store.order(oid).orderStatus));
        TestServer.waitFor(() -> noOrder(chat));
        // Cancelling a pending order refunds the full 400, back to 2000.
        assertEquals(2000, (int) store.peer(me.uid).balance);
        assertEquals("cancel", MessageHelper.getExtData(lastMessage(), "status"));
        // The badge must leave the pending state; its new text is not checked.
        TestServer.waitFor(() -> !"待接单".equals(contactStatus(contacts)) && contactStatus(contacts) != null);

        // accepted: end early, the driver's reason
        String oid2 = placeOrder(chat);
        driverSays(oid2, "access", null, null);
        assertEquals("司机已接单，正在赶来的路上", text(chat, R.id.tv_status));
        assertEquals("提前终止", text(chat, R.id.btn_cancel_order));
        TestServer.waitFor(() -> "服务中".equals(contactStatus(contacts)));
        // Once accepted, the cancel button ends the order early through a reason popup.
        PopupWindow popup = popupAfter(() -> click(chat, R.id.btn_cancel_order));
        // a reason chosen and left with back: the page opens again with none chosen
        popup.getContentView().findViewById(R.id.btn_me_reason).performClick();
        popup.getContentView().findViewById(R.id.tv_reason2).performClick();
        popup.getContentView().findViewById(R.id.iv_back).performClick();
        popup.getContentView().findViewById(R.id.btn_driver_reason).performClick();
        popup.getContentView().findViewById(R.id.btn_ok).performClick();
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
        popup.getContentView().findViewById(R.id.tv_reason1).performClick();
        popup.getContentView().findViewById(R.id.btn_ok).performClick();
        TestServer.waitFor(() -> "stop".equals(store.order(oid2).orderStatus));
        // reason1 under the driver tab is stored, and the driver is recorded as the party
        // responsible.
        assertEquals("司机嫌远", store.order(oid2).reason);
        assertEquals(DRIVER, store.order(oid2).responser);
        TestServer.waitFor(() -> noOrder(chat));
        assertEquals("司机嫌远", MessageHelper.getExtData(lastMessage(), "reason"));
        TestServer.waitFor(() -> "司机取消".equals(contactStatus(contacts)));

        // accepted: finish, the driver is paid
        int driverBalance = store.peer(DRIVER).balance;
        String oid3 = placeOrder(chat, 600);
        driverSays(oid3, "access", null, null);
        click(chat, R.id.btn_finish_order);
        TestServer.waitFor(() -> "confirm".equals(store.order(oid3).orderStatus));
        // A 600 fee makes a 700 total, and the driver gets 700 - 100 = 600.
        assertEquals(driverBalance + 600, (int) store.peer(DRIVER).balance);
        TestServer.waitFor(() -> noOrder(chat));
        assertEquals("confirm", MessageHelper.getExtData(lastMessage(), "status"));
    }

    @Test
    public void theDriversSideShowsItsPopupAndTheReplyIsSent() {
        me = TestServer.signIn();
        store.setBalance(me.uid, 3000);
        locate();
        ChatActivity chat = openChat();

        // the driver declines: StopDriverPopup, OK removes the chat
        String oid = placeOrder(chat);
        // A refusal with a message opens a popup that quotes the message.
        PopupWindow popup = popupAfter(() -> driverSays(oid, "deny", "太远了", null));
        assertEquals("很抱歉，司机拒绝了您", text(popup, R.id.tv_title));
        assertEquals("Ta说：\n太远了", text(popup, R.id.tv_message));
        popup.getContentView().findViewById(R.id.btn_ok).performClick();
        // OK on that popup marks the order hidden on the server.
        TestServer.waitFor(() -> hidden(oid));

        // the driver stops, saying it is the passenger's fault: StopReasonPopup, the passenger
        // answers that the driver is at fault, with a reason
        String oid2 = placeOrder(chat);
        driverSays(oid2, "access", null, null);
        // Naming the passenger's uid as responser puts the stop on the passenger, which opens the
        // popup where the passenger can dispute it.
        popup = popupAfter(() -> driverSays(oid2, "stop", "乘客迟到", me.uid));
        assertEquals("司机已终止订单", text(chat, R.id.tv_status));
        // The passenger picks the driver-fault option and reason2, and the server then records the
        // driver as responsible with that reason.
        popup.getContentView().findViewById(R.id.btn_ok_driver).performClick();
        popup.getContentView().findViewById(R.id.tv_reason2).performClick();
        popup.getContentView().findViewById(R.id.btn_ok).performClick();
        TestServer.waitFor(() -> noOrder(chat));
        assertEquals(DRIVER, store.order(oid2).responser);
        assertEquals("司机误接单", store.order(oid2).reason);

        // the driver stops at its own fault: StopDriverPopup with the reason
        String oid3 = placeOrder(chat);
        driverSays(oid3, "access", null, null);
        // A null responser is the driver's own fault, so the simpler popup with the driver's
        // message appears.
        popup = popupAfter(() -> driverSays(oid3, "stop", "车坏了", null));
        assertEquals("订单取消", text(popup, R.id.tv_title));
        assertEquals("Ta说：\n车坏了", text(popup, R.id.tv_message));
        popup.getContentView().findViewById(R.id.btn_ok).performClick();
        TestServer.waitFor(() -> hidden(oid3));

        // the driver reports the pickup: OrderDetailPopup, OK finishes the order
        String oid4 = placeOrder(chat);
        driverSays(oid4, "access", null, null);
        popup = popupAfter(() -> driverSays(oid4, "gotcha", null, null));
        // A default order totals 300 + 100 = 400.
        assertEquals("400元", text(popup, R.id.tv_total_money));
        assertEquals("上海市黄浦区人民大道200号", text(popup, R.id.tv_start_address));
        popup.getContentView().findViewById(R.id.btn_ok).performClick();
        TestServer.waitFor(() -> "confirm".equals(store.order(oid4).orderStatus));

        // nobody takes the order in 30 minutes: the countdown ends on the timeout notice
        String oid5 = placeOrder(chat);
        try {
            synchronized (store) {
                // Shifting the server clock by PRE_ORDER_MS makes it treat the pending order as
                // expired; the shift is undone in finally because the store is shared.
                store.clockOffset += ApiServer.PRE_ORDER_MS;
            }
            // 31 simulated minutes run the 30-minute countdown past its end.
            popup = popupAfter(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31)));
            assertEquals("订单已超时", text(popup, R.id.tv_title));
            assertEquals("deny", store.order(oid5).orderStatus);
        } finally {
            synchronized (store) {
                store.clockOffset -= ApiServer.PRE_ORDER_MS;
            }
        }
    }

    @Test
    public void orderHistoryOpensTheDetailAndTheMapOfAnAddress() {
        me = TestServer.signIn();
        store.setBalance(me.uid, 1000);
        // the order starts at the museum; the user is back at People's Square when viewing it
        System.setProperty("teltenex.location", "31.2291,121.4746,021,上海市黄浦区人民大道201号");
        try {
            locate();
        } finally {
            System.clearProperty("teltenex.location");
        }
        // Fee 600 gives a total of 700.
        String oid = placeOrder(openChat(), 600);
        store.setOrderStatus(oid, "deny");

        ContactListActivity contacts = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        click(contacts, R.id.navigation_right_iv);
        Activity list = start(shadowOf(contacts).getNextStartedActivity());
        ListView orders = (ListView) list.findViewById(R.id.list_view);
        // More than one row is awaited because row 1 is the one read.
        TestServer.waitFor(() -> orders.getAdapter().getCount() > 1);
        View row = orders.getAdapter().getView(1, null, orders);
        assertEquals("林晓雨", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("\u00a5700", ((TextView) row.findViewById(R.id.tv_money)).getText().toString());
        orders.performItemClick(row, 1, 1);

        OrderDetailActivity detail = (OrderDetailActivity) start(shadowOf(list).getNextStartedActivity());
        assertEquals("车费合计：¥700", text(detail, R.id.tv_money));
        // The 700 total splits into the 600 fee and the 100 platform charge.
        assertEquals("¥600", value(detail, R.id.item_drive_money));
        assertEquals("¥100", value(detail, R.id.item_platform_money));
        assertEquals("上海市黄浦区人民大道201号", text(detail, R.id.tv_start_address));
        // placeOrder never picks an end place, so the detail shows its no-destination text.
        assertEquals("没有目的地", text(detail, R.id.tv_end_address));
        // The date is the stored startTime formatted as yyyy/MM/dd in the default locale and time
        // zone.
        assertEquals(new java.text.SimpleDateFormat("yyyy/MM/dd").format(store.order(oid).startTime), text(detail, R.id.tv_time));
        click(detail, R.id.tv_start_address);
        MapShowActivity show = (MapShowActivity) start(shadowOf(detail).getNextStartedActivity());
        // Two simulated seconds let the camera move to the address before its target is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LatLng target = ((MapView) show.findViewById(R.id.map_view)).getMap().getCameraPosition().target;
        // The map centres on the coordinates the fix was taken at, within 1e-6.
        assertEquals(31.2291, target.latitude, 1e-6);
        assertEquals(121.4746, target.longitude, 1e-6);

        // An order without its detail still opens, with its driver's name.
        OrderInfo bare = (OrderInfo) orders.getAdapter().getItem(1);
        // The adapter's own item is changed and passed in a new intent, testing an order whose
        // detail is null.
        bare.setOrderDetail(null);
        assertEquals("林晓雨", text(start(new Intent(list, OrderDetailActivity.class).putExtra("OrderInfo", bare)), R.id.tv_name));
    }

    // ------------------------------------------------------------------ helpers

    /** The driver as the home screen hands it on (uid + the server's profile). */
    private DriverInfo driver() {
        // Putting the uid and the stored profile through a JSON round trip maps them onto
        // DriverInfo's fields by name; the store is locked while its drivers map is read.
        Gson gson = new Gson();
        Map<String, Object> m = new HashMap<>();
        synchronized (store) {
            m.put("uid", DRIVER);
            m.put("userDetail", store.drivers.get(DRIVER));
        }
        return gson.fromJson(gson.toJson(m), DriverInfo.class);
    }

    /** 代驾 on the driver's detail. */
    private OrderCreateActivity orderScreenOfDriverDetail() {
        // The driver detail screen gets the driver the way the home screen passes it on, and its
        // drive button opens the order screen.
        DriverDetailActivity detail = Robolectric.buildActivity(DriverDetailActivity.class,
                new Intent().putExtra("DriverInfo", driver())).setup().get();
        click(detail, R.id.btn_drive);
        return (OrderCreateActivity) start(shadowOf(detail).getNextStartedActivity());
    }

    /** What the app's start does: the location service takes a fix. */
    private static void locate() {
        // Starting the service and waiting for a fix reproduces what the app does at start.
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        TestServer.waitFor(() -> App.getInstance().getLocation() != null);
    }

    private ChatActivity openChat() {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("DriverInfo", driver())).setup().get();
        OrderStatusView bar = (OrderStatusView) chat.findViewById(R.id.order_status_view);
        // The chat is returned only once its order bar has loaded a status.
        TestServer.waitFor(() -> bar.getOrderStatus() != null);
        return chat;
    }

    /** 立即下单 in the chat: the order screen with its defaults (start = the user's place, 代驾费 300), paid. */
    private String placeOrder(ChatActivity chat) {
        return placeOrder(chat, 300);
    }

    /** The same with another 代驾费 on the price wheel (100 to 1000). */
    private String placeOrder(ChatActivity chat, int fee) {
        ShadowActivity.IntentForResult req = clickForResult(chat, R.id.btn_create_order);
        OrderCreateActivity create = (OrderCreateActivity) start(req.intent);
        // 300 is the screen's default, so the wheel is opened only for other fees; the fee must be
        // a multiple of 100 from 100 to 1000 to land on items 0 to 9.
        if (fee != 300) {
            ShadowActivity.IntentForResult price = clickForResult(create, R.id.tv_drive_price);
            Activity wheel = start(price.intent);
            ((WheelView) wheel.findViewById(R.id.wheel_view)).setCurrentItem(fee / 100 - 1);
            finish(create, price, wheel, R.id.tv_ok);
        }
        // Paying waits until the app's cached balance matches the server's, so the pay check uses
        // the amount the store holds.
        TestServer.waitFor(() -> App.getComponents().getUserManager().getMember().getBalance().equals(store.peer(me.uid).balance));
        click(create, R.id.btn_pay);
        TestServer.waitFor(create::isFinishing);
        answer(chat, req, create);
        assertEquals("请等待司机接单", text(chat, R.id.tv_status));
        // The new order's id comes back in the order screen's result intent.
        return shadowOf(create).getResultIntent().getStringExtra("oid");
    }

    private static void send(PopupWindow redPacket, String amount) {
        ((EditText) redPacket.getContentView().findViewById(R.id.edit_money)).setText(amount);
        redPacket.getContentView().findViewById(R.id.btn_send_red_package).performClick();
    }

    /** The driver's app: changes the order on the server and tells the passenger in the chat. */
    private void driverSays(String oid, String status, String message, String responser) {
        // The server is updated before the message arrives, so the app's reaction to the message
        // finds the new state.
        store.driverUpdate(oid, status, message, responser);
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        m.setFrom(DRIVER);
        m.setTo(me.uid);
        // The body is a single space; the type, status and oid attributes carry the update.
        m.addBody(new EMTextMessageBody(" "));
        m.setAttribute("type", "order");
        m.setAttribute("status", status);
        m.setAttribute("oid", oid);
        EMClient.getInstance().chatManager().receiveMessage(m);
        // Idling delivers the received message to the chat screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean hidden(String oid) {
        synchronized (store) {
            return store.order(oid).hidden;
        }
    }

    private static boolean noOrder(ChatActivity chat) {
        // Both conditions are needed: the no-order layout is showing and the order layout is gone.
        return chat.findViewById(R.id.layout_no_order).getVisibility() == View.VISIBLE
                && chat.findViewById(R.id.layout_order).getVisibility() == View.GONE;
    }

    private static EMMessage lastMessage() {
        // The conversation is looked up by the driver's id.
        return EMClient.getInstance().chatManager().getAllConversations().get(DRIVER).getLastMessage();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Runs the action and waits for the popup the app opens then (often after a server round trip). */
    private static PopupWindow popupAfter(Runnable action) {
        PopupWindow before = popup();
        // A popup showing before the action must not count as the new one; a dismissed popup shown
        // again does count, which is how red-packet reuses its first reference.
        boolean wasShowing = before != null && before.isShowing();
        action.run();
        TestServer.waitFor(() -> popup() != null && popup().isShowing() && !(wasShowing && popup() == before));
        return popup();
    }

    /** The status badge of the contact list's chat row. */
    private static String contactStatus(ContactListActivity contacts) {
        ListView list = (ListView) contacts.findViewById(R.id.list_view);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Only the first row holding a ChatOrder is read; null when no such row exists.
            if (adapter.getItem(i) instanceof ChatOrder) {
                return ((TextView) adapter.getView(i, null, list).findViewById(R.id.tv_status)).getText().toString();
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The value a LabelTextView shows (its last child). */
    private static String value(Activity activity, int id) {
        ViewGroup item = (ViewGroup) activity.findViewById(id);
        // The value is the last child of the LabelTextView group.
        return ((TextView) item.getChildAt(item.getChildCount() - 1)).getText().toString();
    }

    private static String text(PopupWindow popup, int id) {
        return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
    }

    /** Clicks a view, then lets the main looper run (ButterKnife ignores a second click in the same frame). */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowActivity.IntentForResult clickForResult(Activity activity, int id) {
        click(activity, id);
        // The intent the click started for a result, read after click has idled the looper.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Clicks the screen's button that closes it and hands its result to the caller. */
    private static void finish(Activity caller, ShadowActivity.IntentForResult req, Activity screen, int button) {
        click(screen, button);
        // Fails if the button did not close the screen.
        assertTrue(screen.isFinishing());
        answer(caller, req, screen);
    }

    private static void answer(Activity caller, ShadowActivity.IntentForResult req, Activity screen) {
        // Hands the screen's result code and data to the caller as if the screen had returned,
        // with the request intent identifying it, then idles so the caller acts on it.
        shadowOf(caller).receiveResult(req.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity start(Intent intent) {
        try {
            // Builds the activity named by the intent's component and runs it through setup; a
            // missing class is rethrown as IllegalStateException.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
