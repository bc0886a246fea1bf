/*
 * Removes one friend with a DELETE request and passes the raw response string on.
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

public class FriendRemoveCommand extends AbstractApiCommand<String> implements ApiCommand {
    public FriendRemoveCommand(Context context, String oid, ApiCallback callback) {
        super(context);
        this.callback = callback;
        BaseApiRequest request = new BaseApiRequest();
        request.setUrl(ApiConstants.FRIEND_REMOVE + "?token=" + getToken());
        // The oids param carries an array, so the single id goes as a one-element array, e.g.
        // {"42"} for "42".
        request.addParam("oids", new String[] {oid});
        this.request = request;
    }

    @Override
    protected void execute(ResponseCallback<String> callback) {
        // The verb "delete" selects the HTTP method in requestWithMethod.
        App.getComponents().getApiClient().requestWithMethod(request, "delete", callback);
    }

    @Override
    protected void onSuccess(String result) {
        callback.onSuccess(result);
    }
}
