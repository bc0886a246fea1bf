/*
 * Logs in by posting mobile, password and role 0 with no token, then parses the reply. The
 * userDetail field becomes the Member passed to the caller. Female and Male entries under pullMap
 * fill the shared DriverCache singleton with driver lists and their pull timestamps. A JSON parse
 * failure is reported as error -1001 instead of success.
 */
package com.teltenex.client.model.request;

import android.content.Context;

import com.teltenex.client.application.App;
import com.teltenex.client.model.api.ApiConstants;
import com.teltenex.client.model.api.BaseApiRequest;
import com.teltenex.client.model.api.response.DriverInfo;
import com.teltenex.client.model.api.response.Member;
import com.teltenex.client.model.command.AbstractApiCommand;
import com.teltenex.client.model.command.ApiCallback;
import com.teltenex.client.model.command.ApiCommand;
import com.teltenex.client.network.ResponseCallback;
import com.teltenex.client.other.DriverCache;
import com.teltenex.client.util.JsonUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginCommand extends AbstractApiCommand<String> implements ApiCommand {

    public LoginCommand(Context context, String mobile, String pwd, ApiCallback callback) {
        super(context);
        this.callback = callback;

        BaseApiRequest request = new BaseApiRequest();
        request.setUrl(ApiConstants.LOGIN);
        request.addParam("mobile", mobile);
        request.addParam("password", pwd);
        // role 0 is also sent by RegisterCommand and SmsCodeCommand.
        request.addParam("role", 0);
        this.request = request;
    }

    @Override
    protected void execute(ResponseCallback<String> callback) {
        App.getComponents().getApiClient().post(request, callback);
    }

    @Override
    protected void onSuccess(String result) {
        // Stays null for a blank response, which skips parsing, so the caller then receives null.
        Member user = null;

        if (StringUtils.isNotBlank(result)) {
            try {
                // Only this constructor can throw JSONException; the opt* calls below give "",
                // null or defaults for missing keys.
                JSONObject json = new JSONObject(result);

                user = JsonUtils.fromJson(json.optString("userDetail"), Member.class);

                // pullMap is optional; without it the driver cache is left as it was.
                JSONObject pullMap = json.optJSONObject("pullMap");
                if (pullMap != null) {
                    /* 女生数据 */
                    JSONObject female = pullMap.optJSONObject("Female");
                    // Female and Male are handled on their own, so a reply with only one updates
                    // only that half of the cache.
                    if (female != null) {
                        // A missing pullTime becomes 0.
                        long womanTimestamp = female.optLong("pullTime", 0);
                        List<DriverInfo> women = JsonUtils.fromJson(female.optString("sheepDetail"),
                                new com.google.gson.reflect.TypeToken<List<DriverInfo>>() {}.getType());

                        DriverCache.getInstance().setWomanTimestamp(womanTimestamp);
                        DriverCache.getInstance().setWomanDrivers(women);
                    }

                    /* 男生数据 */
                    JSONObject male = pullMap.optJSONObject("Male");
                    if (male != null) {
                        long manTimestamp = male.optLong("pullTime", 0);
                        List<DriverInfo> men = JsonUtils.fromJson(male.optString("sheepDetail"),
                                new com.google.gson.reflect.TypeToken<List<DriverInfo>>() {}.getType());

                        DriverCache.getInstance().setManTimestamp(manTimestamp);
                        DriverCache.getInstance().setManDrivers(men);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // The caller gets -1001 with the parser's message, and the return keeps onSuccess
                // from also firing.
                onError(-1001, e.getMessage());
                return;
            }
        }

        // Reached for a blank result too, with user still null.
        callback.onSuccess(user);
    }
}
