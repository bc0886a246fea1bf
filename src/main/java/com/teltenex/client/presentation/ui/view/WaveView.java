/*
 * Draws an expanding, fading orange ripple driven by a repeating ValueAnimator. startWave creates
 * the 3-second linear animator on first use and starts it if it is not running; each frame stores
 * the animated fraction in phase and redraws. onDraw draws nothing while the animator is absent or
 * stopped. stopWave, also called on detach, cancels the animator and clears the drawing.
 */
package com.teltenex.client.presentation.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Ripple behind the avatar while drivers load: three circles grow from the centre and fade out.
 */
public class WaveView extends View {

    private static final int WAVE_COUNT = 3;

    private Paint paint;
    private ValueAnimator animator;
    /**
     * Fraction from 0 to 1 through the current 3-second cycle.
     */
    private float phase;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    public void startWave() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(3000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    phase = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        // This check makes repeated calls harmless, and it restarts an animator that stopWave
        // cancelled.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stopWave() {
        if (animator != null) {
            animator.cancel();
        }
        phase = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopWave();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animator == null || !animator.isStarted()) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < WAVE_COUNT; i++) {
            // The circles are a third of a cycle apart: at phase 0.5 their radii are 0.5, 0.83 and
            // 0.17 of maxRadius.
            float p = (phase + (float) i / WAVE_COUNT) % 1f;
            // Alpha falls from 120 at the centre to 0 at the full radius, so each circle fades as
            // it grows.
            paint.setColor(Color.argb((int) (120 * (1 - p)), 0xEB, 0x83, 0x25));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * p, paint);
        }
    }
}
