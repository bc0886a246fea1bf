/*
 * Drives the phone code and password flow. obtainCode asks for an SMS code, validateCode checks
 * the code the user typed, and setPassword sends the new password, each after checking the phone
 * locally. Invalid input ends the call with a message on the view and no request. Callbacks send
 * success to ValidateCodeView or SetPasswordView and errors to showError, so the view must
 * implement the nested interface of the method called.
 */
package com.teltenex.client.presentation.presenter;

import android.content.Context;

import com.teltenex.client.presentation.base.BasePresenter;
import com.teltenex.client.presentation.contract.PasswordView;
import com.teltenex.client.presentation.view.BaseView;
import com.teltenex.client.presentation.view.LoadingView;
import com.teltenex.client.presentation.view.MessageView;
import com.teltenex.client.model.command.ApiCallback;
import com.teltenex.client.model.request.SetPasswordTask;
import com.teltenex.client.model.request.SmsCodeCommand;
import com.teltenex.client.model.request.ValidateCodeTask;
import com.teltenex.client.util.PhoneUtil;

import org.apache.commons.lang3.StringUtils;

public class RegisterPresenter extends BasePresenter implements PasswordView {
    public RegisterPresenter(Context context, BaseView baseView) {
        super(context, baseView);
    }

    @Override
    public void obtainCode(String phone, String optType) {
        // A number failing PhoneUtil.isPhoneNumber gets a message and no request is made.
        if (!PhoneUtil.isPhoneNumber(phone)) {
            ((MessageView) view).showMessage("\u7535\u8bdd\u53f7\u7801\u4e0d\u6b63\u786e");
            return;
        }

        // optType is forwarded to SmsCodeCommand along with the phone.
        SmsCodeCommand command = new SmsCodeCommand(context, phone, optType, new ApiCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // No loading view is shown for code requests, so success only posts a message and
                // then calls obtainCodeSuccess, in that order.
                ValidateCodeView validateCodeView = (ValidateCodeView) view;
                validateCodeView.showMessage("\u9a8c\u8bc1\u7801\u5df2\u53d1\u9001\u5230\u60a8\u7684\u624b\u673a\u53f7\uff0c\u8bf7\u6ce8\u610f\u67e5\u6536\u3002");
                validateCodeView.obtainCodeSuccess();
            }

            @Override
            public void onError(int code, String message) {
                showError(code, message);
            }
        });
        command.execute();
    }

    @Override
    public void validateCode(String phone, String code) {
        if (!PhoneUtil.isPhoneNumber(phone)) {
            ((MessageView) view).showMessage("\u7535\u8bdd\u53f7\u7801\u4e0d\u6b63\u786e");
            return;
        }
        // The code must be non-blank (not null, empty or whitespace only) once the phone passes;
        // its format is left to ValidateCodeTask.
        if (StringUtils.isBlank(code)) {
            ((MessageView) view).showMessage("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
            return;
        }

        ((LoadingView) view).showLoadingView();
        ValidateCodeTask task = new ValidateCodeTask(context, phone, code, new ApiCallback<String>() {
            @Override
            public void onSuccess(String s) {
                ((LoadingView) view).dismissLoadingView();
                ((ValidateCodeView) view).onValidateSuccess();
            }

            // The parameter code here shadows the method's code argument, so inside onError it is
            // the error code, not the code the user typed.
            @Override
            public void onError(int code, String message) {
                showError(code, message);
            }
        });
        task.execute();
    }

    /**
     * phone must pass the same phone-number check as in obtainCode.
     */
    @Override
    public void setPassword(String phone, String password, String optType) {
        if (!PhoneUtil.isPhoneNumber(phone)) {
            ((MessageView) view).showMessage("\u7535\u8bdd\u53f7\u7801\u4e0d\u6b63\u786e");
            return;
        }
        // Only phone and password are checked here; optType goes to the task unchanged.
        if (StringUtils.isBlank(password)) {
            ((MessageView) view).showMessage("\u8bf7\u8f93\u5165\u5bc6\u7801");
            return;
        }

        ((LoadingView) view).showLoadingView();
        // Loading starts only after both checks pass, so an early return never leaves a loading
        // view open; onSuccess dismisses it before onSetPasswordSuccess.
        SetPasswordTask task = new SetPasswordTask(context, phone, password, optType, new ApiCallback<String>() {
            @Override
            public void onSuccess(String s) {
                ((LoadingView) view).dismissLoadingView();
                ((SetPasswordView) view).onSetPasswordSuccess();
            }

            @Override
            public void onError(int code, String message) {
                showError(code, message);
            }
        });
        task.execute();
    }
}
