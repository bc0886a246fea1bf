/*
 * Draws a circular countdown: a grey ring cached in a bitmap, an orange arc whose length shrinks
 * with the remaining seconds, and the time as mm:ss above a fixed label. onSizeChanged builds the
 * ring bitmap and sets the geometry and arc style that onDraw then uses. startCountDown posts a
 * message with what 10 that tickHandler handles once per second, decrementing remainingSeconds and
 * redrawing until it reaches zero and calls the TimerEndListener. stopCountDown clears running and
 * removes the pending message.
 */
package com.teltenex.client.presentation.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.teltenex.client.util.DensityUtils;

/**
 * 圆形倒计时视图，显示剩余时间
 *
 */

public class CountDownCircleView extends TextView {

    private Paint arcPaint, textPaint;

    private Bitmap cacheBitmap;

    private int radius, centerX, centerY;

    private Context context;

    /**
     * Full length of the countdown in seconds; the arc sweep is measured against it.
     */
    private int totalSeconds = 900;
    private int remainingSeconds = totalSeconds;
    /**
     * -90 degrees starts the arc at the top of the circle.
     */
    private float startAngle = -90;

    private boolean running = false;

    private TimerEndListener timerEndListener;


    /**
     * Each tick takes one second off, redraws, and either ends the countdown or queues the next
     * tick one second later while running is still set.
     */
    private Handler tickHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    remainingSeconds--;
                    CountDownCircleView.this.invalidate();
                    if (remainingSeconds <= 0) {
                        if (timerEndListener != null) {
                            timerEndListener.onTimerEnd();
                        }
                        running = false;
                    } else {
                        if (running) {
                            tickHandler.sendEmptyMessageDelayed(10, 1000);
                        }
                    }
                    break;
            }
        }
    };

    public CountDownCircleView(Context context) {
        super(context);
        init(context);
    }

    public CountDownCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CountDownCircleView(Context context, AttributeSet attrs,
                               int defStyle) {

        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

        this.context = context;

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(3);
        arcPaint.setColor(Color.parseColor("#bbbbbb"));

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);

        textPaint.setStrokeWidth(6);
        textPaint.setColor(Color.parseColor("#ff8e27"));
        textPaint.setTextSize(DensityUtils.dpToPx(15.0F));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTimerEndListener(TimerEndListener listener) {
        timerEndListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // cacheBitmap is created in onSizeChanged, so drawing depends on a size having been set
        // first.
        canvas.drawBitmap(cacheBitmap, 0, 0, null);

        drawProgressArc(canvas);

        drawLabels(canvas);
    }

    private void drawProgressArc(Canvas canvas) {

        RectF oval = new RectF();

        oval.left = centerX - radius;
        oval.top = centerY - radius;
        oval.right = centerX + radius;
        oval.bottom = centerY + radius;

        // Computed in integers before becoming a float: 450 of 900 seconds gives 450 * 360 / 900 =
        // 180 degrees, and 1 second gives 0.
        float sweepAngle = remainingSeconds * 360 / totalSeconds;

        canvas.drawArc(oval, startAngle, sweepAngle, false, arcPaint);
    }

    private void drawLabels(Canvas canvas) {
        int margin = DensityUtils.dpToPx(6.0F);

        textPaint.setTextSize(DensityUtils.dpToPx(12.0F));
        // 599 seconds gives 599 / 60 = 9 and 599 % 60 = 59, shown as "09:59", drawn one margin
        // above the center.
        String timeText = String.format("%02d:%02d", remainingSeconds / 60, remainingSeconds % 60);
        canvas.drawText(timeText, centerX,
                centerY - margin, textPaint);

        textPaint.setTextSize(DensityUtils.dpToPx(11.0F));
        canvas.drawText("立即刷新", centerX,
                margin * 2 + centerY, textPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);

        // The 4 px inset keeps the ring inside the view; a 100 x 100 view gives a radius of 46.
        radius = Math.min(w, h) / 2 - 4;
        centerX = w / 2;
        centerY = h / 2;

        cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cacheBitmap);
        // The background ring uses the 3 px grey paint. The paint is then switched to the 2 dp
        // orange arc style, so the order of these steps matters.
        arcPaint.setStrokeWidth(3);
        arcPaint.setColor(Color.parseColor("#bbbbbb"));
        canvas.drawCircle(centerX, centerY, radius, arcPaint);

        arcPaint.setStrokeWidth(DensityUtils.dpToPx(2.0F));
        arcPaint.setColor(Color.parseColor("#ff8e27"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = widthSize;
        // A width that is not exact becomes the smaller screen dimension when unspecified, or that
        // dimension capped at the given limit otherwise.
        if (widthMode != MeasureSpec.EXACTLY) {
            width = widthMode == MeasureSpec.UNSPECIFIED ? getDefaultSize() : Math.min(width, getDefaultSize());
        }

        // A height with an upper bound is capped at the width and an unbounded one equals it, so
        // the view stays square or wider than tall.
        int height = heightMode == MeasureSpec.AT_MOST ? Math.min(width, heightSize)
                : heightMode == MeasureSpec.UNSPECIFIED ? width : heightSize;

        setMeasuredDimension(width, height);
    }

    /**
     * Returns the smaller of the screen's width and height in pixels.
     */
    private int getDefaultSize() {
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    public void startCountDown(int fromTime) {
        if (!running) {
            // fromTime is the seconds already elapsed; from 300 the countdown starts at 600, and
            // the immediate tick shows 599.
            remainingSeconds = totalSeconds - fromTime;
            // At or past the end, remaining is set to 1 with running false, so the immediate tick
            // drops it to 0 and calls the end listener once without queueing another tick.
            if (remainingSeconds <= 0) {
                running = false;
                remainingSeconds = 1;
            } else {
                running = true;
            }
            // Clears any queued tick so the new one is the only one pending.
            tickHandler.removeMessages(10);
            tickHandler.sendEmptyMessage(10);
        }
    }

    /**
     * Leaves remainingSeconds as it is; a later startCountDown recomputes it from its argument.
     */
    public void stopCountDown() {
        running = false;
        tickHandler.removeMessages(10);
    }

    public int getCurrentTime() {
        return remainingSeconds;
    }

    /**
     * True once the ticks have brought the count to zero.
     */
    public boolean isFinished() {
        return remainingSeconds <= 0;
    }

    public interface TimerEndListener {
        void onTimerEnd();

    }
}
