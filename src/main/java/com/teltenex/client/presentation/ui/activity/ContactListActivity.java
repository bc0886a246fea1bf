/*
 * Shows the signed-in user's contacts, with pending pre-orders counting down, and opens a chat
 * when a row is tapped. doCreate binds views, builds the adapter, asks the presenter for contacts
 * and registers on the EventBus. The presenter answers through onLoadContactsSuccess, which
 * rebuilds the countdown map and gives the merged list to the adapter. countdownTimes is passed to
 * the adapter and changed once a second by the Handler loop that handleCountdown starts.
 * Pull-to-refresh and two EventBus events reload the list, and onDestroy unregisters and cancels
 * pending ticks.
 */
package com.teltenex.client.presentation.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.client.R;
import com.teltenex.client.application.App;
import com.teltenex.client.model.api.response.ChatOrder;
import com.teltenex.client.model.api.response.DriverInfo;
import com.teltenex.client.model.api.response.OrderDetail;
import com.teltenex.client.model.entity.ContactsInfo;
import com.teltenex.client.other.event.StringPair;
import com.teltenex.client.presentation.contract.ProfileView;
import com.teltenex.client.presentation.im.activity.ChatActivity;
import com.teltenex.client.presentation.presenter.ProfilePresenter;
import com.teltenex.client.presentation.ui.activity.base.BaseAuthActivity;
import com.teltenex.client.presentation.ui.adapter.ContactAdapter;
import com.teltenex.client.presentation.ui.view.xlist.XListView;
import com.teltenex.client.util.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 联系人列表
 */
public class ContactListActivity extends BaseAuthActivity implements ProfileView.ContactsView {

    private static final int WHAT_TIMER = 101;

    @BindView(R.id.list_view)
    XListView mListView;

    private ProfileView profilePresenter;

    private ContactAdapter mAdapter;

    /**
     * Seconds left per order uid. An entry is added only when that order still has time left at
     * load, and this same map object is handed to the adapter in setupView.
     */
    private HashMap<String, Integer> countdownTimes = new HashMap<>();

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_TIMER:
                    // countdown() returns true only once every entry was already at zero or below
                    // before this tick, and only then does the chain stop rescheduling. The list
                    // is redrawn on every tick, the last one included.
                    if(!countdown()){
                        handler.sendEmptyMessageDelayed(WHAT_TIMER, 1000);
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public void doCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_contact_list);
        ButterKnife.bind(this);
        profilePresenter = new ProfilePresenter(this, this);

        setupView();

        loadContacts();

        EventBus.getDefault().register(this);
    }

    private void setupView() {
        mAdapter = new ContactAdapter(this, null);
        mAdapter.setCurrentUserId(loginMember.getUid());
        mAdapter.setCountdownMap(countdownTimes);
        mListView.setAdapter(mAdapter);

        mListView.setEmptyView(findViewById(R.id.tv_empty));
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);

        mListView.setXListViewListener(new XListView.RefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                loadContacts();
            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                loadContacts();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped and the other positions are shifted down by one, so list
                // position 3 maps to adapter item 2; the list's first row is not one of the
                // adapter's items.
                if (position != 0) {
                    LogUtil.logInfo(TAG, "position = " + position);
                    ChatOrder order = (ChatOrder) mAdapter.getItem(position - 1);

                    DriverInfo driverInfo = new DriverInfo();
                    driverInfo.setUserDetail(order.getUserDetail());
                    driverInfo.setIsFree2C(order.getIsFree2C());
                    driverInfo.setUid(order.getUid());
                    driverInfo.setRemarkName(order.getRemarkName());

                    Intent intent = new Intent(ContactListActivity.this, ChatActivity.class);
                    intent.putExtra("DriverInfo", driverInfo);
                    startActivity(intent);
                }
            }
        });
    }

    @OnClick(R.id.navigation_left_iv)
    void back() {
        finish();
    }

    @OnClick(R.id.navigation_right_iv)
    void clickShowOrders() {
        launch(OrderListActivity.class);
    }

    private void loadContacts() {
        profilePresenter.loadContacts();
    }

    @Override
    public void onLoadContactsSuccess(ContactsInfo data) {
        // Both indicators are stopped before the null check, so a null response still ends a
        // refresh in progress.
        mListView.stopRefresh();
        mListView.stopLoadMore();

        if (data != null) {
            List<ChatOrder> orders = data.getChatOrders();
            List<ChatOrder> friends = data.getFriends();

            // Timers are built from the chat orders alone, before friends are appended, so friend
            // entries never get one.
            handleCountdown(orders);

            // Friends are appended to the orders list itself. If orders is null the friends list
            // is used instead, and if both are null the adapter is given null.
            if (orders != null && friends != null) {
                orders.addAll(friends);
            } else {
                if (orders == null) {
                    if (friends != null) {
                        orders = friends;
                    } else {
                        orders = null;
                    }
                }
            }

            mAdapter.setData(orders);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void handleCountdown(List<ChatOrder> orders) {
        countdownTimes.clear();
        // Clearing the map and removing any pending tick first keeps a reload from running two
        // tick chains, which would take two seconds off per second.
        handler.removeMessages(WHAT_TIMER);
        if (orders != null && orders.size() > 0) {
            for (ChatOrder order : orders) {
                OrderDetail orderDetail = order.getOrderInfo();
                if (orderDetail != null && StringUtils.equalsIgnoreCase(orderDetail.getOrderStatus(), "preOrder")) {
                    // Each pre-order gets 30 minutes from its start time, measured against
                    // App.serverTime in milliseconds. Example: a start 600,000 ms before server
                    // time gives delta 600 and 1800 - 600 = 1200 seconds left. A delta of 1800 or
                    // more clamps to 0, and the order is left out.
                    int lastSeconds = 30 * 60;
                    int delta = (int) ((App.serverTime - orderDetail.getStartTime()) / 1000L);
                    lastSeconds = Math.max(0, lastSeconds - delta);
                    if (lastSeconds > 0) {
                        countdownTimes.put(order.getUid(), lastSeconds);
                    }
                }
            }

            if (countdownTimes.size() > 0) {
                handler.sendEmptyMessageDelayed(WHAT_TIMER, 1000);
            }
        }
    }

    /**
     * Decrements every entry by one and reports whether all of them were at zero or below before
     * this tick. An entry at 1 becomes 0 and still keeps the chain alive; on the next tick it
     * becomes -1. So a single entry starting at 2 stops the chain after the third tick.
     */
    private boolean countdown() {
        boolean isAllTimeOut = true;
        Iterator<Map.Entry<String, Integer>> it = countdownTimes.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Integer> entry = it.next();
            int lastSeconds = entry.getValue();
            entry.setValue(lastSeconds - 1);
            if (lastSeconds > 0) {
                isAllTimeOut = false;
            }
        }

        return isAllTimeOut;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StringPair pair) {
        if (pair != null) {
            pageIndex = 0;
            loadContacts();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        if (StringUtils.equalsIgnoreCase("event_order_status_change", event)) {
            pageIndex = 0;
            loadContacts();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Passing null removes every pending message, so no tick reaches the adapter after the
        // screen is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
