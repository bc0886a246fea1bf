package com.teltenex.client.net;

import c.aa;
import c.f;
import c.u;
import c.v;
import c.w;
import c.z;

import java.io.File;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ApiClient {
    /**
     * JSON bodies always declare UTF-8, whatever the caller's text holds.
     */
    public static final u JSON_MEDIA_TYPE
            = u.a("application/json; charset=utf-8");

    private w httpClient;

    public ApiClient() {
        super();
        httpClient = HttpClientFactory.create();
    }

    /**
     * postBody goes out as given; it is not checked or re-encoded as JSON here.
     */
    public void postJson(String url, String postBody, f callback) {
        aa requestBody = aa.a(JSON_MEDIA_TYPE, postBody);
        z request = new z.a_2().a(url).a(requestBody).b();
        httpClient.a(request).a(callback);
    }

    public void postMultipart(String url, Map<String, Object> multiPartParams, f callback) {
        v.a_2 requestBodyBuilder = new v.a_2().a(v.e);

        // A null or empty map still builds a body, only with no parts.
        if (multiPartParams != null && multiPartParams.size() > 0) {
            for (Map.Entry<String, Object> entry : multiPartParams.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                // File values become file parts named after the file with a generic binary type;
                // any other value is sent as text.
                if (value instanceof File) {
                    File file = (File) value;
                    aa body = aa.a(
                            u.a("application/octet-stream"),
                            file);
                    requestBodyBuilder.a(key, file.getName(), body);
                } else {
                    // Null values are sent as empty text instead of being dropped, so the key
                    // still appears.
                    String valueText = value == null ? "" : String.valueOf(value);
                    requestBodyBuilder.a(key, valueText);
                }
            }
        }
        aa multiPartRequestBody = requestBodyBuilder.a();
        enqueueRequest(url, multiPartRequestBody, callback);
    }

    /**
     * Unlike postJson, this also passes the callback's toString() text, or null without a
     * callback, to the builder.
     */
    private void enqueueRequest(String url, aa requestBody, f callback) {
        z request = new z.a_2()
                .a(url)
                .a(requestBody)
                .a(callback == null ? (Object) null : (Object) callback.toString())
                .b();
        httpClient.a(request).a(callback);
    }

    public void sendRequest(String url, String method, aa requestBody, f callback) {
        z.a_2 requestBuilder = new z.a_2()
                .a(url)
                .a(callback == null ? (Object) null : (Object) callback.toString());
        // Matched case-insensitively; any other method, including null, adds only the URL and
        // callback text.
        if (StringUtils.equalsIgnoreCase(method, "post")) {
            requestBuilder.a(requestBody);
        } else if (StringUtils.equalsIgnoreCase(method, "get")) {
            requestBuilder.a();
        } else if (StringUtils.equalsIgnoreCase(method, "put")) {
            requestBuilder.c(requestBody);
        } else if (StringUtils.equalsIgnoreCase(method, "delete")) {
            requestBuilder.b(requestBody);
        }
        z request = requestBuilder.b();
        httpClient.a(request).a(callback);
    }
}
