/*
 * Uploads one local file to the single-file endpoint and returns the server's reply string
 * unchanged. Unlike the other tasks here, the token is sent as a form parameter rather than in the
 * URL, and execute uses the client's upload method instead of post.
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

import java.io.File;

import org.apache.commons.lang3.StringUtils;

/**
 * 上传文件
 */
public class UploadFileTask extends AbstractApiCommand<String> implements ApiCommand {
    public UploadFileTask(Context context,
                          String filePath,
                          ApiCallback callback) {
        super(context);
        this.callback = callback;
        BaseApiRequest request = new BaseApiRequest();
        request.setUrl(ApiConstants.UPLOAD_SINGLE);
        // The path is only wrapped in a File here; nothing checks that it exists before the upload
        // runs.
        request.addParam("file", new File(filePath));

        String token = getToken();
        // A blank token is left out, so in that case only the file part is sent.
        if (StringUtils.isNotBlank(token)) {
            request.addParam("token", token);
        }

        this.request = request;
    }

    @Override
    protected void execute(ResponseCallback<String> responseCallback) {
        App.getComponents().getApiClient().upload(request, responseCallback);
    }

    @Override
    protected void onSuccess(String result) {
        callback.onSuccess(result);
    }
}
