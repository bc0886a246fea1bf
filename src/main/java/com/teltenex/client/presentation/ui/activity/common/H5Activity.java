/*
 * Opens the URL passed in the launch intent in a web view and shows the intent's title in the
 * navigation bar. setupView fills the base class's url and webView fields, lets the base configure
 * the view, and adds a JavaScript bridge object for the page only when the intent asks for user
 * info. The back icon closes the screen.
 */
package com.teltenex.client.presentation.ui.activity.common;

import android.os.Bundle;
import android.webkit.JavascriptInterface;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.client.R;
import com.teltenex.client.application.App;
import com.teltenex.client.presentation.ui.activity.base.BaseWebActivity;
import com.teltenex.client.presentation.ui.view.NavigationView;
import com.teltenex.client.util.ToastUtil;

import org.apache.commons.lang3.StringUtils;

public class H5Activity extends BaseWebActivity {
    public static final String KEY_URL = "key_url";
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_NEED_USER_INFO = "key_need_user_info";

    @BindView(R.id.navigation_view)
    NavigationView navigationView;

    private boolean isNeedUserInfo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);
        ButterKnife.bind(this);

        setupView();
    }

    private void setupView() {
        url = getIntent().getStringExtra(KEY_URL);
        // A missing or blank URL shows an error toast and closes; nothing below runs, so the web
        // view is never set up.
        if (StringUtils.isBlank(url)) {
            ToastUtil.show("无效的url");
            finish();
        } else {

            String title = getIntent().getStringExtra(KEY_TITLE);
            navigationView.setTitle(title);

            isNeedUserInfo = getIntent().getBooleanExtra(KEY_NEED_USER_INFO, false);
            webView = findViewById(R.id.web_view);
            // webView must be assigned before setupWebView runs and before the bridge is added.
            setupWebView();

            if (isNeedUserInfo) {
                // Page scripts can reach the bridge under this name only when KEY_NEED_USER_INFO
                // is true, and that flag defaults to false.
                webView.addJavascriptInterface(new H5JavascriptInterface(), "DoudouApp");
            }
        }
    }

    @Override
    protected void processJsAction(String action) {
        if (StringUtils.equals(action, "feedback")) {
        }
    }

    @OnClick(R.id.navigation_left_iv)
    void back() {
        finish();
    }

    class H5JavascriptInterface {
        H5JavascriptInterface() {
        }

        @JavascriptInterface
        public String getUserMobileNumber() {
            if (App.getComponents().getUserManager().getMember() != null) {
            }
            return "";
        }

        @JavascriptInterface
        public String getCustomerIdAES() {
            if (App.getComponents().getUserManager().getMember() != null) {
            }
            return "";
        }
    }
}
