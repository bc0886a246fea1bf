/*
 * Switches a panel between a no-order view and a three-step order progress display.
 * setNoOrderStatus shows the avatar, setOrderStatus starts a waiting countdown, and
 * setOrderServicing advances the steps for "access", "gotcha" or "stop". orderStatus keeps the
 * last state for getOrderStatus. cancelButton and finishButton are assigned only in
 * setOnClickListener, so it must run before setOrderStatus or an "access", "gotcha" or "stop"
 * update.
 */
package com.teltenex.client.presentation.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltenex.client.R;
import com.teltenex.client.other.image.ImageLoader;

import org.apache.commons.lang3.StringUtils;

/**
 * 订单状态View
 */

public class OrderStatusView extends LinearLayout {
    // 未下单的View
    private View noOrderLayout;
    // 已下单的View
    private View orderLayout;
    // 图像
    private ImageView avatarView;
    // 起步价
    private TextView priceText;
    // 接单左侧文字
    private TextView labelLeft;
    // 接单中间文字
    private TextView labelCenter;
    // 接单右侧文字
    private TextView labelRight;
    // 接单左分割线
    private View dividerLeft;
    // 接单右分割线
    private View dividerRight;
    // 左侧点
    private ImageView dotLeft;
    // 中间点
    private ImageView dotCenter;
    // 右侧点
    private ImageView dotRight;
    // 取消此单按钮
    private Button cancelButton;
    // 接驾完毕按钮
    private Button finishButton;
    // 图片加载
    private ImageLoader avatarLoader;
    // 状态文字
    private TextView statusText;
    // 等待时间 的按钮
    private TimeButton waitTimeButton;
    // 等待时间文字
    private TextView statusTimeText;
    // 订单状态
    private String orderStatus;
    // 颜色
    private int activeColor = Color.parseColor("#fe6a32");

    public OrderStatusView(Context context) {
        super(context);
        initView(context);
    }

    public OrderStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OrderStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_order_status, this);
        noOrderLayout = findViewById(R.id.layout_no_order);
        orderLayout = findViewById(R.id.layout_order);

        avatarView = findViewById(R.id.iv_avatar);

        priceText = findViewById(R.id.tv_price);

        labelLeft = findViewById(R.id.tv_label_left);
        labelCenter = findViewById(R.id.tv_label_center);
        labelRight = findViewById(R.id.tv_label_right);
        dotLeft = findViewById(R.id.iv_dot_left);
        dotCenter = findViewById(R.id.iv_dot_center);
        dotRight = findViewById(R.id.iv_dot_right);
        dividerLeft = findViewById(R.id.view_divider_left);
        dividerRight = findViewById(R.id.view_divider_right);

        statusText = findViewById(R.id.tv_status);
        waitTimeButton = findViewById(R.id.btn_wait_time);
        statusTimeText = findViewById(R.id.tv_status_time);

        avatarLoader = new ImageLoader(context, 0);
    }

    public void setPrice(String price) {
        // For "12", the text becomes "起步价：12元".
        priceText.setText(String.format("起步价：%s元", price));
    }

    public void setTimeListener(TimeButton.OnMinuteListener listener) {
        waitTimeButton.setListener(listener);
    }

    /**
     * The listener is not set on this view itself but on the create, cancel and finish buttons, so
     * it must tell clicks apart by view id. This call also looks up the two button fields.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        findViewById(R.id.btn_create_order).setOnClickListener(l);

        cancelButton = findViewById(R.id.btn_cancel_order);
        finishButton = findViewById(R.id.btn_finish_order);

        cancelButton.setOnClickListener(l);
        finishButton.setOnClickListener(l);
    }

    public void setNoOrderStatus(String avatarUrl) {
        // An empty string, not null, marks the no-order state.
        orderStatus = "";

        noOrderLayout.setVisibility(VISIBLE);
        orderLayout.setVisibility(View.GONE);

        avatarLoader.displayImage(avatarUrl, avatarView, null);
    }

    /**
     * The countdown is stopped before it is reconfigured, so calling this again restarts it from
     * waitTime rather than running two.
     */
    public void setOrderStatus(int waitTime) {
        orderStatus = "preOrder";

        noOrderLayout.setVisibility(View.GONE);
        orderLayout.setVisibility(VISIBLE);

        // Only the first step is highlighted; the center and right dots, the labels and the
        // dividers are reset to normal.
        dotCenter.setImageResource(R.drawable.dot_normal);
        dotRight.setImageResource(R.drawable.dot_normal);
        dividerLeft.setBackgroundResource(R.color.line);
        dividerRight.setBackgroundResource(R.color.line);
        labelLeft.setTextColor(activeColor);
        labelCenter.setTextColor(Color.GRAY);
        labelRight.setTextColor(Color.GRAY);
        statusText.setText("请等待司机接单");
        waitTimeButton.setVisibility(VISIBLE);
        statusTimeText.setVisibility(VISIBLE);

        cancelButton.setVisibility(VISIBLE);
        cancelButton.setText("取消此单");
        finishButton.setVisibility(View.GONE);

        waitTimeButton.stop();
        // Each setter returns the button, which allows this chain. "%02d:%02d" renders two
        // zero-padded numbers, such as 05:07.
        waitTimeButton.setCountDown(true).setTotalTime(waitTime).setFormat("%02d:%02d").setTextMode(2).start();
    }

    /**
     * Any status string marks the first two steps and hides the timer. Only "access", "gotcha" and
     * "stop" change the status text and buttons, so another value leaves them as they were.
     */
    public void setOrderServicing(String status) {
        orderStatus = status;

        noOrderLayout.setVisibility(View.GONE);
        orderLayout.setVisibility(VISIBLE);

        waitTimeButton.stop();
        waitTimeButton.setVisibility(GONE);

        dotLeft.setImageResource(R.drawable.dot_select);
        dotCenter.setImageResource(R.drawable.dot_select);
        labelLeft.setTextColor(activeColor);
        labelCenter.setTextColor(activeColor);
        dividerLeft.setBackgroundColor(activeColor);

        statusTimeText.setVisibility(GONE);

        if (StringUtils.equals(status, "access")) {
            statusText.setText("司机已接单，正在赶来的路上");
            cancelButton.setText("提前终止");
            finishButton.setVisibility(VISIBLE);
        } else if (StringUtils.equals(status, "gotcha") || StringUtils.equals(status, "stop")) {
            // "gotcha" and "stop" both complete the third step and hide both buttons; they differ
            // only in the message shown.
            statusText.setText(StringUtils.equals(status, "gotcha") ? "司机已接到乘客" : "司机已终止订单");
            cancelButton.setVisibility(GONE);
            finishButton.setVisibility(GONE);

            dotRight.setImageResource(R.drawable.dot_select);
            labelRight.setTextColor(activeColor);
            dividerRight.setBackgroundColor(activeColor);
        }
    }

    /**
     * The countdown stops, but the button keeps its visibility and last text.
     */
    public void resetWaitTime() {
        waitTimeButton.stop();
    }

    public String getOrderStatus() {
        return orderStatus;
    }
}
