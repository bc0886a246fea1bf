/*
 * Shows a year, month and day picker as a faded-in screen and returns the chosen date as text.
 * initData builds the label arrays and start indexes from today's date, and setupView loads them
 * into three cyclic wheels. A shared scroll listener on the year and month wheels rebuilds the day
 * wheel whenever the month length changes. choice joins the three selected labels into one string
 * under "choice_value" and finishes with RESULT_OK, while a tap on the outer layout just finishes.
 * finish is overridden so every close plays the same fade transition.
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
import com.teltenex.client.util.DateUtils;
import com.teltenex.client.util.NumberUtil;

import java.util.Calendar;

import org.apache.commons.lang3.StringUtils;

public class DateChoiceActivity extends BaseActivity {
    /**
     * Each wheel has an index and a label array; the scroll listener and choice read labels by the
     * wheels' current item, so each wheel's adapter must be built from the array stored here.
     */
    private int yearIndex;
    private String [] yearItems;
    private int monthIndex;
    private String [] monthItems;
    private int dayIndex;
    private String [] dayItems;

    @BindView(R.id.year_wheel_view)
    WheelView yearWheelView;
    @BindView(R.id.month_wheel_view)
    WheelView monthWheelView;
    @BindView(R.id.day_wheel_view)
    WheelView dayWheelView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_choice);
        ButterKnife.bind(this);

        overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast);

        initData();
        setupView();
    }

    private void initData() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // With current year Y, index i is labelled Y - 80 + i, so the list runs from Y - 80 at
        // index 0 to Y - 1 at index 79, and Y itself is not listed.
        yearItems = new String[80];
        for (int i = 0; i < 80; i++) {
            yearItems[i] = String.format("%s年", year - 80 + i);
        }
        yearIndex = 80 - 50; // index of the label year - 50

        // Calendar.MONTH is zero-based, so it serves both as the month wheel index and as the
        // month argument to daysInMonth.
        int month = now.get(Calendar.MONTH);
        monthItems = new String[12];
        monthIndex = month;
        for (int i = 0; i < 12; i++) {
            monthItems[i] = String.format("%02d月", i+1);
        }

        // The day labels start at the current month's length; dayIndex is today's day of month
        // minus one, so the 15th gives index 14.
        int dayCount = DateUtils.daysInMonth(year, month);
        dayItems = new String[dayCount];
        dayIndex = now.get(Calendar.DATE) - 1;
        for (int i = 0; i < dayCount; i++) {
            dayItems[i] = String.format("%02d日", i + 1);
        }
    }

    private void setupView() {
        // setOnClickListener makes a view clickable even with a null listener, so taps on the
        // container are consumed there and don't pass up to an enclosing clickable view.
        findViewById(R.id.container).setOnClickListener(null);
        yearWheelView.setAdapter(new WheelArrayAdapter(yearItems));
        yearWheelView.setCyclic(true);
        yearWheelView.setCurrentItem(yearIndex);

        monthWheelView.setAdapter(new WheelArrayAdapter(monthItems));
        monthWheelView.setCyclic(true);
        monthWheelView.setCurrentItem(monthIndex);

        dayWheelView.setAdapter(new WheelArrayAdapter(dayItems));
        dayWheelView.setCyclic(true);
        dayWheelView.setCurrentItem(dayIndex);

        // The day wheel gets no scroll listener; only the year and month wheels can change the
        // month length.
        yearWheelView.setScrollingListener(mOnWheelScrollListener);
        monthWheelView.setScrollingListener(mOnWheelScrollListener);
    }

    private OnWheelScrollListener mOnWheelScrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            String year = yearItems[yearWheelView.getCurrentItem()];
            String month = monthItems[monthWheelView.getCurrentItem()];
            // drop the leading zero of the month number
            if(StringUtils.startsWith(month, "0")) {
                month = StringUtils.substring(month, 1, 2);
            } else {
                // "11月" keeps "11", while "02月" took the branch above and became "2".
                month = StringUtils.substring(month, 0, 2);
            }
            // The first four characters of the year label are its digits; subtracting one turns
            // the month back to zero-based, so "2" becomes 1 here.
            int maxDay = DateUtils.daysInMonth(NumberUtil.parseIntOrDefault(StringUtils.substring(year,0,4),0), NumberUtil.parseIntOrDefault(month, 0) - 1);
            // The day wheel is rebuilt only when the length differs, so moving between two 31-day
            // months leaves it untouched.
            if (maxDay != dayWheelView.getAdapter().getItemsCount()) {
                dayItems = new String[maxDay];
                for (int i = 0; i < maxDay; i++) {
                    dayItems[i] = String.format("%02d日", i + 1);
                }
                dayWheelView.setAdapter(new WheelArrayAdapter<String>(dayItems));
                // Clamps to the new month's last day: with dayIndex 30 (the 31st) and a 30-day
                // month the wheel lands on 29, and since dayIndex itself is unchanged, returning
                // to a 31-day month restores the 31st.
                dayWheelView.setCurrentItem(Math.min(maxDay - 1, dayIndex));

            }
        }
    };

    @OnClick(R.id.tv_ok)
    void choice() {
        int yIndex = yearWheelView.getCurrentItem();
        int mIndex = monthWheelView.getCurrentItem();
        int dIndex = dayWheelView.getCurrentItem();

        // The labels join with no separator, as in the year label followed by "03月" and "07日".
        String date = String.format("%s%s%s", yearItems[yIndex], monthItems[mIndex], dayItems[dIndex]);
        final Intent intent = getIntent();
        intent.putExtra("choice_value", date);
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.layout_parent)
    void close() {
        finish();
    }

    /**
     * The fade plays on every close, whether it comes from choice, close or back navigation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast);
    }
}
