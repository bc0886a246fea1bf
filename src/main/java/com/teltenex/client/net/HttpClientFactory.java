/*
 * Builds a new OkHttp client on each call, with connect, read and write timeouts of 4000 ms each.
 */
package com.teltenex.client.net;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

public class HttpClientFactory {

    public static final OkHttpClient create() {
        return new OkHttpClient.Builder()
                .connectTimeout(4000, TimeUnit.MILLISECONDS)
                .readTimeout(4000, TimeUnit.MILLISECONDS)
                .writeTimeout(4000, TimeUnit.MILLISECONDS)
                .build();
    }
}
