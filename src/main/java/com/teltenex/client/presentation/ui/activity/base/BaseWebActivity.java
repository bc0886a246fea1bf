/*
 * Base for screens hosting a WebView. Subclasses assign webView and url and then call
 * setupWebView, which enables JavaScript, installs download and navigation handling, applies a
 * stored cookie and starts loading behind the loading dialog. Links stay inside the WebView except
 * for two custom schemes: adj-tel places a phone call and adj-native goes to processJsAction.
 */
package com.teltenex.client.presentation.ui.activity.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltenex.client.R;
import com.teltenex.client.util.LogUtil;
import com.teltenex.client.util.PreferenceUtil;

import org.apache.commons.lang3.StringUtils;

public class BaseWebActivity extends BaseActivity {
    protected WebView webView;
    protected String url;

    protected void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setDownloadListener(new WebViewDownLoadListener());
        webView.setWebViewClient(new WebViewClient() {
            // 重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The text after the first colon is the payload, so "adj-tel:12345" calls 12345,
                // and a URL with no colon yields the whole URL because indexOf gives -1. A blank
                // phone or the literal "null" falls through and the URL is loaded in the WebView.
                if (StringUtils.startsWithIgnoreCase(url, "adj-tel")) {
                    String phone = StringUtils.substring(url, StringUtils.indexOf(url, ":") + 1);
                    if (!StringUtils.isBlank(phone) && ! StringUtils.equals(phone, "null")) {
                        call(phone);
                        return true;
                    }
                } else if (StringUtils.startsWithIgnoreCase(url, "adj-native")) {
                    String action = StringUtils.substring(url, StringUtils.indexOf(url, ":") + 1);
                    LogUtil.logInfo(TAG, "action=" + action);
                    processJsAction(action);
                    return true;
                }
                // Any other link is loaded here instead of in an external browser; onPageFinished
                // dismisses the dialog again once the page is done.
                dismissLoadingView();
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoadingView();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();//证书无效时不加载页面
            }
        });

        String cookie = PreferenceUtil.getCache("cookie_uid_content");
        // A stored cookie is set before loadUrl so the first request carries it.
        if (cookie != null) {
            syncCookies(url, cookie);
        }
        showLoadingView();
        webView.loadUrl(url);
    }

    /**
     * Hook for subclasses; the default does nothing, so adj-native links are consumed without
     * effect.
     */
    protected void processJsAction(String action) {

    }

    private class WebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are handed to whatever app handles the URL; with none installed, the
                // failure is only logged.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
        }
    }

    private void syncCookies(String url, String cookie) {
        // createInstance must come before getInstance on CookieSyncManager; the cookie is written
        // for the page URL and synced before loading.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookie);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Subclass layouts must hold the WebView inside a ViewGroup with id
            // webview_parent_layout, since it is removed from that parent before being destroyed.
            ViewGroup parentLayout = findViewById(R.id.webview_parent_layout);
            parentLayout.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }
}
