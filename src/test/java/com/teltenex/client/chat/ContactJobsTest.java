/*
 * Robolectric tests of the contact list and of renaming a friend, run against the TestServer
 * store. Each test signs in and writes orders, statuses and friends straight into ApiServer.Store.
 * It builds one activity at a time and follows each started intent into the next screen. The first
 * test checks the rows, their status texts, the countdown, pull-to-refresh, row and avatar
 * navigation and a recycled row view. The second sets a remark in FriendMarkerActivity, then
 * checks it on the server, in the chat title, on the home cards and in the list. Row text and
 * order set-up come from the static helpers of ChatJobsTest.
 */
package com.teltenex.client.chat;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.teltenex.client.R;
import com.teltenex.client.TestServer;
import com.teltenex.client.model.api.response.DriverInfo;
import com.teltenex.client.other.location.LocationService;
import com.teltenex.client.presentation.im.activity.ChatActivity;
import com.teltenex.client.presentation.ui.activity.ContactListActivity;
import com.teltenex.client.presentation.ui.activity.DriverDetailActivity;
import com.teltenex.client.presentation.ui.activity.FriendMarkerActivity;
import com.teltenex.client.presentation.ui.activity.MainActivity;
import com.teltenex.client.presentation.ui.activity.OrderListActivity;
import com.teltenex.client.presentation.ui.view.CardGroupView;
import com.teltenex.server.ApiServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.teltenex.client.chat.ChatJobsTest.click;
import static com.teltenex.client.chat.ChatJobsTest.order;
import static com.teltenex.client.chat.ChatJobsTest.row;
import static com.teltenex.client.chat.ChatJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {
    /**
     * Peer uids for the three relations under test: an order not yet taken, an order the driver
     * has accepted, and a plain friend.
     */
    private static final String PENDING = "100020001", SERVING = "100020002", FRIEND = "100020003";

    /** Job 5: chats and friends from /user/mydetail, countdown, pull to refresh, row, avatar and history. */
    @Test
    public void contactListShowsChatsAndFriendsAndOpensThem() {
        ApiServer.User me = TestServer.signIn();
        ApiServer.Store store = TestServer.get().store;
        // The returned order id is kept because the test later changes this order's status in the
        // store.
        String pending = order(me, PENDING, "preOrder", 10 * 60 * 1000L);
        store.setOrderStatus(order(me, SERVING, "preOrder", 0), "access");
        store.friendsOf(me.uid).put(FRIEND, "");
        // SERVING is both an order peer and a friend; the count of 3 + 1 below shows the list
        // merges the two into one row.
        store.friendsOf(me.uid).put(SERVING, "");   // opening its chat made it a friend: still one row

        ContactListActivity contacts = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        ListView list = contacts.findViewById(R.id.list_view);
        // Position 0 is the pull header (its height is checked later), so the three peers sit at
        // positions 1 to 3.
        TestServer.waitFor(() -> list.getAdapter().getCount() == 3 + 1);
        String pendingRow = row(list, 2);
        assertTrue(pendingRow, pendingRow.startsWith(store.peer(PENDING).nickname + "\n待接单\n"));
        // Either minute reading is accepted because a second may pass between loading the list and
        // reading the row.
        assertTrue(pendingRow, pendingRow.endsWith("等待司机接单\n20:00\n") || pendingRow.endsWith("等待司机接单\n19:59\n"));
        assertTrue(row(list, 1).startsWith(store.peer(SERVING).nickname + "\n服务中\n"));
        assertTrue(row(list, 1).contains("司机已接单"));
        // The friend row has no status or message, so blank lines are collapsed before comparing
        // with the nickname alone.
        assertEquals(store.peer(FRIEND).nickname + "\n", row(list, 3).replaceAll("\n+", "\n"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three idle seconds on the main looper move the countdown from 20:00 or 19:59 into 19:5x.
        assertTrue(row(list, 2).contains("等待司机接单\n19:5"));

        // the driver takes the pending order; a pull refreshes the row
        store.setOrderStatus(pending, "access");
        // A drag from y 100 to y 500 followed by a release pulls the header far enough to trigger
        // a reload.
        long now = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 300, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 500, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 500, 0));
        TestServer.waitFor(() -> row(list, 2).contains("服务中"));
        // After the reload the header is collapsed back to zero height.
        assertEquals(0, list.getAdapter().getView(0, null, list).getLayoutParams().height);   // the header closed

        // a row opens its chat, the avatar the driver's detail, the top-right icon the history
        list.performItemClick(null, 2, 0);
        Intent chat = shadowOf(contacts).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        ChatActivity chatScreen = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        assertEquals(store.peer(PENDING).nickname, title(chatScreen));
        // The avatar at position 1 belongs to the serving row and opens that driver's detail
        // screen.
        click(list.getAdapter().getView(1, null, list).findViewById(R.id.iv_avatar));
        DriverDetailActivity detail = Robolectric.buildActivity(DriverDetailActivity.class,
                shadowOf(contacts).getNextStartedActivity()).setup().get();
        assertEquals(store.peer(SERVING).nickname, title(detail));
        TextView chatButton = detail.findViewById(R.id.btn_chat);
        // The button text is set only after the detail screen loads the order state, so the test
        // waits for it.
        TestServer.waitFor(() -> chatButton.getText().toString().equals("聊天"));   // the order is accepted
        click(chatButton);
        Intent driverChat = shadowOf(detail).getNextStartedActivity();
        assertEquals(SERVING, ((DriverInfo) driverChat.getSerializableExtra("DriverInfo")).getUid());
        // A chat started from the driver's detail is a driver chat, not a service chat.
        assertFalse(driverChat.getBooleanExtra("IsServiceIM", false));
        click(contacts.findViewById(R.id.navigation_right_iv));
        assertEquals(OrderListActivity.class.getName(), shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());

        // the driver finishes the first order: its row, bound over the serving row's views, shows no message
        View reused = list.getAdapter().getView(1, null, list);
        store.setOrderStatus(pending, "confirm");
        // The store change alone does not reach the list; this event makes the list reload.
        EventBus.getDefault().post("event_order_status_change");
        TestServer.waitFor(() -> !row(list, 2).contains("司机已接单"));
        // The finished order's row, bound over a view that held a message, must show an empty last
        // message.
        assertEquals("", ((TextView) list.getAdapter().getView(2, reused, list).findViewById(R.id.tv_last_message)).getText().toString());
    }

    /** Job 7: a remark set from the chat goes to /relation/remarkname, the chat title and only that driver's home card. */
    @Test
    public void remarkFromChatRenamesTitleAndOnlyThatCard() {
        ApiServer.User me = TestServer.signIn();
        ApiServer.Store store = TestServer.get().store;
        store.friendsOf(me.uid).put(FRIEND, "");
        // A duration scale of zero stops animators from keeping the main looper busy.
        ValueAnimator.setDurationScale(0);   // the home loader pulses without end while it shows
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity starts LocationService; running it here supplies the location fix the home
        // cards wait for.
        Intent locate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(LocationService.class, locate).create().startCommand(0, 1);
        CardGroupView cards = home.findViewById(R.id.card_group_view);
        TestServer.waitFor(() -> cards.findCardView(FRIEND) != null);
        // Picks the uid of another card from its tag, skipping FRIEND, so the test can check that
        // only FRIEND's card changes.
        String other = (String) cards.getChildAt(0).getTag(R.id.tag_second);
        if (FRIEND.equals(other)) {
            other = (String) cards.getChildAt(1).getTag(R.id.tag_second);
        }
        // The other card's name is captured before the remark so it can be compared after.
        String otherName = cardName(cards, other);

        click(home.findViewById(R.id.iv_message));
        ContactListActivity contacts = Robolectric.buildActivity(ContactListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = contacts.findViewById(R.id.list_view);
        // One friend row plus the header.
        TestServer.waitFor(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 1, 0);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(contacts).getNextStartedActivity()).setup().get();
        click(chat.findViewById(R.id.navigation_right_tv));
        // The marker screen is started for a result, so its intent comes from the for-result
        // record.
        Intent mark = shadowOf(chat).getNextStartedActivityForResult().intent;
        FriendMarkerActivity marker = Robolectric.buildActivity(FriendMarkerActivity.class, mark).setup().get();
        assertEquals("用户昵称：" + store.peer(FRIEND).nickname, ((TextView) marker.findViewById(R.id.tv_friend_name)).getText().toString());
        ((EditText) marker.findViewById(R.id.edit_friend_mark)).setText("  王师傅 ");
        click(marker.findViewById(R.id.navigation_right_tv));
        // The marker finishes only after the remark request completes.
        TestServer.waitFor(marker::isFinishing);
        assertEquals("王师傅", store.friendsOf(me.uid).get(FRIEND));

        // The marker's result is handed to the chat by hand, since each screen runs on its own
        // controller.
        shadowOf(chat).receiveResult(mark, shadowOf(marker).getResultCode(), shadowOf(marker).getResultIntent());
        assertEquals("王师傅", title(chat));
        assertEquals("王师傅", cardName(cards, FRIEND));
        assertEquals(otherName, cardName(cards, other));
        // The list updates on its own schedule, so the test waits for the remark to appear in its
        // rows.
        TestServer.waitFor(() -> rows(list).contains("王师傅"));
    }

    /**
     * Reads the navigation bar title shared by these activities.
     */
    private static String title(android.app.Activity activity) {
        return ((TextView) activity.findViewById(R.id.navigation_title_tv)).getText().toString();
    }

    /**
     * Looks up a home card by driver uid and returns its name label.
     */
    private static String cardName(CardGroupView cards, String uid) {
        View card = cards.findCardView(uid);
        return ((TextView) card.findViewById(R.id.tv_name)).getText().toString();
    }
}
