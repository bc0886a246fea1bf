package com.teltenex.client.model.request;

import android.content.Context;

import com.teltenex.client.application.App;
import com.teltenex.client.model.api.ApiConstants;
import com.teltenex.client.model.api.BaseApiRequest;
import com.teltenex.client.model.api.response.CarModel;
import com.teltenex.client.model.command.AbstractApiCommand;
import com.teltenex.client.model.command.ApiCallback;
import com.teltenex.client.model.command.ApiCommand;
import com.teltenex.client.network.ResponseCallback;
import com.teltenex.client.util.JsonUtils;

public class CarDetailCommand extends AbstractApiCommand<String> implements ApiCommand {

    public CarDetailCommand(Context context, int modelId, ApiCallback callback) {
        super(context);
        this.callback = callback;

        BaseApiRequest request = new BaseApiRequest();
        // modelId is written straight into the query string as "model"; no token is sent.
        request.setUrl(ApiConstants.CAR_DETAIL + "?model=" + modelId);
        this.request = request;
    }

    @Override
    protected void execute(ResponseCallback<String> callback) {
        // Uses getUrl() because modelId is already in the URL and no params were added.
        App.getComponents().getApiClient().requestUrl(request.getUrl(), "get", callback);
    }

    @Override
    protected void onSuccess(String result) {
        // The callback receives one CarModel parsed from the whole body.
        CarModel carModel = JsonUtils.fromJson(result, CarModel.class);
        callback.onSuccess(carModel);
    }
}
