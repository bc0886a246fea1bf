/*
 * Loads the car brand list with a GET that carries no token, and hands the caller a List<CarBrand>
 * parsed from the whole response body.
 */
package com.teltenex.client.model.request;

import android.content.Context;

import com.teltenex.client.application.App;
import com.teltenex.client.model.api.ApiConstants;
import com.teltenex.client.model.api.BaseApiRequest;
import com.teltenex.client.model.api.response.CarBrand;
import com.teltenex.client.model.command.AbstractApiCommand;
import com.teltenex.client.model.command.ApiCallback;
import com.teltenex.client.model.command.ApiCommand;
import com.teltenex.client.network.ResponseCallback;
import com.teltenex.client.util.JsonUtils;

import java.util.List;

public class CarBrandListCommand extends AbstractApiCommand<String> implements ApiCommand {

    public CarBrandListCommand(Context context, ApiCallback callback) {
        super(context);
        this.callback = callback;
        BaseApiRequest request = new BaseApiRequest();
        // No token or params are added, so the built URL is just the endpoint.
        request.setUrl(ApiConstants.CAR_BRAND);
        this.request = request;
    }

    @Override
    protected void execute(ResponseCallback<String> callback) {
        // Passes buildUrlWithParams() as the URL, unlike the commands that pass getUrl().
        App.getComponents().getApiClient().requestUrl(request.buildUrlWithParams(), "get", callback);
    }

    @Override
    protected void onSuccess(String result) {
        // The anonymous TypeToken subclass keeps the List<CarBrand> element type at runtime, which
        // a plain List.class would lose to erasure.
        List<CarBrand> brandList =
                JsonUtils.fromJson(result, new com.google.gson.reflect.TypeToken<List<CarBrand>>() {}.getType());

        callback.onSuccess(brandList);
    }
}
