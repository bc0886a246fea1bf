/*
 * Generic single-column picker. The caller passes a string array in items, an optional start index
 * and a cyclic flag, and gets back the picked position and text in choice_index and choice_value.
 * setupView checks and loads the extras; choice reads the wheel and finishes with RESULT_OK.
 */
package com.teltenex.client.presentation.ui.activity.common;

import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.client.R;
import com.teltenex.client.presentation.ui.activity.base.BaseActivity;
import com.teltenex.client.presentation.ui.view.wheel.WheelArrayAdapter;
import com.teltenex.client.presentation.ui.view.wheel.WheelView;

public class WheelChoiceActivity extends BaseActivity {

    @BindView(R.id.wheel_view)
    WheelView wheelView;

    private String[] items;
    private int index = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wheel_choice);
        ButterKnife.bind(this);
        overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast);
        setupView();
    }

    private void setupView() {
        items = getIntent().getStringArrayExtra("items");
        // A missing or empty array finishes the screen at once, before the wheel gets an adapter.
        if (items == null || items.length <= 0) {
            finish();
            return;
        }
        // When the caller leaves them out, index defaults to 0 and cyclic to true.
        index = getIntent().getIntExtra("index", 0);
        findViewById(R.id.container).setOnClickListener(null);
        wheelView.setCyclic(getIntent().getBooleanExtra("cyclic", true));
        wheelView.setAdapter(new WheelArrayAdapter<>(items));
        wheelView.setCurrentItem(index);
    }

    @OnClick(R.id.tv_ok)
    void choice() {
        int currentIndex = wheelView.getCurrentItem();
        // The starting intent is reused as the result, so the caller's own extras come back with
        // the choice. For example, items {A, B, C} with the wheel on 2 return 2 and C.
        Intent intent = getIntent();
        intent.putExtra("choice_index", currentIndex);
        intent.putExtra("choice_value", items[currentIndex]);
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
