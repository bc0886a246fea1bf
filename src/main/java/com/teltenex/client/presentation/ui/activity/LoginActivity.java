/*
 * Login screen. The phone number is reformatted with spacing as it is typed, and the login button
 * is enabled only for a valid number and a password of at least six characters. A click passes the
 * space-free number and trimmed password to the login presenter. On success it posts a login event
 * on the default EventBus, opens MainActivity and closes itself; the forgot-password link opens
 * the register screen in a find-password mode.
 */
package com.teltenex.client.presentation.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.client.R;
import com.teltenex.client.presentation.contract.LoginView;
import com.teltenex.client.presentation.presenter.LoginPresenter;
import com.teltenex.client.presentation.ui.activity.base.BaseActivity;
import com.teltenex.client.presentation.ui.other.SimpleTextWatcher;
import com.teltenex.client.util.PhoneUtil;
import com.teltenex.client.util.TextStyleUtil;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * Description: 登录页面
 */
public class LoginActivity extends BaseActivity implements LoginView.LoginResultView {
    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.edit_password)
    EditText editPassword;
    @BindView(R.id.btn_login)
    Button btnLogin;
    private LoginView loginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        setupView();
    }

    private void setupView() {
        editPhone.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String content = editPhone.getText().toString().trim();
                // Formatting spaces are stripped before validation, so a number already shown in
                // its spaced form still passes PhoneUtil.isPhoneNumber.
                String stripContent = StringUtils.remove(content, ' ');
                if (PhoneUtil.isPhoneNumber(stripContent)){
                    updateButtonState();
                } else{
                    // An invalid number disables the button directly, since no password can make
                    // the form valid.
                    btnLogin.setEnabled(false);
                }
                String afterContent = TextStyleUtil.formatPhoneSpacing(stripContent);
                if (afterContent==null){
                    afterContent = "";
                }
                // setText triggers this watcher again; once the text matches its formatted form,
                // the equality check lets that second pass leave it alone, and the selection moves
                // the cursor to the end after the rewrite.
                if (!StringUtils.equals(afterContent,content)) {
                    editPhone.setText(afterContent);
                    editPhone.setSelection(afterContent.length());
                }
            }
        });
        editPassword.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateButtonState();
            }
        });
        loginPresenter = new LoginPresenter(this,this);
    }

    private void updateButtonState() {
        String phone = StringUtils.remove(editPhone.getText().toString().trim(), ' ');
        String password = editPassword.getText().toString().trim();
        // Both fields are checked on each change to either one. With a valid number, a password of
        // "abc12" keeps the button disabled and "abc123" enables it.
        if (PhoneUtil.isPhoneNumber(phone) && password.length() >= 6){
            btnLogin.setEnabled(true);
        }else{
            btnLogin.setEnabled(false);
        }
    }

    @OnClick(R.id.navigation_left_iv)
    void back() {
        finish();
    }

    @OnClick(R.id.btn_login)
    void login() {
        String phone = StringUtils.remove(editPhone.getText().toString().trim(), ' ');
        String password = editPassword.getText().toString().trim();
        loginPresenter.login(phone,password);
    }

    @OnClick(R.id.tv_forget_password)
    void forgetPassword() {
        Intent intent = new Intent(this, RegisterActivity.class);
        // The register screen is reused, with OptType set to "FindPassword" as the mode flag for
        // password recovery.
        intent.putExtra("OptType", "FindPassword");
        startActivity(intent);
    }


    @Override
    public void onLoginSuccess() {
        EventBus.getDefault().post("event_login_success");
        launch(MainActivity.class);
        finish();
    }

    @Override
    public void onLoginError() {

    }
}
