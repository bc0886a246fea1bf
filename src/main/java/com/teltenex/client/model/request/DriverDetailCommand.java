/*
 * Fetches one driver's details by uid with a GET and returns them parsed as a ChatOrder.
 */
package com.teltenex.client.model.request;

import android.content.Context;

import com.teltenex.client.application.App;
import com.teltenex.client.model.api.ApiConstants;
import com.teltenex.client.model.api.BaseApiRequest;
import com.teltenex.client.model.api.response.ChatOrder;
import com.teltenex.client.model.command.AbstractApiCommand;
import com.teltenex.client.model.command.ApiCallback;
import com.teltenex.client.model.command.ApiCommand;
import com.teltenex.client.network.ResponseCallback;
import com.teltenex.client.util.JsonUtils;

public class DriverDetailCommand extends AbstractApiCommand<String> implements ApiCommand {

    public DriverDetailCommand(Context context, String uid, ApiCallback callback) {
        super(context);
        this.callback = callback;
        BaseApiRequest request = new BaseApiRequest();
        request.setUrl(ApiConstants.DRIVER_DETAIL + "?token=" + getToken());
        // The token sits in the URL while targetUid is a param; execute joins both through
        // buildUrlWithParams().
        request.addParam("targetUid", uid);
        this.request = request;
    }

    @Override
    protected void execute(ResponseCallback<String> callback) {
        App.getComponents().getApiClient().requestUrl(request.buildUrlWithParams(), "get", callback);
    }

    @Override
    protected void onSuccess(String result) {
        // The whole body maps onto ChatOrder, and the caller gets whatever fromJson returns.
        ChatOrder order = JsonUtils.fromJson(result, ChatOrder.class);

        callback.onSuccess(order);
    }
}
