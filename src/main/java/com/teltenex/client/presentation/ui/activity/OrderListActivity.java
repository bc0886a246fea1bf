/*
 * Lists the user's order history. doCreate builds the presenter with this activity as its view,
 * sets up the list and asks for the first load. The presenter reports back through
 * onLoadHistorySuccess, which ends any pull indicator and gives the new list to the adapter.
 * Tapping a row opens OrderDetailActivity with that order as the OrderInfo extra.
 */
package com.teltenex.client.presentation.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.client.R;
import com.teltenex.client.model.api.response.OrderInfo;
import com.teltenex.client.presentation.contract.OrderView;
import com.teltenex.client.presentation.presenter.OrderPresenter;
import com.teltenex.client.presentation.ui.adapter.OrderAdapter;
import com.teltenex.client.presentation.ui.activity.base.BaseAuthActivity;
import com.teltenex.client.presentation.ui.view.xlist.XListView;

import java.util.List;

/**
 * 历史订单
 */
public class OrderListActivity extends BaseAuthActivity implements OrderView.OrderHistoryView {
    @BindView(R.id.list_view)
    XListView mListView;
    private OrderAdapter mAdapter;

    private OrderView orderPresenter;

    @Override
    public void doCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_list);
        ButterKnife.bind(this);
        orderPresenter = new OrderPresenter(this, this);
        setupView();
        loadOrders();
    }

    private void setupView() {
        // The adapter starts with no data, and the list is filled only when a load succeeds.
        mAdapter = new OrderAdapter(this, null);
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(findViewById(R.id.tv_empty));
        mListView.setPullRefreshEnable(true);
        // Only pull-to-refresh is turned on; loading further pages by pulling up is turned off.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(new XListView.RefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                loadOrders();
            }

            @Override
            public void onLoadMore() {
                pageIndex ++;
                loadOrders();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is skipped and the other positions are shifted down by one, so list
                // position 1 maps to adapter item 0.
                if (i != 0) {
                    OrderInfo order = (OrderInfo) mAdapter.getItem(i - 1);
                    //查看订单详细信息
                    Intent viewIntent = new Intent(OrderListActivity.this, OrderDetailActivity.class);
                    // OrderInfo travels as an intent extra, so it must be Serializable or
                    // Parcelable; OrderDetailActivity reads it back under the same key.
                    viewIntent.putExtra("OrderInfo", order);
                    startActivity(viewIntent);
                }
            }
        });
    }

    @OnClick(R.id.navigation_left_iv)
    void back() {
        finish();
    }

    private void loadOrders() {
        orderPresenter.loadOrderHistory();
    }

    @Override
    public void onLoadHistorySuccess(List<OrderInfo> list) {
        // Both indicators are stopped because this same callback serves the first load and every
        // refresh.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mAdapter.setData(list);
        mAdapter.notifyDataSetChanged();
    }
}
