/*
 * Loads the car models of one brand with a GET and returns them as a List<CarModel>.
 */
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

import java.util.List;

public class CarModelListCommand extends AbstractApiCommand<String> implements ApiCommand {

    public CarModelListCommand(Context context, int brandId, ApiCallback callback) {
        super(context);
        this.callback = callback;
        BaseApiRequest request = new BaseApiRequest();
        request.setUrl(ApiConstants.CAR_MODEL);
        // brandId is added as a param, not to the URL, and execute builds the URL with
        // buildUrlWithParams() rather than getUrl().
        request.addParam("brandId", brandId);
        this.request = request;
    }

    @Override
    protected void execute(ResponseCallback<String> callback) {
        App.getComponents().getApiClient().requestUrl(request.buildUrlWithParams(), "get", callback);
    }

    @Override
    protected void onSuccess(String result) {
        // The TypeToken keeps the CarModel element type that erasure would drop.
        List<CarModel> carList =
                JsonUtils.fromJson(result, new com.google.gson.reflect.TypeToken<List<CarModel>>() {}.getType());

        callback.onSuccess(carList);
    }
}
