/*
 * Runs the phone-and-SMS-code step shared by registration, password change and password recovery.
 * The OptType extra selects the flow and defaults to Register. A text watcher reformats the phone
 * number with spacing and controls whether the code and next buttons are enabled. The presenter is
 * asked for a code, and on obtainCodeSuccess the TimeButton counts down 60 seconds. clickNext
 * stores the stripped phone and asks the presenter to validate; onValidateSuccess forwards phone
 * and OptType to SetPasswordActivity and closes this screen. Each path strips spaces before
 * checking or sending the phone, because the field shows it spaced.
 */
package com.teltenex.client.presentation.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.client.R;
import com.teltenex.client.presentation.contract.PasswordView;
import com.teltenex.client.presentation.presenter.RegisterPresenter;
import com.teltenex.client.presentation.ui.activity.base.BaseActivity;
import com.teltenex.client.presentation.ui.other.SimpleTextWatcher;
import com.teltenex.client.presentation.ui.view.TimeButton;
import com.teltenex.client.util.PhoneUtil;
import com.teltenex.client.util.TextStyleUtil;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("all")
public class RegisterActivity extends BaseActivity implements PasswordView.ValidateCodeView {

    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.edit_code)
    EditText editCode;
    @BindView(R.id.btn_code)
    TimeButton btnCode;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.cb_protocol)
    CheckBox cbProtocol;

    /**
     * The phone is saved at clickNext so that onValidateSuccess forwards the same number that was
     * validated.
     */
    private String phone;
    /**
     * The value comes from the intent, and a blank value becomes Register. It is passed unchanged
     * to the presenter and to the next screen.
     */
    private String optType;

    private PasswordView registerPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        ButterKnife.bind(this);
        // The presenter must exist before any click reaches obtainCode or clickNext.
        registerPresenter = new RegisterPresenter(this, this);

        setupView();
    }

    private void setupView() {
        optType = getIntent().getStringExtra("OptType");
        // Register and any unrecognised value keep the layout's own title.
        if (StringUtils.isBlank(optType)) {
            optType = "Register";
        } else if (StringUtils.equals(optType, "ChangePassword")) {
            setText(R.id.navigation_title_tv, "修改密码");
        } else if (StringUtils.equals(optType, "FindPassword")) {
            setText(R.id.navigation_title_tv, "找回密码");
        }

        // 验证码按钮初始化
        btnCode.setTotalTime(60)
                .setFormat("%02d秒")
                .setCountDown(true)
                .setEnabledOnStart(false)
                .setTextMode(2);
        // When TimeButton calls this listener, the button gets its prompt text back and becomes
        // clickable again.
        btnCode.setListener(new TimeButton.OnMinuteListener() {
            @Override
            public void onMinuteChanged(long totalSeconds) {
                btnCode.setText("获取验证码");
                btnCode.setEnabled(true);
            }
        });

        editPhone.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // 若电话号码变动，恢复按钮可点击状态
                String content = editPhone.getText().toString().trim();
                // Spaces are stripped so validation sees the bare digits, whatever spacing the
                // field displays.
                String phone = StringUtils.remove(content, ' ');
                if (PhoneUtil.isPhoneNumber(phone)) {
                    // The code button is re-enabled only when no countdown is running, so editing
                    // the number does not cut a countdown short.
                    if (!btnCode.isRunning()) {
                        btnCode.setEnabled(true);
                    }
                    updateButtonState();
                } else {
                    btnCode.setEnabled(false);
                    btnNext.setEnabled(false);
                }

                // The field is rewritten only when formatting changes it. Writing it re-enters
                // this watcher, which then finds the text equal and stops, so there is just one
                // extra pass. The cursor is moved to the end because setText would otherwise leave
                // it at the start.
                String text = TextStyleUtil.formatPhoneSpacing(phone);
                if (text == null)
                    text = "";
                if (StringUtils.equals(text, content)) {
                    // ignore
                } else {
                    editPhone.setText(text);
                    editPhone.setSelection(text.length());
                }
            }
        });
        // The code field affects only the next button, so the button is re-checked on each change.
        editCode.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateButtonState();
            }
        });
        TextView tvProtocol = findViewById(R.id.tv_protocol);
        tvProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

    }

    /**
     * Next is enabled only with a valid phone and a trimmed code of at least 4 characters: 1234
     * passes, 123 does not.
     */
    private void updateButtonState() {
        String content = editPhone.getText().toString().trim();
        String phone = StringUtils.remove(content, ' ');
        String code = editCode.getText().toString().trim();

        if (PhoneUtil.isPhoneNumber(phone) && code.length() >= 4) {
            btnNext.setEnabled(true);
        } else {
            btnNext.setEnabled(false);
        }
    }

    @OnClick(R.id.navigation_left_iv)
    void back() {
        finish();
    }

    @OnClick(R.id.btn_code)
    void obtainCode() {
        String content = editPhone.getText().toString().trim();
        String phone = StringUtils.remove(content, ' ');
        // The presenter receives the unspaced number and the current operation type.
        if (PhoneUtil.isPhoneNumber(phone)) {
            registerPresenter.obtainCode(phone, optType);
        } else {
            showMessage("电话号码不正确");
        }
    }

    @OnClick(R.id.btn_next)
    void clickNext() {
        String content = editPhone.getText().toString().trim();
        String phone = StringUtils.remove(content, ' ');
        String code = editCode.getText().toString().trim();

        this.phone = phone;
        // The outcome arrives through onValidateSuccess. Beyond the enabled state set by
        // updateButtonState, this method makes no checks of its own.
        registerPresenter.validateCode(phone, code);
    }

    @Override
    public void obtainCodeSuccess() {
        // The countdown starts when the presenter reports that a code was sent, not at the click
        // itself.
        btnCode.setTotalTime(60).start();
    }

    @Override
    public void onValidateSuccess() {
        // The phone and operation type are passed on so the password step knows the account and
        // the flow. This screen finishes so that Back does not return to it.
        Intent intent = new Intent(this, SetPasswordActivity.class);
        intent.putExtra("Phone", phone);
        intent.putExtra("OptType", optType);
        startActivity(intent);
        finish();
    }
}
