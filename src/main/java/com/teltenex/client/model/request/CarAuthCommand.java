/*
 * Uploads a car photo with brand and model names. On success it sets carAuth to 1 and copies the
 * car and carPic values from the response into the cached member, then notifies the caller.
 */
package com.teltenex.client.model.request;

import android.content.Context;

import com.teltenex.client.application.App;
import com.teltenex.client.model.api.ApiConstants;
import com.teltenex.client.model.api.BaseApiRequest;
import com.teltenex.client.model.api.response.CarModel;
import com.teltenex.client.model.api.response.Member;
import com.teltenex.client.model.command.AbstractApiCommand;
import com.teltenex.client.model.command.ApiCallback;
import com.teltenex.client.model.command.ApiCommand;
import com.teltenex.client.network.ResponseCallback;
import com.teltenex.client.util.JsonUtils;

import java.io.File;

public class CarAuthCommand extends AbstractApiCommand<String> implements ApiCommand {
    public CarAuthCommand(Context context, String imgPath, CarModel carModel, ApiCallback callback) {
        super(context);
        this.callback = callback;
        BaseApiRequest request = new BaseApiRequest();
        request.setUrl(ApiConstants.CAR_AUTH + "?token=" + getToken());
        // imgPath is wrapped in a File at construction; it must point at the picture to send.
        request.addParam("file", new File(imgPath));
        // carModel must be non-null; only its brand and model names are sent.
        request.addParam("brand", carModel.getBrandName());
        request.addParam("model", carModel.getModelName());
        this.request = request;
    }

    @Override
    protected void execute(ResponseCallback<String> callback) {
        // upload() gets the whole request object, params and file included, unlike the GET
        // commands that pass only a URL string.
        App.getComponents().getApiClient().upload(request, callback);
    }

    @Override
    protected void onSuccess(String result) {
        // As UserAuthTask does: the member now waits for review, with the car and picture answered.
        Member member = App.getComponents().getUserManager().getMember();
        // With no cached member the update is skipped, but the caller is still told of success.
        if (member != null) {
            member.setCarAuth(1);
            member.setCar(JsonUtils.optJsonString(result, "car"));
            member.setCarPic(JsonUtils.optJsonString(result, "carPic"));
            App.getComponents().getUserManager().save(member);
        }
        // The raw response string is passed on unchanged.
        callback.onSuccess(result);
    }
}
