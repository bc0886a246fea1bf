package com.teltenex.client.network;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.teltenex.client.TestServer;
import com.teltenex.client.model.command.ApiCallback;
import com.teltenex.client.model.request.BalanceCommand;
import com.teltenex.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The error paths that the app's commands rest on: the API stand-in's error envelope and a body that is not JSON. */
@RunWith(RobolectricTestRunner.class)
public class ApiCommandsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ApiServer.Store store = TestServer.get().store;

    @Test
    public void errorEnvelopeAndNonJsonBodyReachOnError() throws Exception {
        // No one is logged in, so the stand-in answers its "login expired" envelope.
        Result<Integer> balance = new Result<>();
        new BalanceCommand(context, balance).execute();
        balance.await();
        assertEquals(4001, balance.code);
        assertEquals("登录已失效，请重新登录", balance.msg);

        HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        html.createContext("/", exchange -> {
            byte[] body = "<html>busy</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        html.start();
        try {
            Result<String> reply = new Result<>();
            new HttpApiClient().requestUrl("http://127.0.0.1:" + html.getAddress().getPort() + "//bill/mybalance",
                    "get", reply);
            assertEquals(-1001, reply.await().code);
            assertNull(reply.data);
        } finally {
            html.stop(0);
        }
    }

    /** A command's or the client's callback: the data, or the error code and message. */
    private static class Result<T> implements ApiCallback<T>, ResponseCallback<T> {
        volatile boolean done;
        T data;
        int code;
        String msg;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onError(int code, String msg) {
            this.code = code;
            this.msg = msg;
            done = true;
        }

        Result<T> await() {
            TestServer.waitFor(() -> done);
            return this;
        }
    }
}
