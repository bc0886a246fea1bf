package com.teltenex.client.network;

import com.teltenex.client.model.api.BaseApiRequest;

/**
 * 发送请求的接口
 */
public interface ApiClient {
    /**
     * 自定义ContentType
     */
    <T> void postWithMediaType(BaseApiRequest req, String contentType,
                                        ResponseCallback<T> callback);

    /**
     * 表单提交
     */
    <T> void postForm(String url, String formStr, ResponseCallback<T> callback);

    /**
     * 发送post请求
     */
    <T> void post(BaseApiRequest req, ResponseCallback<T> callback);

    /**
     * 发送get请求
     * @param req 请求参数
     * @param callback 回调处理
     */
    <T> void get(final BaseApiRequest req, final ResponseCallback<T> callback);

    /**
     * Sends to url as it is with the given method ("get", "post", "put" or "delete"), no params
     */
    <T> void requestUrl(String url, String method, ResponseCallback<T> callback);

    /**
     * Sends the params as a JSON body with the given method
     */
    <T> void requestWithMethod(BaseApiRequest req, String method, ResponseCallback<T> callback);

    /**
     * multipart上传：File参数作为文件部分，其余作为文本
     */
    <T> void upload(BaseApiRequest req, ResponseCallback<T> callback);


}
