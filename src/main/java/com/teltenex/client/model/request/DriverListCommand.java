/*
 * Posts the user's position, normalized city code and a sex filter to list nearby drivers. It then
 * unwraps the sheepList field of the response into a List<DriverInfo> for the caller.
 */
package com.teltenex.client.model.request;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.teltenex.client.application.App;
import com.teltenex.client.model.api.ApiConstants;
import com.teltenex.client.model.api.BaseApiRequest;
import com.teltenex.client.model.api.response.DriverInfo;
import com.teltenex.client.model.api.response.Member;
import com.teltenex.client.model.command.AbstractApiCommand;
import com.teltenex.client.model.command.ApiCallback;
import com.teltenex.client.model.command.ApiCommand;
import com.teltenex.client.network.ResponseCallback;
import com.teltenex.client.util.JsonUtils;
import com.teltenex.client.util.LocationUtil;

import java.util.List;

public class DriverListCommand extends AbstractApiCommand<String> implements ApiCommand {
    public DriverListCommand(Context context, Member member, AMapLocation location, int sex,
                             ApiCallback callback) {
        super(context);
        this.callback = callback;
        BaseApiRequest request = new BaseApiRequest();
        // The token comes from the member argument, not from the preference cache, so member must
        // be non-null.
        request.setUrl(ApiConstants.DRIVER_LIST + "?token=" + member.getToken());
        // location must be non-null; latitude and longitude are sent as doubles.
        request.addParam("latitude", location.getLatitude());
        request.addParam("longitude", location.getLongitude());
        // The AMap city code goes through LocationUtil.normalizeCityCode before it is sent.
        request.addParam("city", LocationUtil.normalizeCityCode(location.getCityCode()));
        request.addParam("sex", sex);
        this.request = request;
    }

    @Override
    protected void execute(ResponseCallback<String> callback) {
        App.getComponents().getApiClient().post(request, callback);
    }

    @Override
    protected void onSuccess(String result) {
        // The list sits under sheepList, so it is read out as a string first and parsed in a
        // second step.
        String sheepList = JsonUtils.optJsonString(result, "sheepList");
        List<DriverInfo> drivers = JsonUtils.fromJson(sheepList,
                new com.google.gson.reflect.TypeToken<List<DriverInfo>>() {}.getType());

        callback.onSuccess(drivers);
    }
}
