/*
 * Lays out its children as a stack of cards and drives swiping with a drag gesture. onMeasure and
 * onLayout size each card to the padded width and leave room for loadSize - 1 gaps, stepping each
 * of the first loadSize cards down by cardGap and narrowing it by 5 %. getChildDrawingOrder puts
 * child 0 on top, and drawChild skips every card from index loadSize on. onInterceptTouchEvent
 * takes over a gesture once it is a mostly horizontal drag, and onTouchEvent moves and tilts child
 * 0. swipeOut animates the card off and re-adds it at the end, so the next child becomes the top.
 */
package com.teltenex.client.presentation.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.teltenex.client.R;

/**
 * Stack of driver cards. The first added card lies on top and only the first loadSize cards are
 * drawn, each a little lower and smaller than the one above. Dragging the top card sideways past a
 * quarter of the width swipes it away: it goes to the bottom of the stack and the listener is told
 * the direction. A tap reports the top card's index (its tag R.id.tag_first).
 */
public class CardGroupView extends ViewGroup {

    public interface LeftOrRightListener {
        void leftOrRight(boolean isLeft);
    }

    public interface CardClickListener {
        void click(int index);
    }

    /**
     * Number of cards drawn and given their own stack level; cards past it share the last level
     * and are not drawn.
     */
    private int loadSize = 3;
    /**
     * Vertical step between stacked cards, 10 dp converted to pixels.
     */
    private int cardGap;
    private int touchSlop;
    /**
     * Position of the last down; both touch methods measure the drag from it.
     */
    private float downX, downY;
    /**
     * Set once the drag passes the touch slop. While true, the group owns the gesture and the top
     * card follows the finger.
     */
    private boolean dragging;
    private LeftOrRightListener leftOrRightListener;
    private CardClickListener cardClickListener;

    public CardGroupView(Context context) {
        this(context, null);
    }

    public CardGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cardGap = (int) (10 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * The value changes the card height as well as the number of cards drawn, so a new layout is
     * requested.
     */
    public void setLoadSize(int loadSize) {
        this.loadSize = loadSize;
        requestLayout();
    }

    public void setLeftOrRightListener(LeftOrRightListener listener) {
        this.leftOrRightListener = listener;
    }

    public void setOnClickListener(CardClickListener listener) {
        this.cardClickListener = listener;
    }

    public void removeAllCards() {
        removeAllViews();
    }

    /**
     * Returns the card whose tag R.id.tag_second equals uid, or null.
     */
    public View findCardView(String uid) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A null uid never matches, so the method returns null rather than a card with no tag.
            if (uid != null && uid.equals(child.getTag(R.id.tag_second))) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int cardWidth = width - getPaddingLeft() - getPaddingRight();
        // Cards are shortened by the total gap so the lowest stacked card still fits. For example,
        // height 500 px with no padding, cardGap 30 and loadSize 3 gives 500 - 60 = 440.
        int cardHeight = height - getPaddingTop() - getPaddingBottom() - cardGap * (loadSize - 1);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(Math.max(0, cardWidth), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, cardHeight), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The level clamps at loadSize - 1. With loadSize 3, children 0, 1 and 2 get levels 0,
            // 1 and 2, and every later child gets level 2 and is hidden by drawChild.
            int level = Math.min(i, Math.max(0, loadSize - 1));
            int top = getPaddingTop() + level * cardGap;
            child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            // Scale is 1, 0.95 and 0.90 for levels 0, 1 and 2.
            child.setScaleX(1 - 0.05f * level);
            // The pivot sits on the bottom edge, so the rotation set while dragging turns the card
            // about its bottom.
            child.setPivotY(child.getMeasuredHeight());
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Child 0 is drawn last, so it lies on top.
        return childCount - 1 - i;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Returns false for hidden cards without drawing them, so only indices below loadSize
        // appear.
        return indexOfChild(child) < loadSize && super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // A drag counts only when the horizontal travel passes the slop and exceeds the
                // vertical travel, so vertical scrolls stay with the children.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                }
                break;
        }
        // Returning true takes the rest of the gesture from the card under the finger, which then
        // receives a cancel.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no cards the gesture is declined.
        if (getChildCount() == 0) {
            return false;
        }
        View top = getChildAt(0);
        // Measured from the down stored either by onInterceptTouchEvent or by the ACTION_DOWN
        // branch below.
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    top.setTranslationX(dx);
                    // The tilt grows with the drag: 100 px to the right gives 5 degrees.
                    top.setRotation(dx / 20);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // The swipe threshold is a quarter of the width. On a 1080 px view, a release
                // beyond 270 px either way swipes; shorter drags spring back.
                if (dragging && Math.abs(dx) > getWidth() / 4f) {
                    swipeOut(top, dx < 0);
                } else if (dragging) {
                    top.animate().translationX(0).rotation(0).setDuration(200).start();
                } else if (cardClickListener != null && top.getTag(R.id.tag_first) instanceof Integer) {
                    cardClickListener.click((Integer) top.getTag(R.id.tag_first));
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                top.animate().translationX(0).rotation(0).setDuration(200).start();
                dragging = false;
                return true;
        }
        return true;
    }

    private void swipeOut(final View card, final boolean isLeft) {
        // Slides the card a full width off the side it was dragged to. The reset and the re-add
        // wait until the animation ends.
        card.animate().translationX(isLeft ? -getWidth() : getWidth()).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                card.setTranslationX(0);
                card.setRotation(0);
                // Skips the re-add if the card was removed during the animation, for example by
                // removeAllCards.
                if (card.getParent() != CardGroupView.this) {
                    return;
                }
                // The card goes to the bottom of the stack.
                removeView(card);
                // Appended at the end, so the old child 1 becomes child 0, the new top. The swiped
                // card is hidden when there are more than loadSize cards.
                addView(card);
                if (leftOrRightListener != null) {
                    leftOrRightListener.leftOrRight(isLeft);
                }
            }
        }).start();
    }
}
