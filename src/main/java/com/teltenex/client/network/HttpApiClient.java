/*
 * Implements the app's request interface on top of the lower-level net client: each method builds
 * a request body and hands a new HttpCallback to that client. HttpCallback reads the JSON reply,
 * taking status, message, the optional serverTime and datas. A status of 1000 counts as success,
 * and the datas text is passed on. Every outcome reaches the caller's callback on the main thread
 * through MainThreadCallback. Error codes are -1000 for transport failure, -1001 for invalid JSON,
 * the HTTP code for a non-2xx reply, and otherwise the reply's own status.
 */
package com.teltenex.client.network;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.teltenex.client.application.App;
import com.teltenex.client.util.JsonUtils;
import com.teltenex.client.util.LogUtil;
import com.teltenex.client.model.api.BaseApiRequest;
import com.teltenex.client.model.api.BaseApiResponse;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpApiClient implements ApiClient {

    private com.teltenex.client.net.ApiClient httpClient;

    /**
     * 网络请求回调
     */
    private class HttpCallback implements Callback {

        /**
         * postWithMediaType, postForm and requestUrl pass null here; the other methods pass their
         * request.
         */
        protected BaseApiRequest request;
        /**
         * Held as a raw type, so the callback receives the datas text as a String whatever T the
         * caller declared.
         */
        protected ResponseCallback callback;

        public HttpCallback(ResponseCallback callback, BaseApiRequest request){
            this.callback = callback;
            this.request = request;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // OkHttp reports connection or I/O failures here; they reach the caller as code -1000
            // with the exception message.
            onError(-1000, e.getMessage());
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {

            // Only 2xx replies are parsed; any other reply closes the body and reports the HTTP
            // status code and reason phrase.
            if(response.isSuccessful()){
                String responseData = response.body().string();
                LogUtil.logInfo("NetClient","response: " + responseData);
                try{
                    //let's parse response json string
                    BaseApiResponse resp = new BaseApiResponse();
                    // For example, {"status":1000,"datas":{"id":1}} succeeds and delivers the text
                    // {"id":1}. A missing status reads as 0 and is reported as an error with the
                    // reply's message.
                    JSONObject json = new JSONObject(responseData);
                    resp.setCode(json.optInt("status"));
                    resp.setMessage(json.optString("message"));
                    // The field is optional: only a positive value replaces App.serverTime, so a
                    // reply without it keeps the last time seen.
                    long serverTime = json.optLong("serverTime",0);
                    if(serverTime > 0){
                        App.serverTime = serverTime;
                    }
                    resp.setSuccess(resp.getCode() == 1000);
                    if(resp.isSuccess()){
                        // optString yields "" when datas is absent, so a success with no data
                        // delivers an empty string.
                        String data = json.optString("datas");
                        MainThreadCallback<String> mainCallback = new MainThreadCallback<>(callback);
                        mainCallback.onSuccess(data);
                    }else{
                        onError(resp.getCode(), resp.getMessage());
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    // -1001 marks a 2xx body that is not valid JSON.
                    onError(-1001, e.getMessage());
                }finally {
                    // Runs after success, after a status error and after a JSON error alike, so
                    // the body is closed on every 2xx path.
                    response.body().close();
                }

            }else{
                response.body().close();
                onError(response.code(), response.message());
            }

        }

        /**
         * Every failure path ends here, so error callbacks run on the main thread just as success
         * callbacks do.
         */
        protected void onError(int code, String message){
            MainThreadCallback<String> mainCallback = new MainThreadCallback<>(callback);
            mainCallback.onError(code, message);
        }
    }

    public HttpApiClient(){
        httpClient = new com.teltenex.client.net.ApiClient();
    }

    @Override
    public <T> void postWithMediaType(BaseApiRequest req,
                                      String contentType, ResponseCallback<T> callback) {
        // The params are sent as JSON text under the caller's content type, not encoded as a form.
        String json = JsonUtils.toJson(req.getParams());
        RequestBody body = RequestBody.create(MediaType.parse(contentType), json);
        httpClient.sendRequest(req.getUrl(),
                "post", body, new HttpCallback(callback, null));
    }

    @Override
    public <T> void postForm(String url, String formStr, ResponseCallback<T> callback) {
        // formStr is sent unchanged, so the caller must already have encoded it as URL-encoded
        // key=value pairs.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), formStr);

        httpClient.sendRequest(url, "post", requestBody, new HttpCallback(callback, null));
    }

    @Override
    public <T> void post(BaseApiRequest req, ResponseCallback<T> callback) {
        String json = JsonUtils.toJson(req.getParams());
        httpClient.postJson(req.getUrl(), json,
                new HttpCallback(callback, req));
    }

    @Override
    public <T> void get(BaseApiRequest req, ResponseCallback<T> callback) {
        // Logs the whole request as JSON, then passes the params to the underlying get instead of
        // sending them as a body.
        LogUtil.logInfo("NetClient"," request: " + JsonUtils.toJson(req));
        httpClient.get(req.getUrl(), req.getParams(), new HttpCallback(callback, req));
    }

    @Override
    public <T> void requestUrl(String url, String method, ResponseCallback<T> callback) {
        // okhttp needs a body for POST and PUT, so an empty one goes along; GET ignores it.
        httpClient.sendRequest(url, method, RequestBody.create(null, new byte[0]),
                new HttpCallback(callback, null));
    }

    @Override
    public <T> void requestWithMethod(BaseApiRequest req, String method, ResponseCallback<T> callback) {
        // Uses the net client's JSON media type, so this matches post except that the caller
        // chooses the HTTP method.
        RequestBody body = RequestBody.create(com.teltenex.client.net.ApiClient.JSON_MEDIA_TYPE,
                JsonUtils.toJson(req.getParams()));
        httpClient.sendRequest(req.getUrl(), method, body, new HttpCallback(callback, req));
    }

    @Override
    public <T> void upload(BaseApiRequest req, ResponseCallback<T> callback) {
        httpClient.postMultipart(req.getUrl(), req.getParams(), new HttpCallback(callback, req));
    }
}
