/*
 * Draws a vertical list of adapter items and scrolls it with a GestureDetector and a Scroller.
 * Drags call doScroll directly. Flings start the Scroller, and flingRunnable feeds its movement
 * into doScroll every 16 ms until it finishes. doScroll adds to offset and turns each whole item
 * height into a change of currentItem, so offset stays within one item height; finishScrolling
 * then snaps offset to 0. scrolling records whether onScrollingStarted was sent, so the listener
 * gets one start and one finish per scroll.
 */
package com.teltenex.client.presentation.ui.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * Wheel picker showing five items with the current one in the middle. Dragging or flinging
 * vertically scrolls it; when it stops it snaps to the nearest item and tells the scrolling
 * listener.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private WheelArrayAdapter adapter;
    private boolean cyclic;
    /**
     * Index of the item in the middle, kept within 0 to count - 1 by doScroll, setCurrentItem and
     * setAdapter.
     */
    private int currentItem;
    private OnWheelScrollListener scrollingListener;

    // Pixels the items are moved down from their rest position, within one item height
    private float offset;
    private boolean scrolling;
    /**
     * Scroller y at the previous fling frame. The fling starts at 0, so each difference is the
     * pixels moved since that frame.
     */
    private int lastScrollerY;
    private Paint paint;
    private GestureDetector gestureDetector;
    private Scroller scroller;

    private Runnable flingRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                doScroll(y - lastScrollerY);
                lastScrollerY = y;
                postDelayed(this, 16);
            } else {
                finishScrolling();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                doScroll(-distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                lastScrollerY = 0;
                // The fling runs from y 0 with the touch velocity, so a downward fling moves the
                // items down just as a downward drag does.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -100000, 100000);
                postDelayed(flingRunnable, 16);
                return true;
            }
        });
    }

    public void setAdapter(WheelArrayAdapter adapter) {
        this.adapter = adapter;
        int count = getItemsCount();
        // Clamps the current index into the new item count; an empty adapter leaves it at 0.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        offset = 0;
        invalidate();
    }

    public WheelArrayAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /**
     * An index out of range wraps round on a cyclic wheel and is ignored otherwise.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Wraps negative indices too. With 10 items, -1 becomes ((-1 % 10) + 10) % 10 = 9, and
            // 23 becomes 3.
            index = ((index % count) + count) % count;
        }
        currentItem = index;
        offset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setScrollingListener(OnWheelScrollListener listener) {
        this.scrollingListener = listener;
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int getItemHeight() {
        // One fifth of the view height. Before layout, when the height is 0, it falls back to 2.5
        // times the text size, the same row height onMeasure asks for.
        int height = getHeight() > 0 ? getHeight() / VISIBLE_ITEMS : 0;
        return height > 0 ? height : (int) (paint.getTextSize() * 2.5f);
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            if (scrollingListener != null) {
                scrollingListener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        // Snap to the nearest item.
        int itemHeight = getItemHeight();
        // Moves the rest of the way to the nearer item. With itemHeight 60 and offset 40,
        // doScroll(20) brings offset to 60, one whole step, so the previous item becomes current.
        // An offset of 20 is scrolled back to 0.
        if (offset > itemHeight / 2f) {
            doScroll(itemHeight - offset);
        } else if (offset < -itemHeight / 2f) {
            doScroll(-itemHeight - offset);
        } else {
            doScroll(-offset);
        }
        // Forces the rest position even when doScroll returned early on an empty adapter.
        offset = 0;
        invalidate();
        if (scrolling) {
            scrolling = false;
            if (scrollingListener != null) {
                scrollingListener.onScrollingFinished(this);
            }
        }
    }

    private void doScroll(float dy) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        offset += dy;
        // Moving the items down brings earlier items to the middle.
        int steps = (int) (offset / itemHeight);
        int item = currentItem - steps;
        offset -= steps * itemHeight;
        if (cyclic) {
            item = ((item % count) + count) % count;
        } else if (item <= 0) {
            item = 0;
            offset = Math.min(offset, 0);
        } else if (item >= count - 1) {
            item = count - 1;
            offset = Math.max(offset, 0);
        }
        currentItem = item;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed even with no items, so they do not pass on.
        if (getItemsCount() == 0) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new touch stops any running fling at once. The parent is asked not to intercept,
            // so the wheel keeps the vertical drag.
            scroller.forceFinished(true);
            removeCallbacks(flingRunnable);
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        // If the detector did not handle an up or cancel, for example after a slow drag, and no
        // fling is running, the wheel snaps now. After a fling, flingRunnable snaps when the
        // Scroller ends.
        if (!gestureDetector.onTouchEvent(event)
                && (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL)
                && scroller.isFinished()) {
            finishScrolling();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows of 2.5 times the text size, but resolveSize lets the parent's spec
        // override it.
        int height = (int) (paint.getTextSize() * 2.5f) * VISIBLE_ITEMS;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;

        // Lines above and below the current item
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);

        float textOffset = (paint.descent() + paint.ascent()) / 2;
        // With half = 3, one row more than the visible ones is drawn on each side, so rows sliding
        // in at the edges already have text.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half && count > 0; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItemText(index);
            if (text == null) {
                continue;
            }
            // Row i sits i item heights from the centre, shifted by the scroll offset.
            float y = centerY + i * itemHeight + offset;
            // The middle row is black only while it is within half a row of the centre.
            paint.setColor(i == 0 && Math.abs(offset) < itemHeight / 2f ? Color.BLACK : Color.GRAY);
            canvas.drawText(text, centerX, y - textOffset, paint);
        }
    }
}
