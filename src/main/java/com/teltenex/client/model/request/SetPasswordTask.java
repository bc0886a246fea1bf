/*
 * Sets a password for a new registration or resets an existing one, depending on the action
 * string. The constructor picks the endpoint and adds mobile and password. execute picks the HTTP
 * method from the same action, and onSuccess reports only completion.
 */
package com.teltenex.client.model.request;

import android.content.Context;

import com.teltenex.client.application.App;
import com.teltenex.client.model.api.ApiConstants;
import com.teltenex.client.model.api.BaseApiRequest;
import com.teltenex.client.model.command.AbstractApiCommand;
import com.teltenex.client.model.command.ApiCallback;
import com.teltenex.client.model.command.ApiCommand;
import com.teltenex.client.network.ResponseCallback;

import org.apache.commons.lang3.StringUtils;

/**
 * 设置或重置密码
 */
public class SetPasswordTask extends AbstractApiCommand<String> implements ApiCommand {
    /**
     * Kept so execute can choose the HTTP call after the constructor has already chosen the URL.
     */
    private String action;

    public SetPasswordTask(Context context,
                           String mobile,
                           String password,
                           String action,
                           ApiCallback callback) {
        super(context);
        this.callback = callback;
        this.action = action;
        BaseApiRequest request = new BaseApiRequest();
        // Only the exact string Register selects the registration endpoint; any other value,
        // including null, selects the reset endpoint.
        if (StringUtils.equals(action, "Register")) {
            // 注册
            request.setUrl(ApiConstants.SET_PASSWORD);
        } else {
            // 重置密码
            request.setUrl(ApiConstants.RESET_PASSWORD);
        }

        request.addParam("mobile", mobile);
        request.addParam("password", password);
        this.request = request;
    }

    @Override
    protected void execute(ResponseCallback<String> responseCallback) {
        // For registration the parameters travel in the URL query of a put request. Otherwise the
        // request goes through post. Neither path adds a token.
        if (StringUtils.equalsIgnoreCase(action, "Register")) {
            App.getComponents().getApiClient().requestUrl(request.buildUrlWithParams(), "put", responseCallback);
        } else {
            App.getComponents().getApiClient().post(request, responseCallback);
        }
    }

    @Override
    protected void onSuccess(String result) {
        // The server's reply is dropped, so callers learn only that the call succeeded.
        callback.onSuccess(null);
    }
}
