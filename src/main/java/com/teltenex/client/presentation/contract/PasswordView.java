package com.teltenex.client.presentation.contract;

import com.teltenex.client.presentation.view.LoadingView;
import com.teltenex.client.presentation.view.MessageView;

/**
 * Code request, code check and password setting.
 */
public interface PasswordView {
    interface ValidateCodeView extends LoadingView, MessageView {
        void obtainCodeSuccess();
        void onValidateSuccess();
    }

    interface SetPasswordView extends LoadingView, MessageView {
        void onSetPasswordSuccess();
    }

    /**
     * optType "Register" asks for a registration code; any other value a password change code.
     */
    void obtainCode(String phone, String optType);
    void validateCode(String phone, String code);
    /**
     * The presenter requires this first argument to be a valid phone number.
     */
    void setPassword(String phone, String password, String optType);
}
