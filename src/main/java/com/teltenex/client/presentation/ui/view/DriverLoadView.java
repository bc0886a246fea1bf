/*
 * Runs an animated waiting display: a wave, a progress indicator and two driver images that
 * reappear at random offsets with a fade. startLoading starts the wave and queues messages 10 and
 * 11 for two seconds later. The handler shows the images on 10 and positions them on 11, which
 * reposts itself every three seconds. stopLoading undoes all of this and hides the images.
 * clearMessages only stops the loop. setDriverType swaps the two images' drawables, and
 * getAvatarView hands the middle image to callers.
 */
package com.teltenex.client.presentation.ui.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teltenex.client.R;
import com.teltenex.client.application.App;
import com.teltenex.client.util.DensityUtils;

/**
 * 司机等待页面
 */

public class DriverLoadView extends LinearLayout {
    // 波纹view
    private WaveView waveView;
    // 加载view
    private View progressBar;
    // 司机图片1
    private ImageView driverImage1;
    // 司机图片2
    private ImageView driverImage2;
    // 中间的图片
    private ImageView avatar;
    // 司机类型
    private int driverType = 2;
    /**
     * A Handler built without a Looper binds to the Looper of the thread that constructs the view,
     * so every message runs there. Case 10 has no break, so it falls into case 11 and the first
     * reveal also places the images.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    driverImage1.setVisibility(VISIBLE);
                    driverImage2.setVisibility(VISIBLE);
                    // 显示后继续定位
                case 11:
                    setDriverPosition(driverImage1);
                    setDriverPosition(driverImage2);
                    // This repost keeps the loop alive; only removing message 11 (stopLoading or
                    // clearMessages) ends it. A pending 11 is dropped first, so one loop runs.
                    messageHandler.removeMessages(11);
                    messageHandler.sendEmptyMessageDelayed(11, 3000);
                    break;
            }
        }
    };

    public DriverLoadView(Context context) {
        super(context);
        initView(context);
    }

    public DriverLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DriverLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_driver_load, this);

        // Forces the inflated root to App.screenWidth, whatever width the layout declares; the
        // params object is changed in place before the first layout pass.
        findViewById(R.id.view_parent).getLayoutParams().width = App.screenWidth;

        waveView = findViewById(R.id.wave_view);
        progressBar = findViewById(R.id.progress_bar);
        driverImage1 = findViewById(R.id.iv_driver_1);
        driverImage2 = findViewById(R.id.iv_driver_2);
        avatar = findViewById(R.id.iv_avatar);
    }

    /**
     * driverType starts at 2, so calling with 2 first changes nothing and the layout's own
     * drawables stay. Type 1 picks the man images and any other value the women images.
     */
    public void setDriverType(int type) {
        if (type != driverType) {
            if (type == 1) {
                driverImage1.setImageResource(R.drawable.driver_man1);
                driverImage2.setImageResource(R.drawable.driver_man2);
            } else {
                driverImage1.setImageResource(R.drawable.driver_women1);
                driverImage2.setImageResource(R.drawable.driver_women2);
            }
            driverType = type;
        }
    }

    public void startLoading() {
        waveView.startWave();
        progressBar.setVisibility(VISIBLE);

        // Clearing both messages first lets repeated calls restart the delay instead of stacking
        // loops. Both messages come due at 2 s and 10 is queued first, so 10 runs and its handler
        // removes the 11 queued here. The images then move at 5 s, 8 s and so on.
        messageHandler.removeMessages(10);
        messageHandler.removeMessages(11);
        messageHandler.sendEmptyMessageDelayed(10, 2000);
        messageHandler.sendEmptyMessageDelayed(11, 2000);
    }

    /**
     * The images are hidden here so that the next startLoading reveals them again through message
     * 10.
     */
    public void stopLoading() {
        waveView.stopWave();
        progressBar.setVisibility(GONE);
        driverImage1.setVisibility(GONE);
        driverImage2.setVisibility(GONE);
        messageHandler.removeMessages(10);
        messageHandler.removeMessages(11);
    }

    /**
     * Drops every pending message, as stopLoading does, but leaves the views as they are.
     */
    public void clearMessages() {
        messageHandler.removeCallbacksAndMessages(null);
    }

    private void setDriverPosition(View driverImage) {
        // Each margin's size lies in [m, 2m) where m is the pixel value of 50 dp, and its sign
        // depends on the parity of another random integer. If m is 150, a left margin falls
        // between 150 and 299 px, or between -299 and -150.
        int maxMargin = DensityUtils.dpToPx(50.0F);

        int randomLeftMargin = (int) (maxMargin + ((Math.random() * 100000) % maxMargin));
        int randomTopMargin = (int) (maxMargin + ((Math.random() * 100000) % maxMargin));
        int leftFactor = (((int) (((Math.random() * 100000)) % 2)) == 0) ? 1 : -1;
        int topFactor = (((int) (((Math.random() * 100000)) % 2)) == 0) ? 1 : -1;

        // The cast requires the images' parent in view_driver_load to be a FrameLayout. Setting
        // the params again requests a new layout so the margins take effect.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) driverImage.getLayoutParams();
        layoutParams.leftMargin = leftFactor * randomLeftMargin;
        layoutParams.topMargin = topFactor * randomTopMargin;
        driverImage.setLayoutParams(layoutParams);

        fadeIn(driverImage);
    }

    private void fadeIn(View driverImage) {
        // Alpha goes from 0 to 1 over 2 s, then one reversed repeat brings it back to 0 over
        // another 2 s. The view stays VISIBLE but ends transparent.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(driverImage, "alpha", 0f, 1f);
        fadeIn.setDuration(2000);
        fadeIn.setRepeatCount(1);
        fadeIn.setRepeatMode(ValueAnimator.REVERSE);
        fadeIn.start();
    }

    public ImageView getAvatarView() {
        return avatar;
    }
}
