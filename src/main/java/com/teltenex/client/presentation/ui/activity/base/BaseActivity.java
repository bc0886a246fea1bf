/*
 * Common base for the app's screens. It forces portrait orientation and offers helpers for
 * launching screens, messages, a loading dialog, runtime permissions, typed intent extras and
 * small view tasks. All permission requests end in the onPermissionsResult hook, which subclasses
 * override. The hook runs with true at once when nothing is missing, or later with the system's
 * answer via onRequestPermissionsResult.
 */
package com.teltenex.client.presentation.ui.activity.base;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltenex.client.util.ToastUtil;
import com.teltenex.client.presentation.ui.fragment.MessageDialog;
import com.teltenex.client.presentation.ui.fragment.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 类名: BaseActivity<br>
 * 说明: Activity基类<br>
 */
public class BaseActivity extends AppCompatActivity {

    //Log日志TAG
    protected String TAG = this.getClass().getSimpleName();

    //默认第一页
    protected int pageIndex = 0;

    //默认每页数量
    protected int pageSize = 10;

    private LoadingDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //禁止横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    protected void showToast(String msg) {
        ToastUtil.show(msg);
    }

    protected void launch(Class clazz) {
        startActivity(new Intent(this, clazz));
    }

    protected void launch(Class clazz, int requestCode) {
        startActivityForResult(new Intent(this, clazz), requestCode);
    }

    protected void showUmengChannel() {
        try {
            ApplicationInfo info = this.getPackageManager()
                    .getApplicationInfo(this.getPackageName(),
                            PackageManager.GET_META_DATA);
            String uMengChannel = info.metaData.getString("UMENG_CHANNEL");
            showToast(uMengChannel);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取Activity的Intent携带的实体参数
     *
     * @param intent 接收参数的Intent
     * @param key    参数的键
     * @param clazz  实体类的完整类名
     * @param <T>    实体类型
     * @return 确定类型的实体类，找不到返回null
     */
    protected <T> T getEntityFromIntent(Intent intent, String key, String clazz) {
        // Returns the extra only when its runtime class name matches clazz, ignoring case. A
        // subclass does not match, so passing "com.x.Order" rejects an extra of class
        // com.x.SpecialOrder. A blank key, a null intent or class name, or a missing extra all
        // give null.
        if (intent != null && StringUtils.isNotBlank(key) && clazz != null) {
            Serializable object = intent.getSerializableExtra(key);
            if (object != null && StringUtils.equalsIgnoreCase(
                    object.getClass().getName(), clazz)) {
                return (T) object;
            }
        }
        return null;
    }

    /**
     * Without the permission the system dialog is shown and the answer comes back through
     * onRequestPermissionsResult. With it, the hook runs at once with true.
     */
    protected void requestPermission(String permission, int code) {
        //检测是否有权限
        if (ContextCompat.checkSelfPermission(BaseActivity.this, permission)
                != PackageManager.PERMISSION_GRANTED) {//没有权限
            ActivityCompat.requestPermissions(BaseActivity.this,
                    new String[]{permission}, code);
        } else {//已经有了权限
            onPermissionsResult(code, true);
        }
    }

    protected void requestPermission(String[] permission, int code) {
        // A null or empty array does nothing and no callback ever runs. Only permissions not yet
        // granted are requested, so asking for three where one is missing shows a dialog for that
        // one.
        if (permission != null && permission.length > 0) {
            List<String> permissionList = new ArrayList<>();
            for (String p : permission) {
                if (ContextCompat.checkSelfPermission(BaseActivity.this, p) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(p);
                }
            }
            if (permissionList.size() > 0) {
                ActivityCompat.requestPermissions(BaseActivity.this, permissionList.toArray(new String[permissionList.size()]), code);
            } else {
                onPermissionsResult(code, true);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Codes below 100 go to the default handling and never reach onPermissionsResult. Only the
        // first entry of grantResults decides the result. For a request of storage and phone state
        // where storage is denied and phone state granted, the hook receives false, and an empty
        // result also gives false.
        if (requestCode >= 100) {//只处理自定义请求码(>=100)的权限请求
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//用户同意了请求，执行我们的操作
                onPermissionsResult(requestCode, true);
            } else {
                onPermissionsResult(requestCode, false);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Hook for subclasses; the default ignores the result.
     */
    protected void onPermissionsResult(int requestCode, boolean result) {
    }

    public void showMessage(String msg) {
        showToast(msg);
    }

    public void showLoadingView() {
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingDialog(this);
            // Back cancels the dialog, but a touch outside it does not.
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }

        // Repeated calls while it is showing do nothing, so nested loads do not stack dialogs.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dismissLoadingView() {
        // Skipped while the screen is finishing; onDestroy then closes the dialog instead.
        if (!isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog left showing by a finishing screen is closed with it.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }


    /**
     * Shows a fixed version-update dialog; confirming only shows a toast and starts no download.
     */
    public void showMessageDialog() {
        MessageDialog fragment = new MessageDialog("版本检测",
                "检测到最新版本V2.6.5.1，是否要更新？\n本次更新内容：\n1.修改已知bug\n2.支持线上支付",
                "确定", new MessageDialog.ClickCallback() {
            @Override
            public void onClick() {
                showToast("正在更新");
            }
        }, "取消");
        fragment.show(getSupportFragmentManager(), "MessageDialog");
    }

    public void showOrHideSoftMethod(boolean isShow, View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding uses the view's window token, so the view must be attached to a window.
        if (isShow) {
            //       显示虚拟键盘
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        } else {
            //       隐藏虚拟键盘
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Cuts the digits after the first dot down to remain and moves the cursor to the end. With
     * remain 2, "3.14159" has 5 decimals and 3 are cut, giving "3.14". Text is rewritten only when
     * it has too many decimals, so a call from a text watcher settles after one rewrite. Because
     * split drops an empty leading token, ".567" yields one part and is left as is.
     */
    public void trimFloatNumberInput(EditText target, int remain) {
        String content = target.getText().toString().trim();

        if (StringUtils.indexOf(content, ".") >= 0) {
            String[] parts = StringUtils.split(content, ".", 2);
            if (parts.length == 2) {
                int small = parts[1].length();
                if (small > remain) {//小数位数超过remain，截掉多余的位数
                    content = StringUtils.substring(content, 0, content.length() - (small - remain));
                    target.setText(content);
                    //光标移到末尾
                    target.setSelection(content.length());
                }
            }
        }
    }

    //打电话
    public void call(String cellphone) {
        // ACTION_CALL dials directly; a failure to start it, such as a denied call permission, is
        // caught and only logged.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + cellphone);
        intent.setData(data);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    protected void copy(String content) {
        int sdk = Build.VERSION.SDK_INT;
        // Levels above 11 use the content ClipboardManager with a plain-text clip, and level 11
        // and below fall back to the older text ClipboardManager.
        if (sdk > 11) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("Label", content));
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(content);
        }
    }

    //播放视频
    protected void playVideo(String videoUrl) {
        final Intent it = new Intent(Intent.ACTION_VIEW);
        // The type is always video/mp4 whatever the URL's extension, so only players accepting
        // that type are offered.
        it.setDataAndType(Uri.parse(videoUrl), "video/mp4");
        startActivity(it);
    }

    public void setText(int id, String value) {
        setText(id, value, false);
    }

    public void setText(int id, String value, boolean html) {
        final View view = this.findViewById(id);
        // An id that is missing or not a TextView is ignored silently; with html true the value is
        // parsed as HTML before display.
        if (view != null && view instanceof TextView) {
            final TextView tv = (TextView) view;
            tv.setText(html ? Html.fromHtml(value) : value);
        }
    }

    public void setImageResource(int id, int resourceId) {
        final View view = this.findViewById(id);
        if (view != null && view instanceof ImageView) {
            final ImageView imageView = (ImageView) view;
            imageView.setImageResource(resourceId);
        }
    }

    public interface OnPermissionRequestListener {
        void onChoice(boolean permitted);
    }

}
