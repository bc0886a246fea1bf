/*
 * Robolectric tests of the driver detail screen, reached by tapping the top card on the home
 * screen. The first test loads the nearest driver's profile and photos, then opens a photo, the
 * video and a chat. The chat button leads to customer service until an accepted order with this
 * driver exists, and to the driver after. It also checks the order button. The second test opens
 * the share sheet, reads the share page over HTTP and checks the toast from each share target and
 * the cancel button. Home.reset runs before and after each test so store edits and ButterKnife
 * state do not leak between tests.
 */
package com.teltenex.client.home;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltenex.client.R;
import com.teltenex.client.TestServer;
import com.teltenex.client.model.api.response.DriverInfo;
import com.teltenex.client.presentation.im.activity.ChatActivity;
import com.teltenex.client.presentation.ui.activity.DriverDetailActivity;
import com.teltenex.client.presentation.ui.activity.ImageShowActivity;
import com.teltenex.client.presentation.ui.activity.MainActivity;
import com.teltenex.client.presentation.ui.activity.OrderCreateActivity;
import com.teltenex.client.presentation.ui.activity.common.ShareActivity;
import com.teltenex.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import static com.teltenex.client.home.Home.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DriverDetailJobsTest {
    /**
     * Uid of the nearest driver, whose card is on top and whose detail both tests open.
     */
    private static final String LIN = "100020001";

    /**
     * The same method runs before and after each test, restoring driver positions, caches and
     * click handling.
     */
    @Before
    @After
    public void setUp() throws Exception {
        Home.reset();
    }

    @Test
    public void aCardOpensTheDriverWithPhotosVideoChatAndOrder() {
        ApiServer.Store store = TestServer.get().store;
        ApiServer.User me = TestServer.signIn();
        String pics = store.drivers.get(LIN).picList;
        // The stored file's URL is appended to the driver's picture list with the same ';'
        // separator, so the detail screen shows it as a video page.
        String video = store.storeFile("intro.mp4", new byte[] {0, 0, 0, 24});
        // The store is locked because the server side reads it from another thread.
        synchronized (store) {
            store.drivers.get(LIN).picList = pics + ";" + video;
        }
        ActivityController<DriverDetailActivity> controller;
        // The picture list is restored as soon as the screen is built, so later requests and other
        // tests see the original list even if set-up throws.
        try {
            controller = Robolectric.buildActivity(DriverDetailActivity.class, openTopCard()).setup();
        } finally {
            synchronized (store) {
                store.drivers.get(LIN).picList = pics;
            }
        }
        DriverDetailActivity detail = controller.get();
        assertEquals("林晓雨", text(detail, R.id.navigation_title_tv));
        // The distance and price labels are groups whose first child holds the value.
        assertEquals("0.3", topText(detail, R.id.item_distance));
        assertEquals("300", topText(detail, R.id.item_start_price));
        assertEquals("年龄：26 岁", text(detail, R.id.tv_age));
        assertEquals("身高：165 CM", text(detail, R.id.tv_high));
        assertEquals("体重：50 KG", text(detail, R.id.tv_weight));
        LinearLayout tags = detail.findViewById(R.id.layout_tag);
        // Three tags are expected; the third shows years of driving.
        assertEquals(3, tags.getChildCount());
        assertEquals("驾龄8年", ((TextView) tags.getChildAt(2)).getText().toString());

        // The ViewPager is searched for because it is nested inside the picture view rather than
        // having an id of its own.
        ViewPager pager = find(detail.findViewById(R.id.pic_view_pager), ViewPager.class);
        pager.getChildAt(0).performClick();
        Intent show = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageShowActivity.class.getName(), show.getComponent().getClassName());
        // A photo page opens ImageShowActivity with the first URL from the original list.
        assertEquals(pics.split(";")[0], show.getStringExtra("url"));
        ImageView photo = Robolectric.buildActivity(ImageShowActivity.class, show).setup().get().findViewById(R.id.iv_photo);
        // The image loads asynchronously, so the test waits until a bitmap is set.
        TestServer.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
        pager.setCurrentItem(2);
        pager.getChildAt(0).performClick();
        Intent player = shadowOf(detail).getNextStartedActivity();
        // The video page does not open an in-app screen but a VIEW intent carrying the video URL
        // and an mp4 type.
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals(video, player.getDataString());
        assertEquals("video/mp4", player.getType());

        // No accepted order: 客服 chats with customer service.
        TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("客服", ((TextView) detail.findViewById(R.id.btn_chat)).getText().toString());
        Intent chat = opened(detail, R.id.btn_chat);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getBooleanExtra("IsServiceIM", false));
        // With no accepted order, the chat targets the service uid and is marked as a service
        // chat.
        assertEquals(ApiServer.SERVICE_UID, ((DriverInfo) chat.getSerializableExtra("DriverInfo")).getUid());

        // The driver has accepted an order: back on this screen, 聊天 chats with the driver.
        ApiServer.Order order = new ApiServer.Order();
        // One order per passenger, keyed by uid, from this passenger to LIN with status "access",
        // inserted directly into the store.
        order.oid = "O-" + me.uid;
        order.from = me.uid;
        order.to = LIN;
        order.orderStatus = "access";
        order.startTime = store.now();
        order.totalFee = 400;
        synchronized (store) {
            store.orders.put(order.oid, order);
        }
        // Pausing and resuming makes the screen check the orders again and switch the button to
        // "聊天".
        controller.pause().resume();
        TestServer.waitFor(() -> "聊天".equals(((TextView) detail.findViewById(R.id.btn_chat)).getText().toString()));
        chat = opened(detail, R.id.btn_chat);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // A driver chat carries no IsServiceIM extra at all, not just a false one.
        assertFalse(chat.hasExtra("IsServiceIM"));
        assertEquals(LIN, ((DriverInfo) chat.getSerializableExtra("DriverInfo")).getUid());

        Intent create = opened(detail, R.id.btn_drive);
        assertEquals(OrderCreateActivity.class.getName(), create.getComponent().getClassName());
        assertEquals(LIN, ((DriverInfo) create.getSerializableExtra("DriverInfo")).getUid());
    }

    @Test
    public void theShareSheetReportsEachMissingClientAndCancelCloses() throws Exception {
        TestServer.signIn();
        DriverDetailActivity detail = Robolectric.buildActivity(DriverDetailActivity.class, openTopCard()).setup().get();
        detail.findViewById(R.id.navigation_right_iv).performClick();
        // peek leaves the intent in place, so the test can wait until the started activity is
        // ShareActivity and then take it.
        TestServer.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null
                && ShareActivity.class.getName().equals(shadowOf(detail).peekNextStartedActivity().getComponent().getClassName()));
        Intent intent = shadowOf(detail).getNextStartedActivity();
        String url = intent.getStringExtra("share_url");
        // The share URL points at the share page for LIN.
        assertTrue(url, url.contains("/views/share/index.html?targetUid=" + LIN));
        try (InputStream page = new URL(url).openStream()) {
            // The \A delimiter makes Scanner return the whole page as one token, which must
            // contain the driver's name.
            assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("林晓雨"));
        }

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // With no share clients installed, each target reports its missing client in a toast.
        assertEquals("未安装微信客户端", shareTo(share, R.id.item_share_wx));
        assertEquals("未安装微信客户端", shareTo(share, R.id.item_share_wx_friend));
        assertEquals("未安装QQ客户端", shareTo(share, R.id.item_share_qq));
        // Failed share attempts leave the sheet open; only cancel closes it.
        assertFalse(share.isFinishing());
        share.findViewById(R.id.btn_share_cancel).performClick();
        Home.wait(Duration.ZERO); // lets ButterKnife take clicks again
        assertTrue(share.isFinishing());
    }

    /** Home screen of the signed-in passenger; taps the nearest driver's card. */
    private static Intent openTopCard() {
        MainActivity main = Home.open();
        // The four women's cards must load nearest first before the top one is tapped.
        Home.tapTopCard(Home.waitForCards(main, "林晓雨", "陈思琪", "王梦瑶", "赵雅婷"));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DriverDetailActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String shareTo(ShareActivity share, int item) {
        // Clearing toasts first makes the wait below see only the toast raised by this click.
        ShadowToast.reset();
        share.findViewById(item).performClick();
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Clicks a view on the detail screen and returns the intent it starts.
     */
    private static Intent opened(DriverDetailActivity detail, int id) {
        detail.findViewById(id).performClick();
        Home.wait(Duration.ZERO); // ButterKnife takes one click per main-loop turn
        return shadowOf(detail).getNextStartedActivity();
    }

    /**
     * Returns the text of the first child inside a labelled group.
     */
    private static String topText(DriverDetailActivity detail, int labelId) {
        return ((TextView) ((ViewGroup) detail.findViewById(labelId)).getChildAt(0)).getText().toString();
    }

    /**
     * Depth-first search that returns the first view of the type in child order, the view itself
     * included, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
