/*
 * Presents a time picker with three wheels (half-day, hour 00 to 23, and minute), preset to the
 * current time, and returns the chosen time as text in the choice_value extra. initData fills the
 * item arrays and start indices from the clock, and setupView loads them into the wheels. A shared
 * scroll listener keeps the half-day wheel and the hour wheel consistent. choice reads hour and
 * minute and finishes with RESULT_OK, while a tap on layout_parent finishes without setting a
 * result.
 */
package com.teltenex.client.presentation.ui.activity.common;

import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.client.R;
import com.teltenex.client.presentation.ui.activity.base.BaseActivity;
import com.teltenex.client.presentation.ui.view.wheel.OnWheelScrollListener;
import com.teltenex.client.presentation.ui.view.wheel.WheelArrayAdapter;
import com.teltenex.client.presentation.ui.view.wheel.WheelView;

import java.util.Calendar;

public class TimeChoiceActivity extends BaseActivity {

    @BindView(R.id.year_wheel_view)
    WheelView regionWheelView;

    @BindView(R.id.month_wheel_view)
    WheelView hourWheelView;

    @BindView(R.id.day_wheel_view)
    WheelView minuteWheelView;

    private String[] regionItems = new String[]{"上午", "下午"};
    private String[] hourItems, minuteItems;
    private int regionIndex, hourIndex, minuteIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_choice);
        ButterKnife.bind(this);
        // This runs after setContentView, so the fade plays on entry as well as in finish.
        overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast);
        initData();
        setupView();
    }

    private void initData() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // The half-day index follows the 24-hour clock: 0 before noon, 1 from 12:00 on. For
        // example, 14:05 gives region 1, hour 14 and minute 5.
        if (hour < 12) {
            regionIndex = 0;
        } else {
            regionIndex = 1;
        }
        hourItems = new String[24];
        for (int i = 0; i < 24; i++) {
            // %02d pads with a zero, so items run 00 to 23, each followed by the hour unit
            // character.
            hourItems[i] = String.format("%02d时", i);
        }
        // HOUR_OF_DAY ranges from 0 to 23, so it serves directly as the hour index; MINUTE (0 to
        // 59) serves the same way for the minute wheel.
        hourIndex = hour;
        int minute = calendar.get(Calendar.MINUTE);
        minuteItems = new String[60];
        minuteIndex = minute;
        for (int i = 0; i < 60; i++) {
            minuteItems[i] = String.format("%02d分", i);
        }
    }

    private void setupView() {
        // Setting even a null listener makes container clickable, so taps inside the picker are
        // consumed rather than closing the screen through layout_parent.
        findViewById(R.id.container).setOnClickListener(null);
        regionWheelView.setAdapter(new WheelArrayAdapter<>(regionItems));
        // The half-day wheel has only two items and does not wrap; the hour and minute wheels wrap
        // around.
        regionWheelView.setCyclic(false);
        regionWheelView.setCurrentItem(regionIndex);
        hourWheelView.setAdapter(new WheelArrayAdapter<>(hourItems));
        hourWheelView.setCyclic(true);
        hourWheelView.setCurrentItem(hourIndex);
        minuteWheelView.setAdapter(new WheelArrayAdapter<>(minuteItems));
        minuteWheelView.setCyclic(true);
        minuteWheelView.setCurrentItem(minuteIndex);
        // Only the region and hour wheels are watched; the minute wheel has no link to the other
        // two.
        regionWheelView.setScrollingListener(mOnWheelScrollListener);
        hourWheelView.setScrollingListener(mOnWheelScrollListener);
    }

    private OnWheelScrollListener mOnWheelScrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView view) {
        }

        @Override
        public void onScrollingFinished(WheelView view) {
            // This is the scrolled wheel's index: a region in the first branch, an hour in the
            // else branch.
            int current = view.getCurrentItem();
            if (view == regionWheelView) {
                int hour = hourWheelView.getCurrentItem();
                // Switching the half-day wheel moves the hour by 12 into the matching half. For
                // example, hour 14 with the region switched to 0 becomes (14 + 12) % 24 = 2.
                if ((current == 0 && hour >= 12) || (current == 1 && hour < 12)) {
                    // The listener is detached around setCurrentItem so the programmatic change
                    // cannot re-enter this method and flip the region back.
                    hourWheelView.setScrollingListener(null);
                    hourWheelView.setCurrentItem((hour + 12) % 24);
                    hourWheelView.setScrollingListener(mOnWheelScrollListener);
                }
            } else {
                int region = regionWheelView.getCurrentItem();
                // An hour scroll that crosses noon or midnight flips the half-day wheel. For
                // example, hour 11 with region 1 sets region 0.
                if ((current < 12 && region == 1) || (current >= 12 && region == 0)) {
                    regionWheelView.setScrollingListener(null);
                    regionWheelView.setCurrentItem(region == 0 ? 1 : 0);
                    regionWheelView.setScrollingListener(mOnWheelScrollListener);
                }
            }
        }
    };

    @OnClick(R.id.tv_ok)
    void choice() {
        // The 24-hour text already carries the half-day, so region isn't added.
        int hourCurrent = hourWheelView.getCurrentItem();
        int minuteCurrent = minuteWheelView.getCurrentItem();
        // For example, hour 9 and minute 5 join the 09 and 05 items, each with its unit character.
        String time = String.format("%s%s", hourItems[hourCurrent], minuteItems[minuteCurrent]);
        // The starting intent is reused as the result, so any extras the caller sent come back
        // alongside choice_value.
        Intent intent = getIntent();
        intent.putExtra("choice_value", time);
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.layout_parent)
    void close() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast);
    }
}
