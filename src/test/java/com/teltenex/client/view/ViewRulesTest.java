/*
 * Robolectric tests that pin down the behaviour of the app's custom views by driving each one
 * directly, with no activity or server unless a test needs a window. The wheel test feeds touch
 * streams through the private drag helper, and the timer and banner tests advance the main looper
 * by set amounts of time. The justified-text test swaps in a Canvas that records what gets drawn.
 * Each test builds its own views, and they share only the application context.
 */
package com.teltenex.client.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.teltenex.client.R;
import com.teltenex.client.model.entity.BannerEntity;
import com.teltenex.client.presentation.ui.view.BannerViewPager;
import com.teltenex.client.presentation.ui.view.CardGroupView;
import com.teltenex.client.presentation.ui.view.CountDownCircleView;
import com.teltenex.client.presentation.ui.view.DriverLoadView;
import com.teltenex.client.presentation.ui.view.JustifyTextView;
import com.teltenex.client.presentation.ui.view.TimeButton;
import com.teltenex.client.presentation.ui.view.wheel.WheelArrayAdapter;
import com.teltenex.client.presentation.ui.view.wheel.WheelView;
import com.teltenex.client.presentation.ui.view.xlist.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {
    /**
     * The Robolectric application, created fresh for each test, so views built from it keep no
     * state between tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void wheelKeepsItsItemInRangeAndWrapsOnlyWhenCyclic() {
        // Measured and laid out at 100x500 before any drag, because a view that is never laid out
        // has zero size.
        WheelView wheel = new WheelView(context);
        wheel.setAdapter(new WheelArrayAdapter<>(new String[] {"0", "1", "2", "3", "4"}));
        wheel.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 100, 500);

        // Five items, indices 0 to 4: on a non-cyclic wheel an index of 7 is out of range and
        // leaves the current item at 3.
        wheel.setCurrentItem(3);
        wheel.setCurrentItem(7);
        assertEquals(3, wheel.getCurrentItem());
        wheel.setCurrentItem(0);
        drag(wheel, 150);   // a drag down by one and a half items stops at the first item
        assertEquals(0, wheel.getCurrentItem());

        // Once cyclic, indices wrap modulo the item count: 7 gives 7 - 5 = 2, and -1 gives 4.
        wheel.setCyclic(true);
        wheel.setCurrentItem(7);
        assertEquals(2, wheel.getCurrentItem());
        wheel.setCurrentItem(-1);
        assertEquals(4, wheel.getCurrentItem());
        wheel.setCurrentItem(0);
        drag(wheel, 150);   // ... and on a cyclic wheel goes round to the last
        assertEquals(4, wheel.getCurrentItem());
    }

    @Test
    public void xListViewPutsItsHeaderAtPositionZero() {
        // Two adapter rows plus the header give a count of 3, and row "a" sits at position 1.
        XListView list = new XListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
        final List<Integer> clicked = new ArrayList<>();
        list.setOnItemClickListener((parent, view, position, id) -> clicked.add(position));

        assertEquals(3, list.getCount());
        assertFalse(list.getAdapter().isEnabled(0));
        assertEquals("a", list.getItemAtPosition(1));
        // The listener is given the list position, 2, not the adapter index, so the test maps it
        // back through getItemAtPosition to reach "b".
        list.performItemClick(null, 2, 2);
        assertEquals("b", list.getItemAtPosition(clicked.get(0)));

        // With the footer added the count is 4, while "b" stays at position 2.
        list.setPullLoadEnable(true);   // the footer comes after the items
        assertEquals(4, list.getCount());
        assertEquals("b", list.getItemAtPosition(2));
        list.setPullLoadEnable(false);
        assertEquals(3, list.getCount());
    }

    @Test
    public void cardGroupFindsACardByItsUid() {
        // Cards are matched by the string stored under the R.id.tag_second tag, so the lookup
        // returns the same View instance that was added.
        CardGroupView cards = new CardGroupView(context);
        View first = new View(context), second = new View(context);
        first.setTag(R.id.tag_second, "100020001");
        second.setTag(R.id.tag_second, "100020002");
        cards.addView(first);
        cards.addView(second);

        assertSame(second, cards.findCardView("100020002"));
        assertSame(first, cards.findCardView("100020001"));
        // An uid that no card carries gives null, and so does any uid once the cards are removed.
        assertNull(cards.findCardView("100029999"));
        cards.removeAllCards();
        assertNull(cards.findCardView("100020001"));
    }

    @Test
    public void timersStopWhenTheirWorkEnds() {
        ShadowChoreographer.setPaused(true);   // no animation frames, so idling ends
        // The chained setters return the TimeButton, so one expression configures it.
        TimeButton button = new TimeButton(context).setCountDown(true).setTotalTime(1);
        button.start();   // counts down to zero with no listener set
        DriverLoadView load = new DriverLoadView(context);
        load.startLoading();
        load.stopLoading();   // before the drivers show
        // Five seconds of main-looper time is enough for the countdown and the cancelled loading
        // to run to their end.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(button.isRunning());
        // After stopLoading, the first driver image is GONE rather than left visible or invisible.
        assertEquals(View.GONE, load.findViewById(R.id.iv_driver_1).getVisibility());
    }

    @Test
    public void bannerScrollsOnlyWhileOnTheWindow() {
        // A real activity window, because the test depends on attaching and detaching the banner.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerViewPager banner = new BannerViewPager(activity);
        activity.setContentView(banner);
        List<BannerEntity> banners = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            banners.add(new BannerEntity());
        }
        // Three banners, so the pager has room to move past item 1.
        banner.setBanners(banners, true);
        ViewPager pager = banner.findViewById(R.id.view_pager);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Two seconds on the window bring the pager to item 1.
        assertEquals(1, pager.getCurrentItem());
        // Replacing the content view detaches the banner: ten seconds pass and the page stays at
        // 1, so scrolling has stopped.
        activity.setContentView(new View(activity));   // the screen shows something else
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(1, pager.getCurrentItem());
        // Attaching it again resumes scrolling, and two more seconds move it to item 2.
        activity.setContentView(banner);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void countDownCircleIsSquareInAScrollingColumn() {
        CountDownCircleView circle = new CountDownCircleView(context);
        // The width is exactly 100 and the height is unconstrained, so the height follows the
        // width to 100.
        circle.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals(100, circle.getMeasuredHeight());
        // With both specs unconstrained the view has to choose its own size, which must be
        // positive and square.
        circle.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);   // and in a scrolling row
        assertTrue(circle.getMeasuredWidth() > 0);
        assertEquals(circle.getMeasuredWidth(), circle.getMeasuredHeight());
    }

    /**
     * Native graphics mode gives real text measurement, so 60 characters in 200 pixels wrap onto
     * several lines.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void justifiedLineKeepsEveryCharacterAfterItsIndent() {
        JustifyTextView text = new JustifyTextView(context);
        text.setText("  abcdefghij klmnopqrst uvwxyz abcdefghij klmnopqrst uvwxyz");
        text.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        text.layout(0, 0, 200, text.getMeasuredHeight());
        final StringBuilder drawn = new StringBuilder();
        // Only the drawText(String, x, y, Paint) overload is captured; text drawn through any
        // other overload does not reach the builder.
        text.draw(new Canvas(Bitmap.createBitmap(200, text.getMeasuredHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String s, float x, float y, Paint paint) {
                drawn.append(s);
            }
        });
        assertTrue(text.getLineCount() > 1);
        // The two leading spaces must come out before the first word, so justification may not
        // swallow the indent.
        assertTrue(drawn.toString(), drawn.toString().startsWith("  abcdefghij"));
    }

    /** A finger moved down by dy pixels, in steps, not lifted. */
    private static void drag(View view, int dy) {
        // All events share one down time, so they belong to a single gesture.
        long down = SystemClock.uptimeMillis();
        // DOWN at (50, 100), then three MOVEs 50 ms apart.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 100, 0));
        // For dy = 150 the finger passes y = 150, 200 and 250, since dy * step / 3f is 50, 100 and
        // 150; no UP follows.
        for (int step = 1; step <= 3; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 50, MotionEvent.ACTION_MOVE,
                    50, 100 + dy * step / 3f, 0));
        }
    }
}
