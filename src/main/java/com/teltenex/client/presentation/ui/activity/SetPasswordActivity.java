/*
 * Collects a new password for the phone passed in by RegisterActivity and submits it, with the
 * operation type, through the presenter. A shared text watcher enables the next button only when
 * both fields match and the password is 6 to 12 characters long. On success the caller gets
 * RESULT_OK, a Register flow continues to profile editing with the phone, and this screen closes.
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
import com.teltenex.client.presentation.contract.PasswordView;
import com.teltenex.client.presentation.presenter.RegisterPresenter;
import com.teltenex.client.presentation.ui.activity.base.BaseActivity;
import com.teltenex.client.presentation.ui.activity.profile.ProfileEditActivity;
import com.teltenex.client.presentation.ui.other.SimpleTextWatcher;
import com.teltenex.client.util.ToastUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 设置密码
 */
@SuppressWarnings("all")
public class SetPasswordActivity extends BaseActivity implements PasswordView.SetPasswordView {

    @BindView(R.id.edit_password)
    EditText editPassword;
    @BindView(R.id.edit_password_again)
    EditText editPasswordAgain;
    @BindView(R.id.btn_next)
    Button btnNext;

    /**
     * Both values come from the intent extras set by the previous step.
     */
    private String phone;
    private String optType;

    private PasswordView registerPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);

        ButterKnife.bind(this);

        setupView();
    }

    private void setupView() {
        phone = getIntent().getStringExtra("Phone");
        optType = getIntent().getStringExtra("OptType");
        // Without a phone there is nothing to set a password for, so the screen closes after a
        // message, and neither the watcher nor the presenter is set up.
        if (StringUtils.isBlank(phone)) {
            ToastUtil.show("参数异常");
            finish();
        } else {
            // One watcher serves both fields, so editing either one re-checks the pair.
            editPassword.addTextChangedListener(mTextWatcher);
            editPasswordAgain.addTextChangedListener(mTextWatcher);

            registerPresenter = new RegisterPresenter(this, this);
        }
    }

    @OnClick(R.id.navigation_left_iv)
    void back() {
        finish();
    }

    @OnClick(R.id.btn_next)
    void clickNext() {
        // Only the trimmed first field is sent; the repeat field is used only for the enable
        // check.
        String password = editPassword.getText().toString().trim();
        registerPresenter.setPassword(phone, password, optType);
    }

    @Override
    public void onSetPasswordSuccess() {
        // The result is set before finish so the caller sees RESULT_OK. Any optType other than
        // Register just closes, while Register first opens profile editing with IsRegister set.
        setResult(RESULT_OK);
        if (StringUtils.equals(optType, "Register")) {
            Intent intent = new Intent(this, ProfileEditActivity.class);
            intent.putExtra("IsRegister", true);
            intent.putExtra("Phone", phone);
            startActivity(intent);
        }

        finish();
    }

    /**
     * This is a field initializer, so the watcher exists before setupView attaches it. Lengths are
     * measured on trimmed text: abc123 with a matching repeat enables next, while abc12 or a
     * 13-character password does not.
     */
    private SimpleTextWatcher mTextWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String password = editPassword.getText().toString().trim();
            String passwordAgain = editPasswordAgain.getText().toString().trim();
            if (password.length() >= 6 && password.length() <= 12 && StringUtils.equals(password, passwordAgain)) {
                btnNext.setEnabled(true);
            } else {
                btnNext.setEnabled(false);
            }
        }
    };
}
