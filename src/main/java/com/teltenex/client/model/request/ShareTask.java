/*
 * Asks the server for share parameters for a target user and turns them into a share page address.
 * The constructor posts targetUid with the token in the query. onSuccess parses the JSON reply and
 * formats the page address on BASE_URL, passing that to the callback instead of the raw reply.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取分享链接
 */
public class ShareTask extends AbstractApiCommand<String> implements ApiCommand {
    public ShareTask(Context context,
                     String targetUid,
                     ApiCallback callback) {
        super(context);
        this.callback = callback;
        BaseApiRequest request = new BaseApiRequest();
        request.setUrl(ApiConstants.SHARE + "?token=" + getToken());
        request.addParam("targetUid", targetUid);
        this.request = request;
    }

    @Override
    protected void execute(ResponseCallback<String> responseCallback) {
        App.getComponents().getApiClient().post(request, responseCallback);
    }

    @Override
    protected void onSuccess(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optString gives an empty string for a missing key, so missing fields still produce
            // an address, just with empty values.
            String targetUid = jsonObject.optString("targetUid");
            String uid = jsonObject.optString("uid");
            String timestamp = jsonObject.optString("timestamp");
            String enc = jsonObject.optString("enc");
            // Values are inserted without URL encoding; for targetUid 7, timestamp 100, uid 3 and
            // enc abc the result is BASE_URL followed by
            // /views/share/index.html?targetUid=7&timestamp=100&uid=3&enc=abc.
            String shareUrl = String.format("%s/views/share/index.html?targetUid=%s&timestamp=%s&uid=%s&enc=%s",
                    ApiConstants.BASE_URL, targetUid, timestamp, uid, enc);
            callback.onSuccess(shareUrl);
        } catch (JSONException e) {
            // If the reply is not a JSON object, the raw reply goes to onSuccess instead, so
            // callers cannot tell a failed parse from a built address.
            e.printStackTrace();
            callback.onSuccess(result);
        }
    }
}
