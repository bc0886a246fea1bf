/*
 * Screen whose only action is the back arrow: doCreate sets the layout and binds views, after
 * which a tap on navigation_left_iv reaches back(), which closes the activity.
 */
package com.teltenex.client.presentation.ui.activity;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.client.R;
import com.teltenex.client.presentation.ui.activity.base.BaseAuthActivity;

public class BecomeDriverActivity extends BaseAuthActivity {


    @Override
    protected void doCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_become_driver);
        ButterKnife.bind(this);

        setupView();
    }

    private void setupView() {

    }

    @OnClick(R.id.navigation_left_iv)
    void back() {
        finish();
    }


}
