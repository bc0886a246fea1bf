/*
 * Shows one order from the history list. setupView reads the OrderInfo extra and fills the
 * passenger's avatar and name. When order details exist, it also fills the start date, the fee
 * lines and both addresses. The two address taps reuse item to pick a location, and showLocation
 * passes its coordinates and address to MapShowActivity. item is set once in setupView and read
 * later by the click handlers; when the extra is missing, a toast is shown and the screen closes.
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
import com.teltenex.client.model.api.response.DriverLocation;
import com.teltenex.client.model.api.response.OrderDetail;
import com.teltenex.client.model.api.response.OrderInfo;
import com.teltenex.client.other.image.ImageLoader;
import com.teltenex.client.presentation.ui.activity.base.BaseAuthActivity;
import com.teltenex.client.presentation.ui.activity.map.MapShowActivity;
import com.teltenex.client.presentation.ui.view.LabelTextView;
import com.teltenex.client.util.DateUtils;
import com.teltenex.client.util.TextStyleUtil;
import com.teltenex.client.util.ToastUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseAuthActivity {
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_start_address)
    TextView tvStartAddress;
    @BindView(R.id.tv_end_address)
    TextView tvEndAddress;
    @BindView(R.id.item_platform_money)
    LabelTextView viewPlatformMoney;
    @BindView(R.id.item_drive_money)
    LabelTextView viewDriveMoney;
    @BindView(R.id.tv_money)
    TextView tvTotalMoney;

    private OrderInfo item;

    @Override
    public void doCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, which looks up every @BindView field in
        // it, and binding must come before setupView, which writes to those views.
        setContentView(R.layout.activity_order_detail);
        ButterKnife.bind(this);
        setupView();
    }

    private void setupView() {
        // The key matches the extra that OrderListActivity puts when a row is tapped.
        item = getEntityFromIntent(getIntent(), "OrderInfo", OrderInfo.class.getName());
        if (item == null) {
            ToastUtil.show("参数异常");
            // finish only schedules the close; it is the else branch that keeps the code below
            // from running on a null item.
            finish();
        } else {
            if (item.getUserInfo() != null && item.getUserInfo().getUserDetail() != null) {
                // The same default drawable is given to the loader here and set directly below
                // when there is no user detail.
                new ImageLoader(this, R.drawable.avatar_women).displayImage(item.getUserInfo().getUserDetail().getHeadPic(), ivAvatar);
                tvName.setText(item.getUserInfo().getDisplayName());
            } else {
                ivAvatar.setImageResource(R.drawable.avatar_women);
                tvName.setText("");
            }
            // Without the order detail only the user is shown, and the address taps do nothing.
            if (item.getOrderDetail() == null) {
                return;
            }
            Long startTime = item.getOrderDetail().getStartTime();
            if (startTime != null) {
                // The start time is shown as year/month/day only, with no time of day.
                tvTime.setText(DateUtils.formatTimestamp(startTime, "yyyy/MM/dd"));
            } else {
                tvTime.setText("");
            }
            OrderDetail detail = item.getOrderDetail();
            //车费合计
            String totalMoney = String.format("车费合计：¥%s", detail.getTotalFee());
            tvTotalMoney.setText(totalMoney);
            // The start index 5 is where the ¥ sign sits in the fixed prefix, so the range runs
            // from the sign to the end; for a total of 25 the text is 8 characters long and the
            // range is 5 to 8.
            TextStyleUtil.highlightText(tvTotalMoney, 5, totalMoney.length(), getResources().getColor(R.color.colorAccent), 0);
            //平台费用
            viewPlatformMoney.setValueText(String.format("¥%s", detail.getDispatchingFee()));
            //司机费用
            viewDriveMoney.setValueText(String.format("¥%s", detail.getOrderFee()));

            // A present start location is shown with its address as it is, while the end address
            // must also be non-blank before it replaces the fallback text.
            if (detail.getStartLocation() != null) {
                tvStartAddress.setText(detail.getStartLocation().getAddress());
            } else {
                tvStartAddress.setText("未知位置");
            }
            if (detail.getDestinationLocation() != null && StringUtils.isNotBlank(detail.getDestinationLocation().getAddress())) {
                tvEndAddress.setText(detail.getDestinationLocation().getAddress());
            } else {
                tvEndAddress.setText("没有目的地");
            }
        }
    }

    @OnClick(R.id.navigation_left_iv)
    void back() {
        finish();
    }

    @OnClick(R.id.tv_start_address)
    void clickStartAddress() {
        // A tap does nothing when there is no order detail or no start location, which is the case
        // where the fallback text was shown.
        OrderDetail detail = item.getOrderDetail();
        if (detail != null && detail.getStartLocation() != null) {
            showLocation(detail.getStartLocation());
        }
    }

    @OnClick(R.id.tv_end_address)
    void clickEndAddress() {
        OrderDetail detail = item.getOrderDetail();
        if (detail != null && detail.getDestinationLocation() != null) {
            showLocation(detail.getDestinationLocation());
        }
    }

    private void showLocation(DriverLocation location) {
        // Both coordinates must be strictly positive, so a location with a zero or negative
        // latitude or longitude opens nothing.
        if (location != null && location.getLatitude() > 0 && location.getLongitude() > 0) {
            Intent showIntent = new Intent(this, MapShowActivity.class);
            showIntent.putExtra("latitude", location.getLatitude());
            showIntent.putExtra("longitude", location.getLongitude());
            showIntent.putExtra("address", location.getAddress());
            startActivity(showIntent);
        }
    }
}
