/*
 * Uploads a verification video and image together. The server's reply is cached locally on the
 * current member before it is passed to the caller. The token goes in the URL query, and the two
 * files go through the client's upload method.
 */
package com.teltenex.client.model.request;

import android.content.Context;

import com.teltenex.client.application.App;
import com.teltenex.client.model.api.ApiConstants;
import com.teltenex.client.model.api.BaseApiRequest;
import com.teltenex.client.model.api.response.Member;
import com.teltenex.client.model.command.AbstractApiCommand;
import com.teltenex.client.model.command.ApiCallback;
import com.teltenex.client.model.command.ApiCommand;
import com.teltenex.client.network.ResponseCallback;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

/**
 * 用户与视频认证
 */
public class UserAuthTask extends AbstractApiCommand<String> implements ApiCommand {
    public UserAuthTask(Context context,
                        String videoPath,
                        String imgPath,
                        ApiCallback callback) {
        super(context);
        this.callback = callback;
        BaseApiRequest request = new BaseApiRequest();
        request.setUrl(ApiConstants.USER_AUTH + "?token=" + getToken());
        // Both paths are wrapped without any checks, and the parameter names video and img are the
        // part names of the upload.
        request.addParam("video", new File(videoPath));
        request.addParam("img", new File(imgPath));
        this.request = request;
    }

    @Override
    protected void execute(ResponseCallback<String> responseCallback) {
        App.getComponents().getApiClient().upload(request, responseCallback);
    }

    @Override
    protected void onSuccess(String result) {
        // A reply counts as the stored video address only if it is non-blank and contains "http".
        // Any other reply skips the local update but still reaches the callback.
        if (StringUtils.isNotBlank(result) && StringUtils.contains(result, "http")) {
            Member member = App.getComponents().getUserManager().getMember();
            if (member != null) {
                // The cached member gets auth set to 1 and the reply as video path, and is then
                // saved back so later reads see the change. With no cached member nothing is
                // saved.
                member.setAuth(1);
                member.setVideoPath(result);
                App.getComponents().getUserManager().save(member);
            }
        }
        callback.onSuccess(result);
    }
}
