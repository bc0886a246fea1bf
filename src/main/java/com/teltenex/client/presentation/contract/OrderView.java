package com.teltenex.client.presentation.contract;

import com.teltenex.client.model.api.response.OrderInfo;
import com.teltenex.client.model.entity.MyLocation;
import com.teltenex.client.presentation.view.LoadingView;
import com.teltenex.client.presentation.view.MessageView;

import java.util.HashMap;
import java.util.List;

/**
 * Order history, remarks, red packages and detail loading.
 */
public interface OrderView {
    interface OrderHistoryView extends LoadingView, MessageView {
        void onLoadHistorySuccess(List<OrderInfo> responseList);
    }

    interface RemarkView extends LoadingView, MessageView {
        void onRemarkSuccess(String remarkName);
    }

    interface OrderDetailView extends LoadingView, MessageView {
        /**
         * The type given to updateOrderStatus comes back with its request map (type 4, null map:
         * removeChatOrder).
         */
        void onOrderStatusUpdated(int type, HashMap<String, Object> params);
    }

    interface RedPackageView extends LoadingView, MessageView {
        /**
         * The bonus comes back with the new balance, and with the order id when an order was created.
         */
        void onSendRedPackageSuccess(int bonus, int balance, String orderId);
    }

    void loadOrderHistory();

    void sendRedPackage(int bonus, String to, String orderId, long appointment, MyLocation startLocation, MyLocation endLocation);

    void removeChatOrder(String orderId);

    void saveRemark(String friendId, String remark);

    /**
     * type names the change the view asked for and comes back with params.
     */
    void updateOrderStatus(HashMap<String, Object> params, int type);
}
