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
        void onRemarkSuccess(String orderNo);
    }

    interface OrderDetailView extends LoadingView, MessageView {
        /**
         * The type given to loadOrderDetail comes back with its request map (type 4, null map:
         * loadRemark).
         */
        void onOrderStatusUpdated(int type, HashMap<String, Object> response);
    }

    interface RedPackageView extends LoadingView, MessageView {
        /**
         * position lets the view update the row that started the send.
         */
        void onSendRedPackageSuccess(int packageId, int position, String status);
    }

    void loadOrderHistory();

    void sendRedPackage(int packageId, String fee, String hello, long orderId, MyLocation start, MyLocation end);

    void loadRemark(String orderNo);

    void saveRemark(String remark, String orderNo);

    /**
     * position identifies which list entry the detail is for.
     */
    void loadOrderDetail(HashMap<String, Object> params, int position);
}
