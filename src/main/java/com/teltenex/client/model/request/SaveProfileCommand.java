/*
 * Posts the edited profile with the token: the same fields as RegisterCommand plus picList,
 * without role or city. The caller gets null on success.
 */
package com.teltenex.client.model.request;

import android.content.Context;

import com.teltenex.client.application.App;
import com.teltenex.client.model.api.ApiConstants;
import com.teltenex.client.model.api.BaseApiRequest;
import com.teltenex.client.model.api.response.ProfileInfo;
import com.teltenex.client.model.command.AbstractApiCommand;
import com.teltenex.client.model.command.ApiCallback;
import com.teltenex.client.model.command.ApiCommand;
import com.teltenex.client.network.ResponseCallback;

public class SaveProfileCommand extends AbstractApiCommand<String> implements ApiCommand {

    public SaveProfileCommand(Context context, ProfileInfo profileInfo, ApiCallback callback) {
        super(context);
        this.callback = callback;
        BaseApiRequest request = new BaseApiRequest();
        request.setUrl(ApiConstants.SAVE_PROFILE + "?token=" + getToken());
        request.addParam("nickname", profileInfo.getNickname());
        request.addParam("sex", profileInfo.getSex());
        // Same "brith" key as in RegisterCommand.
        request.addParam("brith", profileInfo.getBirth());
        request.addParam("age", profileInfo.getAge());
        request.addParam("height", profileInfo.getHeight());
        request.addParam("weight", profileInfo.getWeight());
        request.addParam("headPic", profileInfo.getPhoto());
        // picList is passed with whatever type getPics returns; its encoding is left to the API
        // client.
        request.addParam("picList", profileInfo.getPics());
        // tag is always sent empty.
        request.addParam("tag", "");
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
