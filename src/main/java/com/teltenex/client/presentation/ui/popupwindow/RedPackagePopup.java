/*
 * showWithBalance must run before sending. It stores the balance the amount is checked against,
 * shows it in vipMoneyText, clears the previous amount and then shows the popup. The send button
 * checks the trimmed input in three steps and stops with a toast at the first failure. On success
 * it passes the amount to the base Callback and dismisses.
 */
package com.teltenex.client.presentation.ui.popupwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.teltenex.client.R;
import com.teltenex.client.presentation.ui.activity.RechargeActivity;
import com.teltenex.client.util.NumberUtil;
import com.teltenex.client.util.ToastUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * This popup sends a positive integer amount that must not exceed the balance passed to
 * showWithBalance. tv_recharge opens RechargeActivity instead.
 */
public class RedPackagePopup extends BasePopupWindow
        implements View.OnClickListener {
    private TextView vipMoneyText;
    private EditText moneyInput;
    private Context context;
    /**
     * Stays 0 until showWithBalance is called, so every positive amount is refused before the
     * first show.
     */
    private int balance;

    public RedPackagePopup(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_red_package, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0x55000000));
        setFocusable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.context = context;
    }

    @Override
    public void initViews() {
        vipMoneyText = (TextView) findView(R.id.tv_vip_money);
        moneyInput = (EditText) findView(R.id.edit_money);

        findView(R.id.layout_parent).setOnClickListener(this);
        findView(R.id.tv_recharge).setOnClickListener(this);
        findView(R.id.btn_send_red_package).setOnClickListener(this);
    }

    public void showWithBalance(View parent, int balance) {
        vipMoneyText.setText(String.valueOf(balance));
        this.balance = balance;
        // Clearing here means a reopened popup never sends an amount typed during an earlier show.
        moneyInput.setText("");
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_parent:
                dismiss();
                break;
            case R.id.tv_recharge:
                // Starts the activity from the context given to the constructor, then closes the
                // popup.
                context.startActivity(new Intent(context,RechargeActivity.class));
                dismiss();
                break;
            case R.id.btn_send_red_package: {
                String money = moneyInput.getText().toString().trim();
                // Blank input and non-positive values show the same toast.
                if (StringUtils.isBlank(money)) {
                    ToastUtil.show("请输入金额");
                    break;
                }
                int value = NumberUtil.parseIntOrDefault(money, 0);
                // Zero, negative, non-numeric or too large for an int: not an amount to send.
                if (value <= 0) {
                    ToastUtil.show("请输入金额");
                    break;
                }
                // Example with balance 50: input 30 passes and is sent; 60 fails this check; 50
                // passes, because only a larger value is refused.
                if (value > balance) {
                    ToastUtil.show("余额不足，请先充值");
                    break;
                }

                if(callback!=null){
                    // The int is boxed, so the callback receives an Integer; the popup closes
                    // after it returns, even with no callback set.
                    callback.onResult(value);
                }
                dismiss();
                break;
            }
        }
    }

}
