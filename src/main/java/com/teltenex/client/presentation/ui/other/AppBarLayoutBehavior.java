/*
 * Reverses the fling's vertical velocity when its sign disagrees with the direction of the latest
 * nested pre-scroll. For upward flings over a RecyclerView, it also recomputes the consumed flag
 * from the first child's adapter position, then hands off to the default AppBarLayout behavior.
 */
package com.teltenex.client.presentation.ui.other;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class AppBarLayoutBehavior extends AppBarLayout.Behavior {

    /**
     * Holds the direction of the last nested pre-scroll, true when dy was positive;
     * onNestedPreScroll sets it and onNestedFling reads it, so a fling uses whatever the latest
     * pre-scroll recorded.
     */
    private boolean lastScrollDown;

    public AppBarLayoutBehavior() {
    }

    /**
     * The (Context, AttributeSet) constructor lets CoordinatorLayout create this behavior from
     * layout attributes.
     */
    public AppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        // Example: a velocityY of 800 arriving after an upward pre-scroll (lastScrollDown false)
        // becomes -800, and -800 after a downward one becomes 800; a velocity of 0 is never
        // flipped.
        if ((velocityY > 0 && !this.lastScrollDown) || (velocityY < 0 && this.lastScrollDown)) {
            velocityY = velocityY * -1;
        }
        if (target instanceof RecyclerView && velocityY < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            // Child 0 is the topmost laid-out view, so its adapter position shows how far the list
            // has scrolled.
            final View firstChild = recyclerView.getChildAt(0);
            final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
            // For upward flings on a RecyclerView, consumed is replaced: it is true only when
            // getChildAdapterPosition gives more than 3 for the first child, whatever flag came in.
            consumed = childAdapterPosition > 3;
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // The direction is recorded after the default pre-scroll handling runs, and a dy of 0
        // counts as not down.
        this.lastScrollDown = dy > 0;
    }
}
