/*
 * Starts a payment of the given amount at one of two pay endpoints, chosen by payType, and passes
 * the raw response string to the caller.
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

public class PayCommand extends AbstractApiCommand<String> implements ApiCommand {

    private int payType;
    private int amount;

    public PayCommand(Context context, int amount, int payType, ApiCallback callback) {
        super(context);
        this.callback = callback;
        this.payType = payType;
        this.amount = amount;
        BaseApiRequest request = new BaseApiRequest();
        // payType 1 selects PAY_ALIPAY; any other value selects PAY_WECHAT, so 2 and 0 both go to
        // WeChat.
        request.setUrl((payType == 1 ? ApiConstants.PAY_ALIPAY : ApiConstants.PAY_WECHAT)
                       + "?token=" + getToken());
        // amount is sent as the int given.
        request.addParam("amount", amount);
        this.request = request;
    }

    @Override
    protected void execute(ResponseCallback<String> callback) {
        App.getComponents().getApiClient().post(request, callback);
    }

    @Override
    protected void onSuccess(String result) {
        // The response is passed on unparsed for the caller to use.
        callback.onSuccess(result);
    }

}
