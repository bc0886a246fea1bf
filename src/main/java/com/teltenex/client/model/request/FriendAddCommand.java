/*
 * Adds a friend by uid with a PUT that has the token in the URL, and passes the raw response
 * string on.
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

public class FriendAddCommand extends AbstractApiCommand<String> implements ApiCommand {
    public FriendAddCommand(Context context, String uid, ApiCallback callback) {
        super(context);
        this.callback = callback;
        BaseApiRequest request = new BaseApiRequest();
        request.setUrl(ApiConstants.FRIEND_ADD + "?token=" + getToken());
        request.addParam("uid", uid);
        this.request = request;
    }

    @Override
    protected void execute(ResponseCallback<String> callback) {
        // requestWithMethod takes the full request plus the HTTP verb, here "put".
        App.getComponents().getApiClient().requestWithMethod(request, "put", callback);
    }

    @Override
    protected void onSuccess(String result) {
        callback.onSuccess(result);
    }
}
