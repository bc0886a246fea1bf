package com.teltenex.client.presentation.contract;

import com.teltenex.client.model.entity.WechatPayInfo;
import com.teltenex.client.presentation.view.LoadingView;
import com.teltenex.client.presentation.view.MessageView;

/**
 * Payment of an amount through two channels.
 */
public interface PayView {
    interface PayResultView extends LoadingView, MessageView {
        /**
         * Alipay returns an order string plus the amount to pay; WeChat returns a WechatPayInfo.
         */
        void onAlipaySuccess(String orderInfo, double totalAmount);
        void onWechatSuccess(WechatPayInfo responseData);
    }

    void payByWechat(int amount);
    void payByAlipay(int amount);
}
