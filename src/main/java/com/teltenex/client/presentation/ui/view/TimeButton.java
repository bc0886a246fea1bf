/*
 * A button that shows a seconds timer counting up or down from totalTime. A Handler message
 * reposts itself on every tick while running is true. The chained setters configure the mode,
 * format and start value before start(), which shows the value at once and schedules the first
 * tick; stop() cancels pending ticks and may write a final text. textMode 1 renders hh:mm:ss and
 * notifies the listener on each whole minute. textMode 2 renders through format, and any other
 * mode leaves the text as it is. A countdown that reaches zero stops itself and reports 0.
 */
package com.teltenex.client.presentation.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

import org.apache.commons.lang3.StringUtils;

/**
 * 记时的按钮
 */
public class TimeButton extends Button {

    /** 总时间(秒) */
    private long totalTime = 0;
    /** 是否倒计时 */
    private boolean countDown = false;

    /** 整分钟及倒计时结束时的回调 */
    private OnMinuteListener listener;

    public interface OnMinuteListener {
        void onMinuteChanged(long totalSeconds);
    }

    private static final int MSG_UPDATE = 5001;

    /** 当记时器启动时设置的enabled状态 */
    private boolean enabledOnStart = true;

    /**
     * Each tick posts the next one, so the loop keeps exactly one pending message. The running
     * check makes a tick that arrives after stop() do nothing.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_UPDATE:
                if (running) {
                    if (countDown) {
                        // Starting from 3, three ticks show 2, 1 and 0, and the fourth tick,
                        // finding 0, stops the timer.
                        if (totalTime > 0) {
                                totalTime--;
                                updateText();
                            handler.sendEmptyMessageDelayed(MSG_UPDATE, intervalMillis);
                        } else {
                            // At zero no further tick is posted. stop() refreshes the text, then
                            // the listener, if any, gets 0 and has the last word on it.
                            stop();
                            if (listener != null) {
                                listener.onMinuteChanged(0);
                            }
                        }
                    } else {
                            // Counting up has no upper bound.
                            totalTime++;
                            updateText();
                        handler.sendEmptyMessageDelayed(MSG_UPDATE, intervalMillis);
                    }
                }
                break;
            }
        }
    };

    private boolean running = false;
    /**
     * The delay between ticks after the first one; start() always schedules the first tick after
     * 1000 ms.
     */
    private long intervalMillis = 1000;
    
    /** 输出文本模式 */
    private int textMode;

    public TimeButton(Context context) {
        super(context);
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The value is widened to long. The handler reads it at each tick, so a change made while
     * running takes effect on the next tick.
     */
    public TimeButton setTotalTime(int totalTime) {
        this.totalTime = totalTime;
        return this;
    }

    public TimeButton setCountDown(boolean countDown) {
        this.countDown = countDown;
        return this;
    }

    public TimeButton setEnabledOnStart(boolean enabledOnStart) {
        this.enabledOnStart = enabledOnStart;
        return this;
    }

    public TimeButton setTextMode(int textMode) {
        this.textMode = textMode;
        return this;
    }

    /** 输出格式，用于输出文本时使用, %号间隔为分和秒 */
    private String format;

    public TimeButton setFormat(String format) {
        this.format = format;
        return this;
    }

    public void setListener(OnMinuteListener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        running = true;

        // Shows the starting value immediately. Removing pending ticks before posting keeps
        // repeated start() calls from running two loops.
        updateText();
        handler.removeMessages(MSG_UPDATE);
        handler.sendEmptyMessageDelayed(MSG_UPDATE, 1000);
        setEnabled(enabledOnStart);
    }

    public synchronized void stop() {
        // Clearing running first makes any tick already being handled a no-op. The enabled state
        // set by start() is not restored here.
        running = false;
        handler.removeMessages(MSG_UPDATE);
        // A final text is written only when format is non-blank: mode 1 shows the format string
        // literally, and mode 2 shows the current value formatted.
        if (StringUtils.isNotBlank(format)) {
        	 if (this.textMode == 1) {
                 setText(format);
             } else if (this.textMode == 2) {
                 updateFormattedText();
             }
        }
    }

    public long getTotalTime() {
        return this.totalTime;
    }

    public boolean isRunning() {
        return running;
    }

    private void updateText() {
    	if (this.textMode == 1) {
            // Example: 3725 seconds gives 1, 2 and 5, so the text is "01:02:05". The listener
            // fires whenever seconds is 0, including from start() when totalTime is 0 or any other
            // multiple of 60.
            long hours = totalTime / 3600;
            long minutes = (totalTime % 3600) / 60;
            long seconds = (totalTime % 3600) % 60;
            this.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
            if (listener != null) {
                if (seconds == 0) {
                    listener.onMinuteChanged(totalTime);
                }
            }
        } else if (this.textMode == 2) {
            updateFormattedText();
        }
    }
    
    private void updateFormattedText() {
        // The number of % characters decides the arguments. One % receives the total seconds; two
        // receive minutes and seconds, so 125 gives 2 and 5. Any other count shows the format
        // unchanged.
        int formatNum = StringUtils.countMatches(format, "%");
        if (formatNum == 1) {
            setText(String.format(format, totalTime));
        } else if (formatNum == 2) {
            long minutes = totalTime / 60;
            long seconds = totalTime % 60;
            setText(String.format(format, minutes, seconds));
        } else {
            setText(format);
        }
    }
}
