/*
 * Fetches version data with a get request that carries the token in the query. onSuccess uses the
 * reply only to cache one avatar field from the JSON, and then signals completion with no value.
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
import com.teltenex.client.util.JsonUtils;
import com.teltenex.client.util.PreferenceUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 版本
 */
public class VersionTask extends AbstractApiCommand<String> implements ApiCommand {
    public VersionTask(Context context, ApiCallback callback) {
        super(context);
        this.callback = callback;
        BaseApiRequest request = new BaseApiRequest();
        request.setUrl(ApiConstants.VERSION + "?token=" + getToken());
        this.request = request;
    }

    @Override
    protected void execute(ResponseCallback<String> responseCallback) {
        // The request has no parameters, so buildUrlWithParams leaves the URL as set above, token
        // included.
        App.getComponents().getApiClient().requestUrl(request.buildUrlWithParams(), "get", responseCallback);
    }

    @Override
    protected void onSuccess(String result) {
        // A non-blank value is cached under service_im_avatar; a missing or blank value leaves any
        // earlier cached value in place.
        String serviceAvatar = JsonUtils.optJsonString(result, "pussyImg");
        if (StringUtils.isNotBlank(serviceAvatar)) {
            PreferenceUtil.putCache("service_im_avatar", serviceAvatar);
        }
        // The callback always receives null, so the version data itself never reaches callers.
        callback.onSuccess(null);
    }
}
