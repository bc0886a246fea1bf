package com.teltenex.client.net;

import c.w;

import java.util.concurrent.TimeUnit;

public class HttpClientFactory {

    public static final w create() {
        // Three settings of 4000 ms, i.e. four seconds each.
        w httpClient = new w.a_2()
                .a(4000, TimeUnit.MILLISECONDS)
                .b(4000, TimeUnit.MILLISECONDS)
                .c(4000, TimeUnit.MILLISECONDS)
                .a();
        return httpClient;
    }
}
