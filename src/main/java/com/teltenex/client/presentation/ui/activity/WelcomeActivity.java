/*
 * Entry screen that either signs a remembered member in silently or offers login and register
 * buttons. On create it binds views, subscribes to the event bus and asks for location, storage
 * and phone-state permissions under code 100. A stored member hides the buttons while
 * LoginPresenter retries the saved credentials. Success opens MainActivity and closes this screen,
 * and failure brings the buttons back. The screen also closes when the string event
 * "event_login_success" is posted.
 */
package com.teltenex.client.presentation.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teltenex.client.R;
import com.teltenex.client.application.App;
import com.teltenex.client.util.ToastUtil;
import com.teltenex.client.model.api.response.Member;
import com.teltenex.client.other.location.LocationService;
import com.teltenex.client.presentation.contract.LoginView;
import com.teltenex.client.presentation.presenter.LoginPresenter;
import com.teltenex.client.presentation.ui.activity.base.BaseActivity;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener, LoginView.LoginResultView {

    @BindView(R.id.btn_login)
    View btnLogin;

    @BindView(R.id.btn_register)
    View btnRegister;

    private LoginView loginPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so string events reach onEvent only while
        // the screen lives.
        EventBus.getDefault().register(this);
        setupView();

        requestPermission(new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE}, 100);
    }

    private void setupView() {
        Member member = App.getComponents().getUserManager().getMember();
        // With a stored member the buttons stay hidden and have no listeners until onLoginError
        // reveals them, so no second login can be started while the saved one runs.
        if (member != null) {
            btnLogin.setVisibility(View.GONE);
            btnRegister.setVisibility(View.GONE);
            loginPresenter = new LoginPresenter(this, this);
            loginPresenter.login(member.getMobile(), member.getPasswd());
        } else {
            btnLogin.setOnClickListener(this);
            btnRegister.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                launch(LoginActivity.class);
                break;
            case R.id.btn_register:
                launch(RegisterActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPermissionsResult(int requestCode, boolean result) {
        // This is reached either from the system's answer or, when every permission was already
        // held, synchronously from requestPermission during onCreate. The flag is ignored because
        // BaseActivity reports only the first answer, and only missing permissions are asked for,
        // so that answer need not be location's.
        if (requestCode == 100) {
            // The location service starts whenever location is granted, whatever the other
            // permissions' answers.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                startService(new Intent(this, LocationService.class));
            } else {
                ToastUtil.show("请允许定位权限");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        if (StringUtils.equals(event, "event_login_success")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops any pending message so a queued launch of MainActivity cannot fire after the
        // screen is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Created during construction on the main thread, so it handles messages on the main looper. A
     * message with what 100 opens MainActivity and closes this screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    launch(MainActivity.class);
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onLoginSuccess() {
        launch(MainActivity.class);
        finish();
    }

    @Override
    public void onLoginError() {
        btnLogin.setVisibility(View.VISIBLE);
        btnRegister.setVisibility(View.VISIBLE);
        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
    }
}
