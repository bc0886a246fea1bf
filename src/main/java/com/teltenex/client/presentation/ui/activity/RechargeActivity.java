/*
 * Lets a signed-in member choose a recharge amount and hand it to a payment screen. The amount
 * lives only as text in tvRechargeMoney: plus and minus step it by 100, the picker replaces it
 * with a chosen value, and the recharge button parses it and starts PayChoiceActivity.
 * onActivityResult tells the two request codes apart. It copies a picked amount into the view, or,
 * when payment returns OK, passes the result data up to this screen's caller and closes.
 */
package com.teltenex.client.presentation.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.client.R;
import com.teltenex.client.presentation.ui.activity.base.BaseAuthActivity;
import com.teltenex.client.presentation.ui.activity.common.WheelChoiceActivity;
import com.teltenex.client.util.NumberUtil;

public class RechargeActivity extends BaseAuthActivity {

    /**
     * These request codes let onActivityResult tell the amount-picker result apart from the
     * payment result.
     */
    private static final int REQUEST_CODE_RECHARGE_CHOICE = 10;
    private static final int REQUEST_CODE_RECHARGE_PAY = 11;

    @BindView(R.id.iv_recharge)
    ImageView ivRecharge;
    @BindView(R.id.tv_vip_money)
    TextView tvVipMoney;
    @BindView(R.id.tv_recharge_money)
    TextView tvRechargeMoney;

    /**
     * Picker choices are built on the first open and reused afterwards.
     */
    private String[] items;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge);

        // Binding must run before setupView, which reads tvVipMoney.
        ButterKnife.bind(this);

        setupView();
    }

    private void setupView() {
        // loginMember is inherited, and the balance is inserted as returned, with no number
        // formatting.
        tvVipMoney.setText(String.format("账户余额  %s", loginMember.getBalance()));
    }

    @OnClick(R.id.tv_plus)
    void clickPlus() {
        String text = tvRechargeMoney.getText().toString().trim();
        // When the text does not parse, the default 0 is used, so a tap on an empty field shows
        // 100.
        int money = NumberUtil.parseIntOrDefault(text, 0);
        money += 100;
        tvRechargeMoney.setText(String.valueOf(money));
    }

    @OnClick(R.id.tv_minus)
    void clickMinus() {
        String text = tvRechargeMoney.getText().toString().trim();
        int money = NumberUtil.parseIntOrDefault(text, 0);
        money -= 100;
        // A decrement that would reach 0 or below is ignored, so 100 stays 100 while 250 becomes
        // 150.
        if (money > 0) {
            tvRechargeMoney.setText(String.valueOf(money));
        }
    }

    @OnClick(R.id.tv_recharge_money)
    void clickRechargeMoney() {
        if (items == null) {
            // There are 41 entries from 1000 upward in steps of 100: index 0 is 0*100+1000 = 1000,
            // and index 40 is 40*100+1000 = 5000.
            items = new String[41];
            for (int i = 0; i < items.length; i++) {
                items[i] = String.valueOf(i * 100 + 1000);
            }
        }
        Intent intent = new Intent(this, WheelChoiceActivity.class);
        intent.putExtra("items", items);
        intent.putExtra("index", REQUEST_CODE_RECHARGE_CHOICE);
        startActivityForResult(intent, REQUEST_CODE_RECHARGE_CHOICE);
    }

    @OnClick(R.id.btn_recharge)
    void clickRecharge() {
        String text = tvRechargeMoney.getText().toString().trim();
        // The amount is sent as an int, and text that does not parse is sent as 0.
        int money = NumberUtil.parseIntOrDefault(text, 0);

        Intent intent = new Intent(this, PayChoiceActivity.class);
        intent.putExtra("money", money);
        startActivityForResult(intent, REQUEST_CODE_RECHARGE_PAY);
    }

    @OnClick(R.id.navigation_left_iv)
    void back() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results, results without data and unknown request codes all leave the screen
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                if (requestCode == REQUEST_CODE_RECHARGE_CHOICE) {
                    // The picker's chosen string, such as 2300, replaces the amount text as it is.
                    tvRechargeMoney.setText(data.getStringExtra("choice_value"));
                } else if (requestCode == REQUEST_CODE_RECHARGE_PAY) {
                    // The payment screen's data is forwarded so that the activity which opened the
                    // recharge screen receives the outcome.
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        }
    }
}
