/*
 * Shows the signed-in member's balance and opens the recharge screen on request. The balance is
 * drawn at once from the cached member. MemberPresenter then fetches a fresh value, and
 * onLoadBalanceSuccess stores it on the member and redraws. Returning from a successful recharge
 * redraws from the member without a new fetch.
 */
package com.teltenex.client.presentation.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.client.R;
import com.teltenex.client.util.NumberUtil;
import com.teltenex.client.util.TextStyleUtil;
import com.teltenex.client.presentation.contract.MemberView;
import com.teltenex.client.presentation.presenter.MemberPresenter;
import com.teltenex.client.presentation.ui.activity.base.BaseAuthActivity;

public class WalletActivity extends BaseAuthActivity implements MemberView.BalanceView {
    /**
     * Left package-private so the binder in this package can assign it.
     */
    @BindView(R.id.iv_circle)
    ImageView ivCircle;

    @BindView(R.id.tv_money)
    TextView tvMoney;

    private static final int REQUEST_CODE_RECHARGE = 10;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wallet);
        ButterKnife.bind(this);
        setupView();
        new MemberPresenter(this, this).loadBalance();
    }

    private void setupView() {
        String moneyText = String.format("当前余额\n%s", NumberUtil.toStringSafe(loginMember.getBalance()));
        tvMoney.setText(moneyText);
        // The highlight starts at 5 because the fixed prefix "当前余额\n" is four characters plus a
        // newline. If the balance prints as "120", the text is 8 characters long and characters 5
        // to 8 are styled.
        TextStyleUtil.highlightText(tvMoney, 5, moneyText.length(), -100000, 42);
    }

    @OnClick(R.id.btn_recharge)
    void clickRecharge() {
        launch(RechargeActivity.class, REQUEST_CODE_RECHARGE);
    }

    @OnClick(R.id.navigation_left_iv)
    void back() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_RECHARGE) {
                setupView();
            }
        }
    }

    @Override
    public void onLoadBalanceSuccess(int balance) {
        loginMember.setBalance(balance);
        setupView();
    }
}
