/*
 * Each test drives a real command or an HttpApiClient call and collects the outcome in Result,
 * which stores either the data or the error code and message and lets the test block until one of
 * them arrives. The error cases use a local JDK HttpServer whose single handler picks its reply by
 * request path, and one test swaps a static ApiConstants URL to reach it. The form-post test
 * writes a user straight into the shared ApiServer store before logging in, and the cache test
 * counts exact hits after concurrent puts.
 */
package com.teltenex.client.network;

import android.content.Context;
import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;
import com.teltenex.client.TestServer;
import com.teltenex.client.model.api.ApiConstants;
import com.teltenex.client.model.api.response.Member;
import com.teltenex.client.model.command.ApiCallback;
import com.teltenex.client.model.request.BalanceCommand;
import com.teltenex.client.model.request.MyDetailCommand;
import com.teltenex.client.other.image.MemoryCache;
import com.teltenex.client.util.JsonUtils;
import com.teltenex.server.ApiServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * What the app's network data rests on: the API stand-in's error envelope, a body that is not JSON,
 * a reply missing its object, form posts, and the image cache that the five loader threads fill.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiCommandsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The store behind TestServer.get(); it is locked whenever a test changes its fields directly.
     */
    private final ApiServer.Store store = TestServer.get().store;

    @Test
    public void errorEnvelopeAndNonJsonBodyReachOnError() throws Exception {
        // No one is logged in, so the stand-in answers its "login expired" envelope.
        Result<Integer> balance = new Result<>();
        new BalanceCommand(context, balance).execute();
        balance.await();
        // A request without a login comes back through onError with code 4001 and the message
        // checked next.
        assertEquals(4001, balance.code);
        assertEquals("登录已失效，请重新登录", balance.msg);

        // Port 0 makes the system pick a free port; the URLs below read it back through
        // getAddress().
        HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        html.createContext("/", exchange -> {
            // One handler serves both cases: a path ending in mydetail gets a success status with
            // an empty datas object, and every other path gets an HTML body.
            String text = exchange.getRequestURI().getPath().endsWith("mydetail") ? "{\"status\":1000,\"datas\":{}}" : "<html>busy</html>";
            byte[] body = text.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        html.start();
        try {
            Result<String> reply = new Result<>();
            new HttpApiClient().requestUrl("http://127.0.0.1:" + html.getAddress().getPort() + "/bill/mybalance",
                    "get", reply);
            // A body that is not JSON ends in onError with code -1001, and onSuccess never sets
            // data.
            assertEquals(-1001, reply.await().code);
            assertNull(reply.data);

            // A detail reply without its "friend" object is an error, not a crash.
            String myDetail = ApiConstants.MY_DETAIL;
            // The static URL is swapped only around execute and put back right after, so other
            // code keeps the usual endpoint.
            ApiConstants.MY_DETAIL = "http://127.0.0.1:" + html.getAddress().getPort() + "/user/mydetail";
            Result<Object> contacts = new Result<>();
            new MyDetailCommand(context, contacts).execute();
            ApiConstants.MY_DETAIL = myDetail;
            // datas is empty, so the reply lacks the friend object and the command reports -1001.
            assertEquals(-1001, contacts.await().code);
        } finally {
            html.stop(0);
        }
    }

    @Test
    public void formPostSendsItsFieldsAndMemberWithoutSexIsNoMan() throws Exception {
        // (int) (Math.random() * 89999999) lies in 0..89999998, so the suffix is
        // 10000000..99999998: always eight digits, giving an eleven-digit number that changes from
        // run to run.
        String mobile = "137" + (10000000 + (int) (Math.random() * 89999999));
        synchronized (store) {
            // addUser's return value is changed while the store is locked, so the user is saved
            // with no sex value.
            store.addUser(mobile, "123456", "乘客", 1).sex = null;
        }
        Result<String> login = new Result<>();
        new HttpApiClient().postForm(ApiConstants.LOGIN, "mobile=" + mobile + "&password=123456&role=0", login);
        // The login reply is a JSON object whose userDetail string is parsed into a Member.
        Member member = JsonUtils.fromJson(new JSONObject(login.await().data).optString("userDetail"), Member.class);
        assertEquals(mobile, member.getMobile());
        assertFalse(member.isMan());
    }

    @Test
    public void imageCacheKeepsItsBudgetUnderFiveLoaders() throws Exception {
        MemoryCache cache = new MemoryCache();
        // A 10x10 ARGB_8888 bitmap is 10 × 10 × 4 = 400 bytes, so 40 × 400 = 16000 bytes.
        cache.setMaxSize(40 * 400);   // forty 10x10 ARGB_8888 bitmaps
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Thread[] loaders = new Thread[5];
        for (int t = 0; t < loaders.length; t++) {
            // The thread prefix keeps every key distinct: 5 threads × 10000 keys = 50000 puts of
            // the one bitmap object.
            String prefix = t + "-";
            (loaders[t] = new Thread(() -> {
                for (int i = 0; i < 10000; i++) {
                    cache.put(prefix + i, bitmap);
                }
            })).start();
        }
        // All loaders are joined before counting, so no put overlaps the gets.
        for (Thread loader : loaders) {
            loader.join();
        }
        int kept = 0;
        for (int t = 0; t < loaders.length; t++) {
            for (int i = 0; i < 10000; i++) {
                kept += cache.get(t + "-" + i) == null ? 0 : 1;
            }
        }
        // Exactly 40 hits: the cache is full to its byte budget and holds no more, even after
        // concurrent puts.
        assertEquals(40, kept);
    }

    /** A command's or the client's callback: the data, or the error code and message. */
    private static class Result<T> implements ApiCallback<T>, ResponseCallback<T> {
        /**
         * done is volatile and written after the other fields, so a thread that sees it true also
         * sees the data, code and msg written before it.
         */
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

        /**
         * Returns this so a call can be chained, as in reply.await().code.
         */
        Result<T> await() {
            TestServer.waitFor(() -> done);
            return this;
        }
    }
}
