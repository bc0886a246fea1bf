/*
 * Declares the member requests (uploading an auth video with a car model, loading the balance,
 * share data and a chat order) and the view callback each one feeds. Every nested view can also
 * show loading and messages.
 */
package com.teltenex.client.presentation.contract;

import com.teltenex.client.model.api.response.ChatOrder;
import com.teltenex.client.presentation.view.LoadingView;
import com.teltenex.client.presentation.view.MessageView;

public interface MemberView {
    interface AuthSuccessView extends LoadingView, MessageView {
        void onAuthSuccess();
    }

    interface BalanceView extends LoadingView, MessageView {
        /**
         * The balance arrives as a plain int, and MemberPresenter calls this only with a
         * non-negative value.
         */
        void onLoadBalanceSuccess(int response);
    }

    interface ShareView extends LoadingView, MessageView {
        void onLoadShareSuccess(String response);
    }

    interface ChatOrderView extends LoadingView, MessageView {
        void onLoadSuccess(ChatOrder responseData);
    }

    void uploadAuthVideo(String videoPath, String carModel);
    void loadBalance();
    void loadShare(String userId);
    void loadChatOrder(String uid);
}
