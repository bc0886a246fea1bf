/*
 * Robolectric tests of the home screen, using Home to sign in, open MainActivity with a location
 * fix and wait for driver cards. The tests cover the card contents and countdown, the dialog and
 * ten-second retry when no driver is near, switching between women's and men's lists, paid early
 * refreshes with their balance rules, the DriverCache timing and padding rules, and the side menu
 * with back-press exit. Driver moves, balances and orders are written straight into the TestServer
 * store. Home.reset undoes positions and cache timestamps before and after each test.
 */
package com.teltenex.client.home;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.teltenex.client.R;
import com.teltenex.client.TestServer;
import com.teltenex.client.application.App;
import com.teltenex.client.model.api.ApiConstants;
import com.teltenex.client.model.api.response.DriverInfo;
import com.teltenex.client.other.DriverCache;
import com.teltenex.client.other.location.LocationService;
import com.teltenex.client.presentation.ui.activity.ContactListActivity;
import com.teltenex.client.presentation.ui.activity.MainActivity;
import com.teltenex.client.presentation.ui.activity.RechargeActivity;
import com.teltenex.client.presentation.ui.activity.SettingActivity;
import com.teltenex.client.presentation.ui.activity.WalletActivity;
import com.teltenex.client.presentation.ui.activity.common.H5Activity;
import com.teltenex.client.presentation.ui.activity.profile.ProfileActivity;
import com.teltenex.client.presentation.ui.view.CardGroupView;
import com.teltenex.client.presentation.ui.view.CountDownCircleView;
import com.teltenex.client.util.PreferenceUtil;
import com.teltenex.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.teltenex.client.home.Home.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Women's and men's driver names in the nearest-first order the cards must show.
     */
    private static final String[] WOMEN = {"林晓雨", "陈思琪", "王梦瑶", "赵雅婷"};
    private static final String[] MEN = {"张子豪", "李俊杰", "刘浩然", "周文博"};

    @Before
    @After
    public void setUp() throws Exception {
        Home.reset();
    }

    @Test
    public void driversNearMeLoadAfterTheLocationFix() {
        TestServer.signIn();
        MainActivity main = Home.open();
        CardGroupView cards = Home.waitForCards(main, WOMEN);

        View nearest = cards.getChildAt(0);
        // The nearest card shows the start price and a distance of 0.3 km.
        assertEquals("参考起步费：300", text(nearest, R.id.tv_price));
        assertEquals("0.3km", text(nearest, R.id.tv_km));
        ImageView photo = nearest.findViewById(R.id.iv_pic);
        // The photo loads asynchronously, so the test waits until a bitmap is set.
        TestServer.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
        CountDownCircleView women = main.findViewById(R.id.view_count_down_women);
        // Only the countdown of the list on show is visible.
        assertEquals(View.VISIBLE, women.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.view_count_down_man).getVisibility());
        // A reading between 850 and 900 means a freshly started countdown; the cache in this class
        // falls due at 900000 ms, and 60 idle seconds take the reading below 850.
        assertTrue(women.getCurrentTime() > 850 && women.getCurrentTime() < 900);
        // LocationService stops once the fix is in.
        assertEquals(LocationService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStoppedService().getComponent().getClassName());
        // Loading the home screen caches the service account's avatar.
        assertEquals(TestServer.get().store.peer(ApiServer.SERVICE_UID).headPic,
                PreferenceUtil.getCache("service_im_avatar"));
    }

    @Test
    public void noDriversNearbySaysSoAndRetriesEveryTenSeconds() {
        // The location property puts the passenger far from every driver; Home.reset clears it
        // afterwards.
        System.setProperty("teltenex.location", "39.9042,116.4074,010,北京市东城区王府井大街");
        TestServer.signIn();
        MainActivity main = Home.open();
        TestServer.waitFor(() -> Home.messageDialogs("目前您的周围没有司机") == 1);
        Home.dialogOk();
        // After the dialog is dismissed the loader stays up while the screen keeps retrying.
        assertEquals(View.VISIBLE, main.findViewById(R.id.driver_load_view).getVisibility());

        // Ten seconds pass, one driver moves close, and ten more seconds pass so a retry finds
        // that driver.
        Home.wait(Duration.ofSeconds(10));
        Home.moveDrivers(39.9100, 116.4100, "100020002");
        Home.wait(Duration.ofSeconds(10));
        Home.waitForCards(main, "陈思琪");
        // The retries do not show the no-driver dialog a second time.
        assertEquals(1, Home.messageDialogs("目前您的周围没有司机"));
    }

    @Test
    public void theTitleSwitchesBetweenWomenAndMenAndReusesTheListWhileItsCountdownRuns() {
        TestServer.signIn();
        MainActivity main = Home.open();
        Home.waitForCards(main, WOMEN);
        // The fourth woman leaves while the men's list is open.
        Home.driveAway("100020004");

        choose(main, R.id.item_driver_man);
        assertEquals("男司机", text(main, R.id.tv_driver_choice));
        Home.waitForCards(main, MEN);
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_count_down_man).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.view_count_down_women).getVisibility());

        choose(main, R.id.item_driver_woman);
        assertEquals("女司机", text(main, R.id.tv_driver_choice));
        // From the cache: 赵雅婷 has left, yet the women's countdown still runs.
        Home.waitForCards(main, WOMEN);
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_count_down_women).getVisibility());
    }

    @Test
    public void anEarlyRefreshCostsTwentyAndNeedsABalanceAboveTwenty() {
        // A balance of 21 is just above the 20 a refresh costs.
        Home.signInWithBalance(21);
        MainActivity main = Home.open();
        Home.waitForCards(main, WOMEN);
        CountDownCircleView countDown = main.findViewById(R.id.view_count_down_women);
        // Sixty seconds run the countdown down, so a restart can be detected afterwards.
        Home.wait(Duration.ofSeconds(60));
        assertTrue(countDown.getCurrentTime() < 850);
        Home.driveAway("100020004");
        countDown.performClick();
        assertEquals("刷新需要支付20元费用，是否要刷新？", Home.dialogMessage());
        Home.dialogOk();
        // With the fourth driver gone, the refreshed list shows three cards.
        Home.waitForCards(main, "林晓雨", "陈思琪", "王梦瑶");
        assertTrue(countDown.getCurrentTime() > 850);
        // The refresh took 20 from 21, leaving 1.
        assertEquals(1, balance());

        // A second passenger holds exactly 20; the fourth driver is still away, so three cards
        // load.
        Home.signInWithBalance(20);
        MainActivity poor = Home.open();
        Home.waitForCards(poor, "林晓雨", "陈思琪", "王梦瑶");
        poor.findViewById(R.id.view_count_down_women).performClick();
        assertEquals("去充值", text(Home.messageDialog().getWindow().getDecorView(), R.id.tv_title));
        // A balance of exactly 20 is not enough: the dialog offers recharging, and OK opens
        // RechargeActivity.
        assertEquals("换一批司机需要20元调度费\n余额不足", Home.dialogMessage());
        Home.dialogOk();
        assertEquals(RechargeActivity.class.getName(),
                shadowOf(poor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPaidRefreshPadsAShortListKeepsTheCacheOn6002AndSaysWhenNoneAreNear() {
        Home.signInWithBalance(100);
        MainActivity main = Home.open();
        Home.waitForCards(main, WOMEN);

        // Three of the four women leave, so the refresh finds one driver.
        Home.driveAway("100020002", "100020003", "100020004");
        paidRefresh(main);
        // One driver nearby, padded to three from the last list.
        Home.waitForCards(main, "林晓雨", "陈思琪", "王梦瑶");

        // Short of 20 on the server (6002): the cached list again, nothing taken, no dialog.
        String uid = App.getComponents().getUserManager().getMember().getUid();
        // The server balance drops to 5 without the app knowing, so the refresh fails on the
        // server.
        TestServer.get().store.setBalance(uid, 5);
        CountDownCircleView countDown = main.findViewById(R.id.view_count_down_women);
        Home.wait(Duration.ofSeconds(60));
        paidRefresh(main);
        // The countdown still restarts and the cached three are shown, while the balance stays 5.
        TestServer.waitFor(() -> countDown.getCurrentTime() > 850);
        Home.waitForCards(main, "林晓雨", "陈思琪", "王梦瑶");
        assertEquals(5, balance());

        // None nearby: the dialog, and nothing taken.
        TestServer.get().store.setBalance(uid, 80);
        Home.driveAway("100020001");
        paidRefresh(main);
        TestServer.waitFor(() -> Home.messageDialogs("目前您的周围没有司机") == 1);
        // The no-driver result charges nothing.
        assertEquals(80, balance());
    }

    @Test
    public void driverCacheIsDueAfterFifteenMinutesOfServerTimeAndPadsShortListsToThree() {
        DriverCache cache = DriverCache.getInstance();
        // App.serverTime is saved and put back in finally because other tests depend on it.
        long saved = App.serverTime;
        App.serverTime = 10000000L;
        try {
            // Home.reset set the men's timestamp to 0, so a refresh is due.
            assertTrue(cache.isRefreshDue(1));
            // 899 s elapsed is not due; 900 s is, so the window is 900000 ms inclusive.
            cache.setManTimestamp(App.serverTime - 899000);
            assertFalse(cache.isRefreshDue(1));
            cache.setManTimestamp(App.serverTime - 900000);
            assertTrue(cache.isRefreshDue(1));
            // A timestamp ahead of server time gives 0 elapsed seconds rather than a negative
            // value.
            cache.setManTimestamp(App.serverTime + 60000);
            assertEquals(0, cache.getElapsedSeconds(1));
        } finally {
            App.serverTime = saved;
        }

        cache.setManDrivers(drivers("a", "b", "c", "d"));
        // With a,b,c,d cached, a list of one (e) is padded with the first cached drivers to three:
        // e,a,b.
        assertEquals(Arrays.asList("e", "a", "b"), uids(cache.fillDriversFromCache(drivers("e"), "last_man_drivers")));
        // Padding skips cached drivers already in the list: b,e plus a, not b again.
        assertEquals(Arrays.asList("b", "e", "a"), uids(cache.fillDriversFromCache(drivers("b", "e"), "last_man_drivers")));
        // A list of three is returned unchanged.
        assertEquals(Arrays.asList("x", "y", "z"), uids(cache.fillDriversFromCache(drivers("x", "y", "z"), "last_man_drivers")));
        // A null list returns the whole cache, all four entries.
        assertEquals(Arrays.asList("a", "b", "c", "d"), uids(cache.fillDriversFromCache(null, "last_man_drivers")));
        // A short list is stored padded, so the next short list borrows from it.
        cache.setManDrivers(drivers("f"));
        assertEquals(Arrays.asList("f", "a", "b"), uids(cache.getManDrivers()));
        assertEquals(Arrays.asList("f", "a", "b"), uids(cache.fillDriversFromCache(null, "last_man_drivers")));
    }

    @Test
    public void theSideMenuLeadsToEachScreenAndBackTwiceExits() throws Exception {
        TestServer.signIn();
        MainActivity main = Home.open();
        Home.waitForCards(main, WOMEN);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        View menu = main.findViewById(R.id.layout_left_drawer);

        main.findViewById(R.id.iv_menu).performClick();
        // The drawer opens while frames are drawn, so the screen is drawn before checking.
        Home.settle(main);
        assertTrue(drawer.isDrawerOpen(menu));
        assertEquals(ProfileActivity.class.getName(), opened(main, menu, R.id.iv_avatar).getComponent().getClassName());
        assertEquals(ContactListActivity.class.getName(), opened(main, menu, R.id.menu_item_message).getComponent().getClassName());
        assertEquals(WalletActivity.class.getName(), opened(main, menu, R.id.menu_item_wallet).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), opened(main, menu, R.id.menu_item_setting).getComponent().getClassName());
        H5Activity help = Robolectric.buildActivity(H5Activity.class, opened(main, menu, R.id.menu_item_help)).setup().get();
        assertEquals("帮助", text(help, R.id.navigation_title_tv));
        assertEquals(ApiConstants.HELP_URL, shadowOf((WebView) help.findViewById(R.id.web_view)).getLastLoadedUrl());
        H5Activity recruit = Robolectric.buildActivity(H5Activity.class, opened(main, menu, R.id.menu_item_driver)).setup().get();
        assertEquals("成为司机", text(recruit, R.id.navigation_title_tv));
        assertEquals(ApiConstants.BECOME_DRIVER, shadowOf((WebView) recruit.findViewById(R.id.web_view)).getLastLoadedUrl());
        // A download that no app opens leaves the page up.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf((WebView) recruit.findViewById(R.id.web_view)).getDownloadListener()
                .onDownloadStart("http://127.0.0.1/a.apk", "", "", "application/vnd.android.package-archive", 1);
        // Activity checking is switched off again so later starts are not affected.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        assertFalse(recruit.isFinishing());

        // The order item closes the drawer.
        menu.findViewById(R.id.menu_item_order).performClick();
        Home.settle(main);
        assertFalse(drawer.isDrawerOpen(menu));
        // The message icon on the home screen opens the contact list.
        assertEquals(ContactListActivity.class.getName(), opened(main, main.getWindow().getDecorView(), R.id.iv_message).getComponent().getClassName());

        // The first back press only shows the exit toast; the second finishes the activity.
        back(main);
        assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    /**
     * Opens the driver-type popup, picks an item, and checks that the popup closes.
     */
    private static void choose(MainActivity main, int item) {
        main.findViewById(R.id.tv_driver_choice).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(item).performClick();
        assertFalse(popup.isShowing());
    }

    /**
     * Taps the women's countdown and confirms the fee dialog.
     */
    private static void paidRefresh(MainActivity main) {
        main.findViewById(R.id.view_count_down_women).performClick();
        assertEquals("刷新需要支付20元费用，是否要刷新？", Home.dialogMessage());
        Home.dialogOk();
    }

    /**
     * Reads the signed-in passenger's balance from the store under its lock.
     */
    private static int balance() {
        synchronized (TestServer.get().store) {
            return TestServer.get().store.peer(App.getComponents().getUserManager().getMember().getUid()).balance;
        }
    }

    /**
     * Clicks a view under the given parent and returns the intent MainActivity started.
     */
    private static Intent opened(MainActivity main, View parent, int id) {
        parent.findViewById(id).performClick();
        Home.wait(Duration.ZERO); // ButterKnife takes one click per main-loop turn
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * A back press is a key down followed by a key up.
     */
    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Builds driver entries that carry only a uid, which is all the cache padding compares.
     */
    private static List<DriverInfo> drivers(String... uids) {
        List<DriverInfo> list = new ArrayList<>();
        for (String uid : uids) {
            DriverInfo d = new DriverInfo();
            d.setUid(uid);
            list.add(d);
        }
        return list;
    }

    private static List<String> uids(List<DriverInfo> list) {
        List<String> uids = new ArrayList<>();
        for (DriverInfo d : list) {
            uids.add(d.getUid());
        }
        return uids;
    }
}
