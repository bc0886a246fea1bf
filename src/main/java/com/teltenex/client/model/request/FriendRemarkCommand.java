/*
 * Sets a remark name for a friend with a PUT, and gives the caller the string under the response's
 * "video" key.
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

public class FriendRemarkCommand extends AbstractApiCommand<String> implements ApiCommand {
    public FriendRemarkCommand(Context context, String uid, String remarkName, ApiCallback callback) {
        super(context);
        this.callback = callback;
        BaseApiRequest request = new BaseApiRequest();
        request.setUrl(ApiConstants.FRIEND_REMARK + "?token=" + getToken());
        request.addParam("uid", uid);
        // remarkName is sent as given; null or empty values are not filtered here.
        request.addParam("remarkName", remarkName);
        this.request = request;
    }

    @Override
    protected void execute(ResponseCallback<String> callback) {
        App.getComponents().getApiClient().requestWithMethod(request, "put", callback);
    }

    @Override
    protected void onSuccess(String response) {
        // Only the "video" field is read; the rest of the response is dropped.
        callback.onSuccess(JsonUtils.optJsonString(response, "video"));
    }
}
