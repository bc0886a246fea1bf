/*
 * Posts a parameter map built by the caller to change an order's status; the caller gets null on
 * success.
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

import java.util.HashMap;

public class ChangeOrderStatusCommand extends AbstractApiCommand<String> implements ApiCommand {

    public ChangeOrderStatusCommand(Context context, HashMap<String, Object> paramMap,
                                    ApiCallback callback) {
        super(context);
        this.callback = callback;
        BaseApiRequest request = new BaseApiRequest();
        request.setUrl(ApiConstants.CHANGE_ORDER_STATUS + "?token=" + getToken());
        // The caller's map becomes the request params; its keys and values are not checked here.
        request.setParams(paramMap);
        this.request = request;
    }

    @Override
    protected void execute(ResponseCallback<String> callback) {
        App.getComponents().getApiClient().post(request, callback);
    }

    @Override
    protected void onSuccess(String result) {
        // The response body is discarded.
        callback.onSuccess(null);
    }
}
