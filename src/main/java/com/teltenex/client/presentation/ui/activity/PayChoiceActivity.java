/*
 * Takes a recharge amount from the intent, shows it, and starts a payment through PayPresenter
 * when one of the two pay buttons is tapped. The presenter answers with onAlipaySuccess or
 * onWechatSuccess carrying the order data, which this screen hands to AlipayPayer or
 * WechatPayHelper. A successful result reloads the balance through MemberPresenter, and
 * onLoadBalanceSuccess returns the balance to the caller and closes the screen. The activity also
 * listens on the default EventBus for the pay-success string.
 */
package com.teltenex.client.presentation.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.client.R;
import com.teltenex.client.model.entity.WechatPayInfo;
import com.teltenex.client.other.pay.alipay.AlipayPayer;
import com.teltenex.client.other.pay.wechat.WechatPayHelper;
import com.teltenex.client.presentation.contract.MemberView;
import com.teltenex.client.presentation.contract.PayView;
import com.teltenex.client.presentation.presenter.MemberPresenter;
import com.teltenex.client.presentation.presenter.PayPresenter;
import com.teltenex.client.presentation.ui.activity.base.BaseAuthActivity;
import com.teltenex.client.util.TextStyleUtil;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 支付界面
 */
public class PayChoiceActivity extends BaseAuthActivity implements AlipayPayer.PayResultListener, PayView.PayResultView, MemberView.BalanceView {

    @BindView(R.id.tv_recharge_money)
    TextView tvRechargeMoney;
    @BindView(R.id.tv_pay_money)
    TextView tvPayMoney;

    /**
     * Read once in setupView and sent unchanged with either payment method; it is 0 when the
     * intent has no money extra.
     */
    private int money = 0;

    private PayView payPresenter;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_choice);
        ButterKnife.bind(this);
        payPresenter = new PayPresenter(this, this);
        setupView();
        // Registration here is paired with unregister in onDestroy, so the bus drops its reference
        // to this activity when the activity is destroyed.
        EventBus.getDefault().register(this);
    }

    private void setupView() {
        money = getIntent().getIntExtra("money", 0);
        tvRechargeMoney.setText(String.format("充值余额  %s", money));
        tvPayMoney.setText(String.format("¥  %s", money));
        // The range 0 to 1 covers only the ¥ sign at the start of the amount text.
        TextStyleUtil.highlightText(tvPayMoney, 0, 1, Color.BLACK, 0);
    }

    @OnClick(R.id.navigation_left_iv)
    void back() {
        finish();
    }

    @OnClick(R.id.tv_pay_wechat)
    void clickPayByWechat() {
        payPresenter.payByWechat(money);
    }

    @OnClick(R.id.tv_pay_alipay)
    void clickPayByAlipay() {
        payPresenter.payByAlipay(money);
    }

    @Override
    public void onAlipaySuccess(String orderInfo, double totalAmount) {
        if (StringUtils.isNotBlank(orderInfo) && totalAmount > 0) {
            // This activity is passed as the result listener, so the payer's outcome comes back to
            // this screen; a blank order string or a non-positive amount starts nothing.
            new AlipayPayer(this, this).pay(orderInfo, totalAmount);
        }
    }

    @Override
    public void onWechatSuccess(WechatPayInfo payInfo) {
        if (payInfo != null) {
            WechatPayHelper.pay(this, payInfo);
        }
    }

    @Override
    public void onPayResult(boolean isPaySuccess) {
        if (isPaySuccess) {
            //支付成功，更新余额并发出通知
            loadBalance();
            EventBus.getDefault().post("event_pay_success");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String action) {
        // Every String posted on the default bus arrives here, and only the pay-success action
        // leads to a balance load.
        if (StringUtils.equals(action, "event_pay_success")) {
            loadBalance();
        }
    }

    private void loadBalance() {
        // A new presenter is made for each load, and the balance comes back to this activity
        // through onLoadBalanceSuccess.
        MemberPresenter presenter = new MemberPresenter(this, this);
        presenter.loadBalance();
    }

    @Override
    public void onLoadBalanceSuccess(int balance) {
        // The balance goes back to the caller on the original intent with RESULT_OK, and then the
        // screen closes.
        setResult(RESULT_OK, getIntent().putExtra("balance", balance));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
