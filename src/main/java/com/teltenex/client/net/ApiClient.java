/*
 * Sends HTTP requests asynchronously through one OkHttp client per instance, built by
 * HttpClientFactory with its fixed timeouts. Every public method builds a Request and enqueues it,
 * then returns at once, so outcomes reach the caller only through the supplied Callback.
 * postMultipart hands its body to enqueueRequest, and get rebuilds the URL and then delegates to
 * sendRequest. Those two paths tag each request with the callback's toString() text, while
 * postJson sets no tag.
 */
package com.teltenex.client.net;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.File;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ApiClient {
    public static final MediaType JSON_MEDIA_TYPE
            = MediaType.parse("application/json; charset=utf-8");

    /**
     * Created once in the constructor and shared by every call this instance makes.
     */
    private OkHttpClient httpClient;

    public ApiClient() {
        super();
        httpClient = HttpClientFactory.create();
    }

    public void postJson(String url, String postBody, Callback callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, postBody);
        Request request = new Request.Builder().url(url).post(requestBody).build();
        httpClient.newCall(request).enqueue(callback);
    }

    public void postMultipart(String url, Map<String, Object> multiPartParams, Callback callback) {
        MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        if (multiPartParams != null && multiPartParams.size() > 0) {
            for (Map.Entry<String, Object> entry : multiPartParams.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                // File values become file parts named after the file, with an octet-stream type;
                // OkHttp reads the file when the body is written, not here.
                if (value instanceof File) {
                    File file = (File) value;
                    RequestBody body = RequestBody.create(
                            MediaType.parse("application/octet-stream"),
                            file);
                    requestBodyBuilder.addFormDataPart(key, file.getName(), body);
                } else {
                    // Other values are sent as text: null becomes an empty string and anything
                    // else its String.valueOf form, so Integer 5 becomes "5".
                    String valueText = value == null ? "" : String.valueOf(value);
                    requestBodyBuilder.addFormDataPart(key, valueText);
                }
            }
        }
        RequestBody multiPartRequestBody = requestBodyBuilder.build();
        enqueueRequest(url, multiPartRequestBody, callback);
    }

    private void enqueueRequest(String url, RequestBody requestBody, Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .tag(callback == null ? null : callback.toString())
                .build();
        httpClient.newCall(request).enqueue(callback);
    }

    /**
     * The method name is matched case-insensitively. The body is ignored for get, and post and put
     * need a non-null body because OkHttp rejects them without one. An unmatched name adds no
     * method, which leaves the builder's default of GET.
     */
    public void sendRequest(String url, String method, RequestBody requestBody, Callback callback) {
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .tag(callback == null ? null : callback.toString());
        if (StringUtils.equalsIgnoreCase(method, "post")) {
            requestBuilder.post(requestBody);
        } else if (StringUtils.equalsIgnoreCase(method, "get")) {
            requestBuilder.get();
        } else if (StringUtils.equalsIgnoreCase(method, "put")) {
            requestBuilder.put(requestBody);
        } else if (StringUtils.equalsIgnoreCase(method, "delete")) {
            requestBuilder.delete(requestBody);
        }
        Request request = requestBuilder.build();
        httpClient.newCall(request).enqueue(callback);
    }

    /**
     * GET with the params appended to the URL's query string.
     */
    public void get(String url, Map<String, Object> params, Callback callback) {
        // Keeps any query already in the URL and appends each param after it, encoding as needed.
        // A null value is sent as the text "null", and params {page: 2} add page=2.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        sendRequest(urlBuilder.build().toString(), "get", null, callback);
    }
}
