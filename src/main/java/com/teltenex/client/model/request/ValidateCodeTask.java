/*
 * Checks a verification code for a mobile number and hands the server's reply string to the
 * callback unchanged.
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

/**
 * 校验验证码
 */
public class ValidateCodeTask extends AbstractApiCommand<String> implements ApiCommand {
    public ValidateCodeTask(Context context,
                            String mobile,
                            String code,
                            ApiCallback callback) {
        super(context);
        this.callback = callback;
        BaseApiRequest request = new BaseApiRequest();
        // No token is added here; only mobile and code are sent.
        request.setUrl(ApiConstants.VALIDATE_CODE);
        request.addParam("mobile", mobile);
        request.addParam("code", code);
        this.request = request;
    }

    @Override
    protected void execute(ResponseCallback<String> responseCallback) {
        // buildUrlWithParams puts mobile and code into the URL query, and the call is made with
        // the post method and that URL, not through the client's post(request) form call.
        App.getComponents().getApiClient().requestUrl(request.buildUrlWithParams(), "post", responseCallback);
    }

    @Override
    protected void onSuccess(String result) {
        callback.onSuccess(result);
    }
}
