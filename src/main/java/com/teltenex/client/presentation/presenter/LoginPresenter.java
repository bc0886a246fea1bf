/*
 * Validates the phone and password locally, then sends a login request. A non-null member is saved
 * through the user manager, its token is cached under "token", the view is notified, and a chat
 * login starts with the uid and token. The view must implement MessageView, LoadingView and
 * LoginResultView for the casts to succeed.
 */
package com.teltenex.client.presentation.presenter;

import android.content.Context;

import com.teltenex.client.application.App;
import com.teltenex.client.model.api.response.Member;
import com.teltenex.client.model.command.ApiCallback;
import com.teltenex.client.model.request.LoginCommand;
import com.teltenex.client.presentation.im.ChatLoginHelper;
import com.teltenex.client.presentation.base.BasePresenter;
import com.teltenex.client.presentation.contract.LoginView;
import com.teltenex.client.presentation.view.BaseView;
import com.teltenex.client.presentation.view.LoadingView;
import com.teltenex.client.presentation.view.MessageView;
import com.teltenex.client.util.PhoneUtil;
import com.teltenex.client.util.PreferenceUtil;
import com.teltenex.client.util.ToastUtil;

import org.apache.commons.lang3.StringUtils;

public class LoginPresenter extends BasePresenter implements LoginView {
    public LoginPresenter(Context context, BaseView view) {
        super(context, view);
    }

    @Override
    public void login(String phone, String pwd) {
        // Invalid input is reported through showMessage and returns before any loading view or
        // request.
        if (!PhoneUtil.isPhoneNumber(phone)) {
            ((MessageView) view).showMessage("电话号码不正确");
            return;
        }

        if (StringUtils.isBlank(pwd)) {
            ((MessageView) view).showMessage("请输入密码");
            return;
        }
        ((LoadingView) view).showLoadingView();

        LoginCommand cmd = new LoginCommand(context, phone, pwd, new ApiCallback<Member>() {
            @Override
            public void onSuccess(Member loginResp) {
                ((LoadingView) view).dismissLoadingView();

                // A null member counts as failure: it gets a toast plus onLoginError, and nothing
                // is saved.
                if (loginResp!=null){
                    App.getComponents().getUserManager().save(loginResp);
                    PreferenceUtil.putCache("token", loginResp.getToken());
                    ((LoginResultView) view).onLoginSuccess();

                    // Chat login starts after onLoginSuccess, so the view is notified before it
                    // begins.
                    ChatLoginHelper.login(loginResp.getUid(),loginResp.getToken());
                }else{
                    ToastUtil.show("登录失败！");
                    ((LoginResultView) view).onLoginError();
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Both failure paths, a null member and an error response, end in onLoginError.
                showError(code, msg);
                ((LoginResultView) view).onLoginError();
            }
        });
        cmd.execute();
    }
}
