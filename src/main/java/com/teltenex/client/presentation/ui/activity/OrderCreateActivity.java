/*
 * Lets a user build a paid order for the one driver passed in the launch intent, pays for it, and
 * then hands the order on. doCreate binds the views and reads the intent in setupView. It also
 * fills the start point from the app's last location, requests the member balance and registers
 * for bus events. Clicks on the address, time and price rows open picker screens, and their
 * answers come back through onActivityResult into startLocation, endLocation, appointTime and
 * money. clickCreate checks the balance, the start point and the time, then asks the presenter to
 * send the payment, and onSendRedPackageSuccess packs the order details either into a result for
 * the caller or into a chat screen launch.
 */
package com.teltenex.client.presentation.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.teltenex.client.R;
import com.teltenex.client.application.App;
import com.teltenex.client.presentation.contract.MemberView;
import com.teltenex.client.presentation.contract.OrderView;
import com.teltenex.client.presentation.presenter.MemberPresenter;
import com.teltenex.client.presentation.presenter.OrderPresenter;
import com.teltenex.client.model.api.response.DriverInfo;
import com.teltenex.client.model.entity.MyLocation;
import com.teltenex.client.presentation.im.activity.ChatActivity;
import com.teltenex.client.presentation.ui.activity.base.BaseAuthActivity;
import com.teltenex.client.presentation.ui.activity.common.TimeChoiceActivity;
import com.teltenex.client.presentation.ui.activity.common.WheelChoiceActivity;
import com.teltenex.client.presentation.ui.activity.map.MapChoiceActivity;
import com.teltenex.client.presentation.ui.fragment.MessageDialog;
import com.teltenex.client.util.DateUtils;
import com.teltenex.client.util.NumberUtil;
import com.teltenex.client.util.TextStyleUtil;
import com.teltenex.client.util.ToastUtil;

