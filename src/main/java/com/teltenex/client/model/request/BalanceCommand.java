/*
 * Fetches the account balance with a GET that carries the cached token, and gives it to the caller
 * as an int.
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
import com.teltenex.client.util.NumberUtil;

public class BalanceCommand extends AbstractApiCommand<String> implements ApiCommand {

    public BalanceCommand(Context context, ApiCallback callback) {
        super(context);
        this.callback = callback;
        BaseApiRequest baseApiRequest = new BaseApiRequest();
        // The token is read once, at construction, so a token cached later is not seen by this
        // instance.
        baseApiRequest.setUrl(ApiConstants.BALANCE_LOAD + "?token=" + getToken());
        this.request = baseApiRequest;
    }

    @Override
    protected void execute(ResponseCallback<String> callback) {
        App.getComponents().getApiClient().requestUrl(request.getUrl(), "get", callback);
    }

    @Override
    protected void onSuccess(String result) {
        // -1 is the fallback passed to the parser for a response it cannot read as a number.
        int balance = NumberUtil.parseIntOrDefault(result, -1);

        // The int is boxed to an Integer, since the raw callback takes any object.
        callback.onSuccess(balance);
    }
}
