// Stand-in for the Hyphenate chat SDK's EMCallBack: result of an asynchronous call (login, logout, send).
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