import java.util.Date;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderCreateActivity extends BaseAuthActivity implements OrderView.RedPackageView, MemberView.BalanceView {

    /**
     * Request codes keep each picker's reply apart in onActivityResult. The recharge code 15 has
     * no case there; the balance refresh after recharging comes through onEvent instead.
     */
    private static final int REQUEST_CODE_START_ADDRESS = 10;
    private static final int REQUEST_CODE_END_ADDRESS = 11;
    private static final int REQUEST_CODE_CHOICE_TIME = 12;
    private static final int REQUEST_CODE_CHOICE_PRICE = 13;
    private static final int REQUEST_CODE_CHOICE_PAY = 15;

    private DriverInfo driverInfo;
    /**
     * True when the screen was opened from a chat. In that case the order is returned as a result
     * instead of opening a new chat screen.
     */
    private boolean isFromChat;
    /**
     * Driver fee in whole units. It defaults to 300 and is replaced by the driver's threshold fee
     * when present and later by the price picker. The pay label and clickCreate both use this
     * value plus 100.
     */
    private int money = 300;

    /**
     * Built on the first price click and reused afterwards.
     */
    private String[] priceItems;
    private MyLocation startLocation;
    private MyLocation endLocation;
    /**
     * Time text from the time picker; null or blank means no appointment.
     */
    private String appointTime;

    @BindView(R.id.tv_start_address) TextView tvStartAddress;

    @BindView(R.id.tv_end_address) TextView tvEndAddress;

    @BindView(R.id.tv_start_time) TextView tvTime;

    @BindView(R.id.tv_drive_price) TextView tvMoney;

    @BindView(R.id.btn_pay) TextView btnPay;

    @BindView(R.id.tv_more_info) TextView tvMoreInfo;

    @BindView(R.id.tv_more) TextView btnMore;

    private OrderView orderPresenter;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_pay);
        ButterKnife.bind(this);
        orderPresenter = new OrderPresenter(this, this);
        setupView();
        loadBalance();
        // Paired with unregister in onDestroy. Without this registration, onEvent would never
        // receive the payment success event.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void setupView() {
        isFromChat = getIntent().getBooleanExtra("FromChat", false);
        driverInfo = getEntityFromIntent(getIntent(), "DriverInfo", DriverInfo.class.getName());
        // Without a driver there is no uid to pay, so the screen shows an error toast and closes.
        if (null == driverInfo) {
            ToastUtil.show("参数异常");
            finish();
        } else {
            // A null threshold fee keeps the default of 300.
            Integer fee = driverInfo.getUserDetail().getThredholdFee();
            if (null != fee) {
                money = fee;
            }
            tvMoney.setText(String.format("代驾费：%s 元", money));
            // The pay label shows the fee plus 100, e.g. a fee of 300 gives 400, which matches
            // payDiamond in clickCreate.
            btnPay.setText(String.format("立即支付：%s元", money + 100));
            // Must come after the setText above, because the highlight applies to the text already
            // in the view.
            formatMoney();
            TextView tvOtherMoney = findViewById(R.id.tv_other_money);
            int color = getResources().getColor(R.color.colorAccent);
            // Passes the range from index 7 to one less than the text length of tv_other_money.
            TextStyleUtil.highlightText(tvOtherMoney, 7, tvOtherMoney.getText().length() - 1, color, 0);
            AMapLocation amapLocation = App.getInstance().getLocation();
            // When no location is known yet, the start stays null and clickCreate will not proceed
            // until one is picked.
            if (null != amapLocation) {
                MyLocation location = new MyLocation();
                location.setLatitude(amapLocation.getLatitude());
                location.setLongitude(amapLocation.getLongitude());
                location.setAddress(amapLocation.getAddress());
                location.setCityCode(amapLocation.getCityCode());
                tvStartAddress.setText(amapLocation.getAddress());
                startLocation = location;
            }
        }
    }

    private void formatMoney() {
        int color = getResources().getColor(R.color.colorAccent);
        // Index 4 skips the four-character label prefix. For "代驾费：300 元" (length 9), the range 4
        // to 9 covers "300 元".
        int beginIndex = 4;
        int endIndex = tvMoney.getText().length();
        TextStyleUtil.highlightText(tvMoney, beginIndex, endIndex, color, 0);
    }

    @OnClick(R.id.navigation_left_iv)
    void back() {
        finish();
    }

    @OnClick(R.id.tv_start_address)
    void clickChoiceStartAddress() {
        Intent intent = new Intent(this, MapChoiceActivity.class);
        // Both address pickers use MapChoiceActivity; only the request code tells their answers
        // apart.
        intent.putExtra("RightText", "确定");
        startActivityForResult(intent, REQUEST_CODE_START_ADDRESS);
    }

    @OnClick(R.id.tv_end_address)
    void clickChoiceEndAddress() {
        Intent intent = new Intent(this, MapChoiceActivity.class);
        intent.putExtra("RightText", "确定");
        startActivityForResult(intent, REQUEST_CODE_END_ADDRESS);
    }

    @OnClick(R.id.tv_start_time)
    void clickChoiceTime() {
        launch(TimeChoiceActivity.class, REQUEST_CODE_CHOICE_TIME);
    }

    @OnClick(R.id.tv_drive_price)
    void clickChoicePrice() {
        if (priceItems == null) {
            // Ten options from 100 to 1000 in steps of 100, e.g. item 0 is "100" and item 9 is
            // "1000".
            priceItems = new String[10];
            for (int i = 0; i < 10; i++) {
                priceItems[i] = String.valueOf(100 + i * 100);
            }
        }
        Intent intent = new Intent(this, WheelChoiceActivity.class);
        intent.putExtra("items", priceItems);
        // Index 3 preselects "400" in the wheel, whatever money currently holds.
        intent.putExtra("index", 3);
        startActivityForResult(intent, REQUEST_CODE_CHOICE_PRICE);
    }

    @OnClick(R.id.btn_pay)
    void clickCreate() {
        // The same sum the pay button shows, e.g. a fee of 300 charges 400.
        final int payDiamond = money + 100;
        // The balance is checked first, so a low balance prompts a recharge even before a missing
        // start point is reported. The balance is the one stored by onLoadBalanceSuccess.
        if (loginMember.getBalance() < payDiamond) {
            MessageDialog dialog =
                    new MessageDialog("余额不足", "余额不足，立即充值？", "确定", new MessageDialog.ClickCallback() {
                @Override
                public void onClick() {
                    // No result is handled for this request code; the new balance arrives through
                    // the pay success event in onEvent.
                    launch(RechargeActivity.class, REQUEST_CODE_CHOICE_PAY);
                }
            }, "取消", new MessageDialog.ClickCallback() {
                @Override
                public void onClick() {
                }
            });
            dialog.setCancelable(false);
            dialog.show(getSupportFragmentManager(), "MessageDialog");
            return;
        }
        if (null == startLocation) {
            ToastUtil.show("请选择起始位置");
            return;
        }

        // Zero is sent when no time was chosen.
        long appointMillis = 0;
        if (StringUtils.isNotBlank(appointTime)) {
            // The chosen time is taken as today, at the last second of that minute
            String appoint = DateUtils.formatDate(new Date(), "yyyy年MM月dd日") + appointTime + "59秒";
            // The parse needs appointTime in the hour-and-minute form with the 时 and 分 markers,
            // e.g. "14时30分", so that with today's date and "59秒" it matches the pattern.
            appointMillis = DateUtils.parseDate(appoint, "yyyy年MM月dd日HH时mm分ss秒").getTime();
            // A time earlier than now is rejected; a past time is never moved to the next day.
            if (appointMillis < System.currentTimeMillis()) {
                ToastUtil.show("时间已过，请选择正确的时间");
                return;
            }
        }

        String uid = driverInfo.getUserDetail().getUid();
        // endLocation is optional here and may still be null.
        orderPresenter.sendRedPackage(payDiamond, uid, null, appointMillis, startLocation, endLocation);
    }

    @Override
    public void onSendRedPackageSuccess(int bonus, int balance, String oid) {
        Intent intent = new Intent();
        intent.putExtra("oid", oid);
        intent.putExtra("balance", balance);
        HashMap<String, Object> orderInfo = new HashMap<>();
        orderInfo.put("bonus", bonus);
        orderInfo.put("to", driverInfo.getUserDetail().getUid());
        if (null != startLocation) {
            orderInfo.put("latitude", startLocation.getLatitude());
            orderInfo.put("longitude", startLocation.getLongitude());
            orderInfo.put("city", startLocation.getCityCode());
            orderInfo.put("address", startLocation.getAddress());
        }
        if (null != endLocation) {
            orderInfo.put("destination", endLocation.getAddress());
            orderInfo.put("destinationLatitude", endLocation.getLatitude());
            orderInfo.put("destinationLongitude", endLocation.getLongitude());
        }
        if (StringUtils.isNotBlank(appointTime)) {
            // Unlike clickCreate, a space follows the date and no seconds are added.
            String fixedWaitTime = DateUtils.formatDate(new Date(), "yyyy年MM月dd日 ") + appointTime;
            orderInfo.put("appointTime", fixedWaitTime);
        } else {
            // When no time was chosen, a fixed as-soon-as-possible label is sent instead.
            orderInfo.put("appointTime", "越快越好");
        }
        intent.putExtra("OrderInfo", orderInfo);
        // When opened from a chat, the caller receives the order as a result. Otherwise a chat
        // with the driver opens, carrying the same extras plus DriverInfo. Both paths then close
        // this screen.
        if (isFromChat) {
            setResult(RESULT_OK, intent);
        } else {
            intent.putExtra("DriverInfo", driverInfo);
            intent.setClass(this, ChatActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers and replies without data leave the state unchanged.
        if (Activity.RESULT_OK == resultCode) {
            if (null == data) {
                return;
            }
            switch (requestCode) {
                case REQUEST_CODE_START_ADDRESS:
                    // The local name shadows the field, hence the explicit this when it is
                    // assigned.
                    MyLocation startLocation = buildLocation(data);
                    tvStartAddress.setText(startLocation.getAddress());
                    this.startLocation = startLocation;
                    break;
                case REQUEST_CODE_END_ADDRESS:
                    MyLocation endLocation = buildLocation(data);
                    tvEndAddress.setText(endLocation.getAddress());
                    this.endLocation = endLocation;
                    break;
                case REQUEST_CODE_CHOICE_TIME:
                    // Both the time picker and the price picker reply under the key choice_value.
                    String time = data.getStringExtra("choice_value");
                    tvTime.setText("服务时间：" + time);
                    this.appointTime = time;
                    break;
                case REQUEST_CODE_CHOICE_PRICE:
                    String price = data.getStringExtra("choice_value");
                    tvMoney.setText(String.format("代驾费：%s 元", price));
                    // Highlights again after the new text, because setting a new string replaces
                    // the old span.
                    formatMoney();
                    // A reply that is not a number falls back to 300. For example, "600" sets
                    // money to 600 and the pay label to 700.
                    this.money = NumberUtil.parseIntOrDefault(price, 300);
                    btnPay.setText(String.format("立即支付：%s元", money + 100));
                    break;
                default:
                    break;
            }
        }
    }

    private MyLocation buildLocation(Intent data) {
        // Missing coordinates default to 0.0 instead of failing.
        double lat = data.getDoubleExtra("latitude", 0.0);
        double lon = data.getDoubleExtra("longitude", 0.0);
        String address = data.getStringExtra("address");
        String cityCode = data.getStringExtra("cityCode");
        return new MyLocation(lat, lon, address, cityCode);
    }

    @OnClick(R.id.tv_more)
    void clickShowOrHideMoreInfo() {
        // Toggles between shown and gone; the button label and the arrow icon follow the state.
        if (tvMoreInfo.getVisibility() == View.VISIBLE) {
            tvMoreInfo.setVisibility(View.GONE);
            btnMore.setText("更多");
            btnMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_black, 0);
        } else {
            tvMoreInfo.setVisibility(View.VISIBLE);
            btnMore.setText("收起");
            btnMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up_black, 0);
        }
    }

    /**
     * Runs on the main thread. Only the pay success event string triggers a balance reload; other
     * strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(String event) {
        if (StringUtils.equals(event, "event_pay_success")) {
            loadBalance();
        }
    }

    private void loadBalance() {
        // A new presenter is created for each call, and its reply arrives in onLoadBalanceSuccess.
        new MemberPresenter(this, this).loadBalance();
    }

    @Override
    public void onLoadBalanceSuccess(int balance) {
        // Updates the member balance that clickCreate checks before paying.
        loginMember.setBalance(balance);
    }

}
