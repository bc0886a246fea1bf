/*
 * Turns raw touch events into drag, pinch-scale and fling callbacks on one OnGestureListener. The
 * create factory picks a handler by platform level, and the handlers form a chain. The scale
 * handler feeds each event to a ScaleGestureDetector and then to the pointer handler. The pointer
 * handler picks which finger to follow and then lets the single-touch handler measure drags and
 * flings. Drag state, last position and the velocity tracker live from a down event until the
 * matching up or cancel, so the events of one gesture must arrive in order.
 */
package com.teltenex.client.presentation.im.view.photoview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

abstract class TouchGestureHandler {

    /**
     * Values are in screen pixels; onDrag gets the movement since the previous drag step, and
     * onFling gets the lift point and negated velocities.
     */
    public interface OnGestureListener {

        void onDrag(float dx, float dy);

        void onScale(float scaleFactor, float focusX, float focusY);

        void onFling(float startX, float startY, float velocityX, float velocityY);
    }

    /**
     * Set by create right after construction; the callbacks read it only when events arrive, so it
     * is in place before any gesture.
     */
    OnGestureListener listener;

    public static TouchGestureHandler create(Context context, OnGestureListener listener) {
        TouchGestureHandler handler;
        // Below API level 5 only one pointer is read, from 5 to 7 the followed pointer is tracked
        // across multi-touch, and from 8 on pinch scaling is added.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < Build.VERSION_CODES.ECLAIR) {
            handler = new SingleTouchHandler(context);
        } else if (sdk < Build.VERSION_CODES.FROYO) {
            handler = new PointerTouchHandler(context);
        } else {
            handler = new ScaleTouchHandler(context);
        }
        handler.listener = listener;
        return handler;
    }

    /**
     * True only while the scale handler is mid-pinch; the single-touch and pointer handlers always
     * report false.
     */
    public abstract boolean isInProgress();

    public abstract boolean onTouchEvent(MotionEvent event);

    private static class SingleTouchHandler extends TouchGestureHandler {
        /**
         * Position of the previous drag step; until the slop is crossed it stays at the down
         * point, so the first onDrag covers the whole distance from there.
         */
        float lastX;
        float lastY;
        /**
         * Obtained on each down and recycled on up or cancel; it is null between gestures, which
         * the move and up branches check.
         */
        private VelocityTracker velocityTracker;
        private boolean isDragging;
        /**
         * Both thresholds are the platform's scaled values, so they are pixels for this screen's
         * density.
         */
        final float minFlingVelocity;
        final float touchSlop;

        public SingleTouchHandler(Context context) {
            final ViewConfiguration conf = ViewConfiguration.get(context);
            minFlingVelocity = conf.getScaledMinimumFlingVelocity();
            touchSlop = conf.getScaledTouchSlop();
        }

        /**
         * The pointer handler overrides both readers to use the followed pointer instead of the
         * first one.
         */
        float getTouchX(MotionEvent event) {
            return event.getX();
        }

        float getTouchY(MotionEvent event) {
            return event.getY();
        }

        @Override
        public boolean isInProgress() {
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The action is not masked here, so pointer-down and pointer-up events match no case
            // and are handled only by the pointer handler.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                    lastX = getTouchX(event);
                    lastY = getTouchY(event);
                    // Each new gesture must cross the slop again before it counts as a drag.
                    isDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    final float x = getTouchX(event);
                    final float y = getTouchY(event);

                    final float dx = x - lastX, dy = y - lastY;
                    // With a slop of 8 px, a move of (5, 6) gives about 7.8 and is ignored, while
                    // (6, 6) gives about 8.5 and starts the drag.
                    if (!isDragging) {
                        // Use Pythagoras to see if drag length is larger than
                        // touch slop
                        isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                    }

                    if (isDragging) {
                        listener.onDrag(dx, dy);
                        lastX = x;
                        lastY = y;

                        // Samples reach the tracker only after the drag starts, so the fling
                        // velocity comes from dragging movement.
                        if (velocityTracker != null) {
                            velocityTracker.addMovement(event);
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap that never crossed the slop ends without a fling.
                    if (isDragging) {
                        if (velocityTracker == null) {
                            break;
                        }

                        // The last position is refreshed so onFling starts where the finger
                        // lifted.
                        lastX = getTouchX(event);
                        lastY = getTouchY(event);

                        // Compute velocity in pixels per second
                        velocityTracker.addMovement(event);
                        velocityTracker.computeCurrentVelocity(1000);

                        final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();

                        // If the velocity is greater than minVelocity, perform a fling
                        final float absVX = Math.abs(vX);
                        final float absVY = Math.abs(vY);
                        // Velocities are negated for the callback: with a minimum of 50, vX =
                        // -1200 and vY = 300 give a max of 1200, so onFling gets (1200, -300).
                        if( Math.max(absVX, absVY) >= minFlingVelocity)
                            listener.onFling(lastX, lastY, -vX, -vY);
                    }

                    // Recycled whether or not a fling fired, so the next down obtains a fresh
                    // tracker.
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
            }

            // Every event is reported consumed, so the view keeps receiving the rest of the
            // gesture.
            return true;
        }
    }

    @TargetApi(5)
    private static class PointerTouchHandler extends SingleTouchHandler {
        /**
         * Id of the followed finger, kept across events because a pointer's index can change
         * between events while its id does not.
         */
        private int pointerId = MotionEvent.INVALID_POINTER_ID;
        /**
         * Index of the followed pointer in the current event, recomputed before each event is
         * passed on; -1 when that id is absent.
         */
        private int pointerIndex = 0;

        public PointerTouchHandler(Context context) { super(context); }

        @Override
        float getTouchY(MotionEvent event) {
            float ret;
            // If the index is -1 or out of range, the indexed read throws and the first pointer's
            // coordinate is used instead.
            try {
                ret = event.getY(pointerIndex);
            } catch (Exception e) {
                ret = event.getY();
            }
            return ret;
        }

        @Override
        float getTouchX(MotionEvent event) {
            float ret;
            try {
                ret = event.getX(pointerIndex);
            } catch (Exception e) {
                ret = event.getX();
            }
            return ret;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    pointerId = event.getPointerId(0);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    pointerId = MotionEvent.INVALID_POINTER_ID;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // The pointer index sits in the high byte: an action of 0x0106 masks to
                    // pointer-up with index 1.
                    final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = event.getPointerId(pointerIndex);
                    // Tracking moves only when the followed finger lifts; another finger lifting
                    // changes nothing.
                    if (pointerId == this.pointerId) {
                        // Takes over the other of the first two pointers and resets the last
                        // position to it, so the next move does not jump by the distance between
                        // the fingers.
                        int newIndex = pointerIndex == 0 ? 1 : 0;
                        this.pointerId = event.getPointerId(newIndex);
                        lastX = event.getX(newIndex);
                        lastY = event.getY(newIndex);
                    }
                    break;
            }
            
            // With no finger followed, as after up or cancel, pointer id 0 is looked up.
            final int trackedPointerId = pointerId == MotionEvent.INVALID_POINTER_ID ? 0 : pointerId;
            pointerIndex = event.findPointerIndex(trackedPointerId);
            // The single-touch logic then runs with coordinates read at this index.
            return super.onTouchEvent(event);
        }
    }


    @TargetApi(8)
    private static class ScaleTouchHandler extends PointerTouchHandler {
        /**
         * Forwards each scale step's factor and focus point to the listener; onScaleBegin returns
         * true so the detector keeps reporting the pinch.
         */
        private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {}

        };
        private final ScaleGestureDetector scaleDetector;

        public ScaleTouchHandler(Context context) {
            super(context);
            // Field initializers run after super returns, so scaleListener already exists when the
            // detector is built here.
            scaleDetector = new ScaleGestureDetector(context, scaleListener);
        }

        @Override
        public boolean isInProgress() {
            return scaleDetector.isInProgress();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The detector sees every event first, then the drag and fling handling still runs, so
            // those callbacks can fire during a pinch as well.
            scaleDetector.onTouchEvent(event);
            return super.onTouchEvent(event);
        }

    }

}
