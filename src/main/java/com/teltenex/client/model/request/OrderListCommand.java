/*
 * Posts the token to list the user's orders and returns a List<OrderInfo> parsed from the whole
 * response.
 */
package com.teltenex.client.model.request;

import android.content.Context;

import com.teltenex.client.application.App;
import com.teltenex.client.model.api.ApiConstants;
import com.teltenex.client.model.api.BaseApiRequest;
import com.teltenex.client.model.api.response.OrderInfo;
import com.teltenex.client.model.command.AbstractApiCommand;
import com.teltenex.client.model.command.ApiCallback;
import com.teltenex.client.model.command.ApiCommand;
import com.teltenex.client.network.ResponseCallback;
import com.teltenex.client.util.JsonUtils;

import java.util.List;

public class OrderListCommand extends AbstractApiCommand<String> implements ApiCommand {

    public OrderListCommand(Context context, ApiCallback callback) {
        super(context);
        this.callback = callback;
        BaseApiRequest request = new BaseApiRequest();
        // The token is the only value sent.
        request.setUrl(ApiConstants.ORDER_LIST + "?token=" + getToken());
        this.request = request;
    }

    @Override
    protected void execute(ResponseCallback<String> callback) {
        App.getComponents().getApiClient().post(request, callback);
    }

    @Override
    protected void onSuccess(String result) {
        // The TypeToken keeps the OrderInfo element type at runtime for Gson.
        List<OrderInfo> orders =
                JsonUtils.fromJson(result, new com.google.gson.reflect.TypeToken<List<OrderInfo>>() {}.getType());

        callback.onSuccess(orders);
    }
}
