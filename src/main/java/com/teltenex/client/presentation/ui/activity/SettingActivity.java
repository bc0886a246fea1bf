/*
 * Settings screen for a signed-in member with three actions: opening RegisterActivity in
 * ChangePassword mode, calling a service number once the CALL_PHONE permission is granted, and
 * logging out after a confirmation dialog. The permission request is made in clickCall400, and its
 * outcome is handled in onPermissionsResult, matched by request code 100.
 */
package com.teltenex.client.presentation.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.client.R;
import com.teltenex.client.presentation.im.ChatLoginHelper;
import com.teltenex.client.presentation.ui.activity.base.BaseAuthActivity;
import com.teltenex.client.presentation.ui.fragment.MessageDialog;
import com.teltenex.client.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseAuthActivity {

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);

        ButterKnife.bind(this);
    }

    @OnClick(R.id.navigation_left_iv)
    void back() {
        finish();
    }

    @OnClick(R.id.item_modify_password)
    void clickModifyPassword() {
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra("OptType", "ChangePassword");
        startActivity(intent);
    }

    @OnClick(R.id.item_400)
    void clickCall400() {
        // 100 is the request code that onPermissionsResult checks for.
        requestPermission(Manifest.permission.CALL_PHONE, 100);
    }

    @Override
    public void onPermissionsResult(int requestCode, boolean result) {
        // Results for other request codes are ignored.
        if (requestCode == 100) {
            if (result) {
                call("4001234567");
            } else {
                ToastUtil.show("拨打电话权限已拒绝");
            }
        }
    }

    @OnClick(R.id.tv_exit)
    void exitApp() {
        new MessageDialog("提示", "确定要退出吗？", "确定", new MessageDialog.ClickCallback() {
            @Override
            public void onClick() {
                // On confirm, the logout event is posted, the chat session is logged out, and then
                // this screen closes. The cancel button takes no action.
                EventBus.getDefault().post("event_logout");
                ChatLoginHelper.logout();
                finish();
            }
        }, "取消").show(getSupportFragmentManager(), "MessageDialog");

    }
}
