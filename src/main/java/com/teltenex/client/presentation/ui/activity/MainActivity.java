/*
 * Main screen that shows nearby drivers of the chosen type as swipeable cards, with a refresh
 * countdown. doCreate binds the views, creates the driver presenter and starts a load. loadDrivers
 * calls the presenter only when App already has a location; otherwise it starts LocationService
 * and waits for the "event_location" EventBus event. The presenter reports back through
 * onLoadDriverSuccess, which builds cards and starts the countdown for that driver type, or
 * onLoadDriverFailed, which schedules a silent retry through the handler every 10 seconds. Further
 * EventBus events close the drawer, log out, refresh the balance and update driver remark names on
 * their cards.
 */
package com.teltenex.client.presentation.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.client.R;
import com.teltenex.client.application.App;
import com.teltenex.client.model.api.response.DriverInfo;
import com.teltenex.client.other.DriverCache;
import com.teltenex.client.other.FriendManager;
import com.teltenex.client.other.event.StringPair;
import com.teltenex.client.other.image.ImageLoader;
import com.teltenex.client.other.location.LocationService;
import com.teltenex.client.presentation.contract.DriverView;
import com.teltenex.client.presentation.contract.MemberView;
import com.teltenex.client.presentation.presenter.DriverPresenter;
import com.teltenex.client.presentation.presenter.MemberPresenter;
import com.teltenex.client.presentation.ui.activity.base.BaseAuthActivity;
import com.teltenex.client.presentation.ui.activity.map.SlideMenuView;
import com.teltenex.client.presentation.ui.fragment.MessageDialog;
import com.teltenex.client.presentation.ui.popupwindow.DriverChoicePopup;
import com.teltenex.client.presentation.ui.view.CardGroupView;
import com.teltenex.client.presentation.ui.view.CountDownCircleView;
import com.teltenex.client.presentation.ui.view.DriverLoadView;
import com.teltenex.client.util.LogUtil;
import com.teltenex.client.util.NumberUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseAuthActivity implements DriverView.DriverResultView, MemberView.BalanceView {

    /**
     * 退出时间
     */
    private static long mFirstBackTime = 0;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.layout_left_drawer)
    View leftMenu;
    @BindView(R.id.tv_driver_choice)
    TextView tvTitle;

    @BindView(R.id.driver_load_view)
    DriverLoadView driverLoadView;

    @BindView(R.id.layout_driver_cards)
    View layoutCards;

    @BindView(R.id.card_group_view)
    CardGroupView cardGroupView;

    @BindView(R.id.view_count_down_man)
    CountDownCircleView manCountDownView;

    @BindView(R.id.view_count_down_women)
    CountDownCircleView womenCountDownView;

    private SlideMenuView slideMenuView;

    private List<DriverInfo> driverInfoList;
    private ImageLoader imageLoader;
    private DriverView mainPresenter;
    private DriverChoicePopup driverPopupWindow;

    /**
     * Type 1 is labelled male and drives the man countdown view. Every other value uses the women
     * view.
     */
    private int currentDriverType = 0;

    /**
     * Set once a driver request has gone out with a known location. This stops the later location
     * event from starting a second load.
     */
    private boolean isLocation = false;

    private static final int WHAT_POLL_DRIVER = 10;
    /**
     * Created on the main thread with the default constructor, so it runs on the main looper. Its
     * only message is the failure retry, which reloads with isActive and isSilent both true.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_POLL_DRIVER:
                    loadDrivers(true, true);
                    break;
            }
        }
    };

    @Override
    public void doCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        // Must follow setContentView, because binding looks up views in the inflated layout.
        ButterKnife.bind(this);

        imageLoader = new ImageLoader(this, R.drawable.avatar_women);
        mainPresenter = new DriverPresenter(this, this);

        setupSlideMenuView();
        initMemberInfo();
        initCardGroupView();
        // First load is passive (isActive false) and shows the loading animation.
        showLoadDriverUI(false);

        //注册订阅
        EventBus.getDefault().register(this);

        mainPresenter.checkVersion();

        // loginMember comes from the base class and is expected to be set by the time doCreate
        // runs.
        imageLoader.displayImage(loginMember.getHeadPic(), driverLoadView.getAvatarView());

        //刷新好友列表
        FriendManager.getInstance().refreshFriends(App.getInstance().getApplicationContext());
    }

    private void setupSlideMenuView() {
        slideMenuView = new SlideMenuView();
        slideMenuView.setupView(this, leftMenu);
    }

    @OnClick(R.id.iv_menu)
    void showMenu() {
        drawerLayout.openDrawer(leftMenu);
    }

    @OnClick(R.id.iv_message)
    void clickMessage() {
        launch(ContactListActivity.class);
    }

    private void initMemberInfo() {
        slideMenuView.setMemberInfo(loginMember);
    }

    private void initCardGroupView() {
        cardGroupView.setLoadSize(3);
        cardGroupView.setLeftOrRightListener(new CardGroupView.LeftOrRightListener() {
            @Override
            public void leftOrRight(boolean isLeft) {

            }
        });
    }

    private void initCardData(List<DriverInfo> driverInfoList) {
        //移除所有视图
        cardGroupView.removeAllCards();

        //开始添加新的卡片
        for (int i = 0; i < driverInfoList.size(); i++) {
            DriverInfo driverInfo = driverInfoList.get(i);
            View card = buildCardView(i, driverInfo);
            cardGroupView.addView(card);
        }
        // The click looks up the field driverInfoList, not the parameter. onLoadDriverSuccess
        // assigns that field before calling here, so card indexes stay valid.
        cardGroupView.setOnClickListener(new CardGroupView.CardClickListener() {
            @Override
            public void click(int index) {
                DriverInfo driverInfo = MainActivity.this.driverInfoList.get(index);

                Intent intent = new Intent(MainActivity.this, DriverDetailActivity.class);
                intent.putExtra("DriverInfo", driverInfo);
                startActivity(intent);
            }
        });
    }

    private View buildCardView(int index, DriverInfo driverInfo) {
        View card = LayoutInflater.from(this).inflate(R.layout.view_driver_card, null);

        String headUrl = driverInfo.getUserDetail().getHeadPic();
        ImageView imageView = card.findViewById(R.id.iv_pic);
        TextView tvPrice = card.findViewById(R.id.tv_price);
        TextView tvName = card.findViewById(R.id.tv_name);
        TextView tvKm = card.findViewById(R.id.tv_km);

        tvPrice.setText("参考起步费：" +
                NumberUtil.toStringSafe(driverInfo.getUserDetail().getThredholdFee()));
        tvName.setText(driverInfo.getDisplayName());
        // Distance is divided by 1000 and shown with one decimal, for example 2345 becomes
        // "2.3km". The decimal separator follows the default locale.
        tvKm.setText(String.format("%.1fkm", driverInfo.getLocation().getDistance() / 1000.0));

        imageLoader.displayImage(headUrl, imageView);

        //设置index到view
        card.setTag(R.id.tag_first, index);
        card.setTag(R.id.tag_second, driverInfo.getUid());
        return card;
    }


    @OnClick(R.id.tv_driver_choice)
    void clickChoiceDriverType(View view) {
        // The popup and its listener are created once and reused on later clicks.
        if (driverPopupWindow == null) {
            driverPopupWindow = new DriverChoicePopup(this);
            driverPopupWindow.setListener(new DriverChoicePopup.DriverChoiceListener() {
                @Override
                public void onChoice(int driverType) {
                    // Choosing the type already shown does nothing, so no reload happens.
                    if (currentDriverType != driverType) {
                        if (driverType == 1) {
                            tvTitle.setText("男司机");
                        } else if (driverType == 0) {
                            tvTitle.setText("女司机");
                        }

                        //清除轮询数据
                        handler.removeMessages(WHAT_POLL_DRIVER);

                        driverLoadView.setDriverType(driverType);
                        currentDriverType = driverType;
                        showLoadDriverUI(false);
                    }
                }
            });
        }
        // A second click on the title while the popup is open closes it.
        if (driverPopupWindow.isShowing()) {
            driverPopupWindow.dismiss();
        } else {
            driverPopupWindow.showAtLocation(view, Gravity.TOP, 0, 0);
        }
    }

    /**
     * Always hides the cards and shows the loading view. Cards come back only in
     * onLoadDriverSuccess.
     */
    private void showLoadDriverUI(boolean isActive) {
        layoutCards.setVisibility(View.GONE);
        driverLoadView.setVisibility(View.VISIBLE);
        driverLoadView.startLoading();

        loadDrivers(isActive);
    }

    private void hideLoadDriverUI() {
        driverLoadView.stopLoading();
        driverLoadView.setVisibility(View.GONE);
        layoutCards.setVisibility(View.VISIBLE);
    }

    private void loadDrivers(boolean isActive) {
        loadDrivers(isActive, false);
    }

    private void loadDrivers(boolean isActive, boolean isSilent) {
        // Without a location, no request is made here. The load resumes from the "event_location"
        // handler, but only while isLocation is still false.
        if (App.getInstance().getLocation() != null) {
            isLocation = true;
            mainPresenter.loadDriverPage(loginMember, currentDriverType, isActive, isSilent);
        } else {
            LogUtil.logInfo(TAG, "定位中...");
            //开始定位
            startService(new Intent(this, LocationService.class));
        }
    }

    @OnClick({R.id.view_count_down_man, R.id.view_count_down_women})
    void clickRefresh(View view) {
        // Identifies the clicked view by reference against the two bound count-down views.
        if (view == manCountDownView) {
            refresh(manCountDownView);
        } else {
            refresh(womenCountDownView);
        }
    }


    private void refresh(final CountDownCircleView countDownView) {
        // Once the countdown has finished, a reload is free. Before that, it needs a balance
        // strictly above 20, so a balance of exactly 20 leads to the recharge dialog.
        if (countDownView.isFinished()) {
            showLoadDriverUI(true);
        } else {
            boolean canReload = loginMember.getBalance().intValue() > 20;
            if (canReload) {
                new MessageDialog("提示", "刷新需要支付20元费用，是否要刷新？", "确定", new MessageDialog.ClickCallback() {
                    @Override
                    public void onClick() {
                        // Stops the running countdown before reloading. A successful load then
                        // starts it again.
                        countDownView.stopCountDown();
                        showLoadDriverUI(true);
                    }
                }, "取消").show(getSupportFragmentManager(), "MessageDialog");
            } else {
                new MessageDialog("去充值", "换一批司机需要20元调度费<br/><font color='#fe6a32'>余额不足</font>", "确定", new MessageDialog.ClickCallback() {
                    @Override
                    public void onClick() {
                        launch(RechargeActivity.class);
                    }
                }, "取消").show(getSupportFragmentManager(), "MessageDialog");
            }
        }
    }

    //事件订阅
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String tag) {
        // StringUtils.equals is null-safe, so a null tag matches no branch and is ignored.
        if (StringUtils.equals(tag, "event_close_menu")) {
            drawerLayout.closeDrawers();
        } else if (StringUtils.equals(tag, "event_location")) {
            //定位成功
            if (!isLocation) {
                // Skipped if a request already went out with a location. The location service is
                // stopped either way.
                loadDrivers(false);
            }

            stopService(new Intent(this, LocationService.class));
            LogUtil.logInfo(TAG, "xx--stop server...");

        } else if (StringUtils.equals(tag, "event_logout")) {
            // User data is cleared before opening login, and finish removes this screen.
            App.getComponents().getUserManager().clear();
            launch(LoginActivity.class);
            finish();
        } else if (StringUtils.equals(tag, "event_pay_success")) {
            //支付成功，刷新金额
            loadBalance();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StringPair pair) {
        //更新备注名
        if (pair != null && this.driverInfoList != null && this.driverInfoList.size() > 0) {
            for (DriverInfo driverInfo : driverInfoList) {
                // Only the renamed driver changes.
                if (!StringUtils.equals(pair.getFirst(), driverInfo.getUid())) {
                    continue;
                }
                driverInfo.setRemarkName(pair.getSecond());
                // The driver may have no card on screen, in which case only the model is updated.
                View cardView = cardGroupView.findCardView(driverInfo.getUid());
                if (cardView != null) {
                    TextView tvName = cardView.findViewById(R.id.tv_name);
                    tvName.setText(driverInfo.getDisplayName());
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering and clearing the handler stop events and delayed retries from reaching a
        // destroyed activity.
        super.onDestroy();
        //取消订阅
        EventBus.getDefault().unregister(this);

        //关闭倒计时
        manCountDownView.stopCountDown();
        womenCountDownView.stopCountDown();

        driverLoadView.clearMessages();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            // A press more than 5 seconds after the previous recorded one only shows the toast and
            // skips super. For example, presses at t and t+3000 ms give 3000 ≤ 5000, so the second
            // press reaches super.
            if ((currentTime - mFirstBackTime) > 5 * 1000) {
                Toast.makeText(this, "再按一次返回键退出程序", Toast.LENGTH_SHORT).show();
                mFirstBackTime = currentTime;
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getCountTime(int driverType) {
        // Uses the same type-to-view mapping as onLoadDriverSuccess: type 1 is the man view,
        // anything else the women view.
        if (driverType == 1) {
            return manCountDownView.getCurrentTime();
        } else {
            return womenCountDownView.getCurrentTime();
        }
    }

    @Override
    public void onLoadDriverSuccess(List<DriverInfo> driverInfoList, int driverType, boolean isCountTime) {
        // Stored even when null or empty. In that case the loading view stays visible and no cards
        // are built.
        this.driverInfoList = driverInfoList;
        if (driverInfoList != null && driverInfoList.size() > 0) {
            //加载到了司机
            hideLoadDriverUI();

            //刷新数据
            initCardData(driverInfoList);

            //开启刷新倒计时
            int time = DriverCache.getInstance().getElapsedSeconds(driverType);
            if (driverType == 1) {
                womenCountDownView.setVisibility(View.GONE);
                manCountDownView.setVisibility(View.VISIBLE);
                manCountDownView.startCountDown(time);
            } else {
                manCountDownView.setVisibility(View.GONE);
                womenCountDownView.setVisibility(View.VISIBLE);
                womenCountDownView.startCountDown(time);
            }
        }
    }

    @Override
    public void onLoadDriverFailed(int code, String message, boolean isCountTime) {
        // Clears the list. The dialog is skipped when isCountTime is true.
        driverInfoList = null;
        if (!isCountTime) {
            new MessageDialog("提示", "目前您的周围没有司机", "确定", null).show(getSupportFragmentManager(), "MessageDialog");
        }

        //10s重新请求一次
        handler.removeMessages(WHAT_POLL_DRIVER);
        handler.sendEmptyMessageDelayed(WHAT_POLL_DRIVER, 10000);
    }

    private void loadBalance() {
        // A new presenter is created for each balance request.
        new MemberPresenter(this, this).loadBalance();
    }

    @Override
    public void onLoadBalanceSuccess(int balance) {
        // Updates the local balance that the refresh check in refresh reads.
        loginMember.setBalance(balance);
    }

    public static final int REQUEST_CODE_LOGIN = 1001;

    public static final int REQUEST_CODE_CHOICE_PAY = 1002;
}
