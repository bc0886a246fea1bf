/*
 * Registers a new account. The phone goes in the URL; the profile fields, role 0 and the current
 * city, when known, are posted; the caller gets null on success.
 */
package com.teltenex.client.model.request;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.teltenex.client.application.App;
import com.teltenex.client.model.api.ApiConstants;
import com.teltenex.client.model.api.BaseApiRequest;
import com.teltenex.client.model.api.response.ProfileInfo;
import com.teltenex.client.model.command.AbstractApiCommand;
import com.teltenex.client.model.command.ApiCallback;
import com.teltenex.client.model.command.ApiCommand;
import com.teltenex.client.network.ResponseCallback;

public class RegisterCommand extends AbstractApiCommand<String> implements ApiCommand {

    public RegisterCommand(Context context, ProfileInfo profileInfo, ApiCallback callback) {
        super(context);
        this.callback = callback;
        BaseApiRequest request = new BaseApiRequest();
        // The mobile number goes in the query instead of a token.
        request.setUrl(ApiConstants.REGISTER + "?mobile=" + profileInfo.getPhone());
        request.addParam("nickname", profileInfo.getNickname());
        request.addParam("sex", profileInfo.getSex());
        // The key is spelled "brith", as in SaveProfileCommand; changing it changes the field name
        // the server receives.
        request.addParam("brith", profileInfo.getBirth());
        request.addParam("age", profileInfo.getAge());
        request.addParam("height", profileInfo.getHeight());
        request.addParam("weight", profileInfo.getWeight());
        request.addParam("headPic", profileInfo.getPhoto());
        // tag is always sent as an empty string.
        request.addParam("tag", "");
        request.addParam("role", 0);

        // The location is read once, at construction; when App has none, registCity is left out
        // entirely rather than sent empty.
        AMapLocation location = App.getInstance().getLocation();
        if (location != null) {
            request.addParam("registCity", location.getCity());
        }

        this.request = request;
    }

    @Override
    protected void execute(ResponseCallback<String> callback) {
        App.getComponents().getApiClient().post(request, callback);
    }

    @Override
    protected void onSuccess(String result) {
        // The response body is ignored.
        callback.onSuccess(null);
    }

}
