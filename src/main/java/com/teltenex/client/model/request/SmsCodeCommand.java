/*
 * Requests an SMS code for a mobile number from the register or change-password endpoint, chosen
 * by type, and passes the raw response on.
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

public class SmsCodeCommand extends AbstractApiCommand<String> implements ApiCommand {

    public SmsCodeCommand(Context context, String mobile, String type, ApiCallback callback) {
        super(context);
        this.callback = callback;
        BaseApiRequest request = new BaseApiRequest();
        // Only the exact string "Register" selects REGISTER_SMS; StringUtils.equals is
        // case-sensitive and null-safe, so null or "register" selects CHANGE_PASSWORD_SMS.
        request.setUrl(
                StringUtils.equals("Register", type) ? ApiConstants.REGISTER_SMS
                        : ApiConstants.CHANGE_PASSWORD_SMS);
        request.addParam("mobile", mobile);
        // role 0, as in the login and register requests.
        request.addParam("role", 0);
        this.request = request;
    }

    @Override
    protected void execute(ResponseCallback<String> callback) {
        App.getComponents().getApiClient().post(request, callback);
    }

    @Override
    protected void onSuccess(String result) {
        // The raw response string is handed to the caller unchanged.
        callback.onSuccess(result);
    }
}
