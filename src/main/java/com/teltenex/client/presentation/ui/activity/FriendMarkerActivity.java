/*
 * Screen for editing the remark name shown for another user. It prefills the field from the
 * launching intent and sends a non-blank, trimmed remark with the intent's uid to the order
 * presenter. On success it returns the saved name to the caller as RESULT_OK and closes.
 */
package com.teltenex.client.presentation.ui.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.client.R;
import com.teltenex.client.presentation.contract.OrderView;
import com.teltenex.client.presentation.presenter.OrderPresenter;
import com.teltenex.client.presentation.ui.activity.base.BaseAuthActivity;
import com.teltenex.client.util.ToastUtil;

import org.apache.commons.lang3.StringUtils;

public class FriendMarkerActivity extends BaseAuthActivity implements OrderView.RemarkView {
    @BindView(R.id.edit_friend_mark)
    EditText editMarker;
    @BindView(R.id.tv_friend_name)
    TextView tvName;
    private OrderView orderPresenter;
    private String uid;


    @Override
    protected void doCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_friend_mark);
        ButterKnife.bind(this);
        orderPresenter = new OrderPresenter(this,this);
        // uid is read once here and reused by every clickSave().
        uid = getIntent().getStringExtra("uid");
        setupView();
    }

    private void setupView() {
        String remarkName = getIntent().getStringExtra("remarkName");
        if (StringUtils.isNotBlank(remarkName)) {
            editMarker.setText(remarkName);
            // The cursor goes to the end of short names but no further than position 7: "Bob" puts
            // it at 3, a nine-character name at 7.
            editMarker.setSelection(Math.min(7, StringUtils.length(remarkName)));
        }
        String nickName = getIntent().getStringExtra("nickName");
        tvName.setText("用户昵称：" + nickName);
    }

    @OnClick(R.id.navigation_left_iv)
    void back() {
        finish();
    }

    @OnClick(R.id.navigation_right_tv)
    void clickSave() {
        String mark = editMarker.getText().toString().trim();
        // Input of only spaces trims to empty and is rejected with a toast, so no save request is
        // sent.
        if (StringUtils.isBlank(mark)) {
            ToastUtil.show("请输入备注名");
            return;
        }
        orderPresenter.saveRemark(uid,mark);
    }

    @Override
    public void onRemarkSuccess(String remarkName) {
        // The result reuses the launching intent, so the caller reads the new name under the same
        // "remarkName" key that was used for prefilling.
        setResult(RESULT_OK, getIntent().putExtra("remarkName", remarkName));
        finish();
    }
}
