/*
 * Loads the user's chats and friends with a POST carrying the token. The reply's friend object is
 * split into two List<ChatOrder> lists, which are wrapped in a ContactsInfo for the caller. A
 * missing friend object or unparsable body is reported as error -1001.
 */
package com.teltenex.client.model.request;

import android.content.Context;

import com.teltenex.client.application.App;
import com.teltenex.client.model.api.ApiConstants;
import com.teltenex.client.model.api.BaseApiRequest;
import com.teltenex.client.model.api.response.ChatOrder;
import com.teltenex.client.model.command.AbstractApiCommand;
import com.teltenex.client.model.command.ApiCallback;
import com.teltenex.client.model.command.ApiCommand;
import com.teltenex.client.model.entity.ContactsInfo;
import com.teltenex.client.network.ResponseCallback;
import com.teltenex.client.util.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDetailCommand extends AbstractApiCommand<String> implements ApiCommand {

    public MyDetailCommand(Context context, ApiCallback callback) {
        super(context);
        this.callback = callback;
        BaseApiRequest request = new BaseApiRequest();
        request.setUrl(ApiConstants.MY_DETAIL + "?token=" + getToken());
        this.request = request;
    }

    @Override
    protected void execute(ResponseCallback<String> callback) {
        // requestUrl with "post" and no params sends only the token in the URL.
        App.getComponents().getApiClient().requestUrl(request.buildUrlWithParams(), "post", callback);
    }

    @Override
    protected void onSuccess(String result) {
        JSONObject json = null;
        try {
            json = new JSONObject(result);
            // getJSONObject, unlike optJSONObject, throws when "friend" is missing or not an
            // object, which lands in the catch.
            json = json.getJSONObject("friend");

            // Each list is read as a string field and parsed on its own; optString gives "" for a
            // missing key.
            List<ChatOrder> chats = JsonUtils.fromJson(json.optString("chats"),
                    new com.google.gson.reflect.TypeToken<List<ChatOrder>>() {}.getType());

            List<ChatOrder> friends = JsonUtils.fromJson(json.optString("friends"),
                    new com.google.gson.reflect.TypeToken<List<ChatOrder>>() {}.getType());

            ContactsInfo info = new ContactsInfo(chats, friends);

            // Success is reported only after "friend" was found; a JSONException skips it and goes
            // to onError.
            callback.onSuccess(info);
        } catch (JSONException e) {
            e.printStackTrace();
            onError(-1001, e.getMessage());
        }
    }
}
