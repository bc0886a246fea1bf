/*
 * Contract for login: the presenter takes a phone and password, and the view receives success or
 * error plus loading and messages.
 */
package com.teltenex.client.presentation.contract;

import com.teltenex.client.presentation.view.LoadingView;
import com.teltenex.client.presentation.view.MessageView;

public interface LoginView {
    interface LoginResultView extends LoadingView, MessageView {
        void onLoginSuccess();
        void onLoginError();
    }

    void login(String phone, String password);
}
