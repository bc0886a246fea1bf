package com.teltenex.client.network;

import c.aa;
import c.ab;
import c.e;
import c.f;
import c.p;

import com.teltenex.client.application.App;
import com.teltenex.client.network.http.HttpHelper;
import com.teltenex.client.util.JsonUtils;
import com.teltenex.client.util.LogUtil;
import com.teltenex.client.model.api.BaseApiRequest;
import com.teltenex.client.model.api.BaseApiResponse;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ApiClient. Every result reaches the caller through MainThreadCallback on the main
 * thread.
 */
public class HttpApiClient implements ApiClient {

    private HttpHelper httpClient;

    /**
     * 网络请求回调
     */
    private class HttpCallback implements f {

        protected BaseApiRequest request;
        protected ResponseCallback callback;

        public HttpCallback(ResponseCallback callback, BaseApiRequest request){
            this.callback = callback;
            this.request = request;
        }

        @Override
        public void a(e call, IOException e) {
            // I/O failures are reported as code -1000 with the exception message, which may be
            // null.
            onError(-1000, e.getMessage());
        }

        @Override
        public void a(e call, ab response) throws IOException {

            if(response.c()){
                String responseData = response.g().e();
                LogUtil.logInfo("NetClient","response: " + responseData);
                try{
                    //let's parse response json string
                    BaseApiResponse resp = new BaseApiResponse();
                    JSONObject json = new JSONObject(responseData);
                    // A missing status reads as 0, which is not the success code 1000.
                    resp.setCode(json.optInt("status"));
                    resp.setMessage(json.optString("message"));
                    long serverTime = json.optLong("serverTime",0);
                    // Only positive values overwrite App.serverTime, so a missing field keeps the
                    // last known time.
                    if(serverTime > 0){
                        App.serverTime = serverTime;
                    }
                    resp.setSuccess(resp.getCode() == 1000);
                    if(resp.isSuccess()){
                        // The "datas" field is passed on as a raw string, or as "" when absent,
                        // whatever type T the caller declared.
                        String data = json.optString("datas");
                        MainThreadCallback<String> mainCallback = new MainThreadCallback<>(callback);
                        mainCallback.onSuccess(data);
                    }else{
                        onError(resp.getCode(), resp.getMessage());
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    // A body that cannot be parsed as JSON is reported as code -1001.
                    onError(-1001, e.getMessage());
                }finally {
                    response.g().close();
                }

            }else{
                onError(response.b(), response.d());
            }

        }

        /**
         * Every error goes through MainThreadCallback, so the caller sees it on the main thread.
         */
        protected void onError(int code, String message){
            MainThreadCallback<String> mainCallback = new MainThreadCallback<>(callback);
            mainCallback.onError(code, message);
        }
    }

    public HttpApiClient(){
        httpClient = new HttpHelper();
    }

    @Override
    public <T> void postWithMediaType(BaseApiRequest req,
                                      String contentType, ResponseCallback<T> callback) {
        String str = JsonUtils.toJson(req.getParams());
        aa body = aa.a(HttpHelper.MEDIA_TYPE, str);
        httpClient.post(req.getUrl(),
                contentType, body, new HttpCallback(callback, null));
    }

    @Override
    public <T> void postForm(String url, String formStr, ResponseCallback<T> callback) {
        aa requestBody = new p.a_2().a();

        httpClient.post(url, formStr, requestBody, new HttpCallback(callback, null));
    }

    @Override
    public <T> void post(BaseApiRequest req, ResponseCallback<T> callback) {
        String json = JsonUtils.toJson(req.getParams());
        httpClient.post(req.getUrl(), json,
                new HttpCallback(callback, req));
    }

    @Override
    public <T> void get(BaseApiRequest req, ResponseCallback<T> callback) {
        String url = req.getUrl();

        LogUtil.logInfo("NetClient"," request: " + JsonUtils.toJson(req));
        // Logs the whole request as JSON before sending it.
        httpClient.get(url, req.getParams(), new HttpCallback(callback, req));
    }


}
