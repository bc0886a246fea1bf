package com.teltenex.client.view;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.teltenex.client.R;
import com.teltenex.client.presentation.ui.view.CardGroupView;
import com.teltenex.client.presentation.ui.view.wheel.WheelArrayAdapter;
import com.teltenex.client.presentation.ui.view.wheel.WheelView;
import com.teltenex.client.presentation.ui.view.xlist.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void wheelKeepsItsItemInRangeAndWrapsOnlyWhenCyclic() {
        WheelView wheel = new WheelView(context);
        wheel.setAdapter(new WheelArrayAdapter<>(new String[] {"0", "1", "2", "3", "4"}));
        wheel.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 100, 500);

        wheel.setCurrentItem(3);
        wheel.setCurrentItem(7);
        assertEquals(3, wheel.getCurrentItem());
        wheel.setCurrentItem(0);
        drag(wheel, 150);   // a drag down by one and a half items stops at the first item
        assertEquals(0, wheel.getCurrentItem());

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
        XListView list = new XListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
        final List<Integer> clicked = new ArrayList<>();
        list.setOnItemClickListener((parent, view, position, id) -> clicked.add(position));

        assertEquals(3, list.getCount());
        assertFalse(list.getAdapter().isEnabled(0));
        assertEquals("a", list.getItemAtPosition(1));
        list.performItemClick(null, 2, 2);
        assertEquals("b", list.getItemAtPosition(clicked.get(0)));

        list.setPullLoadEnable(true);   // the footer comes after the items
        assertEquals(4, list.getCount());
        assertEquals("b", list.getItemAtPosition(2));
        list.setPullLoadEnable(false);
        assertEquals(3, list.getCount());
    }

    @Test
    public void cardGroupFindsACardByItsUid() {
        CardGroupView cards = new CardGroupView(context);
        View first = new View(context), second = new View(context);
        first.setTag(R.id.tag_second, "100020001");
        second.setTag(R.id.tag_second, "100020002");
        cards.addView(first);
        cards.addView(second);

        assertSame(second, cards.findCardView("100020002"));
        assertSame(first, cards.findCardView("100020001"));
        assertNull(cards.findCardView("100029999"));
        cards.removeAllCards();
        assertNull(cards.findCardView("100020001"));
    }

    /** A finger moved down by dy pixels, in steps, not lifted. */
    private static void drag(View view, int dy) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 100, 0));
        for (int step = 1; step <= 3; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 50, MotionEvent.ACTION_MOVE,
                    50, 100 + dy * step / 3f, 0));
        }
    }
}
