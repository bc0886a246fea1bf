package com.teltenex.client.network;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.sun.net.httpserver.HttpServer;
import com.teltenex.client.TestServer;
import com.teltenex.client.application.App;
import com.teltenex.client.model.api.response.DriverInfo;
import com.teltenex.client.model.api.response.ProfileInfo;
import com.teltenex.client.model.command.ApiCallback;
import com.teltenex.client.model.entity.MyLocation;
import com.teltenex.client.model.request.BalanceCommand;
import com.teltenex.client.model.request.DriverListCommand;
import com.teltenex.client.model.request.RegisterCommand;
import com.teltenex.client.model.request.UploadFileTask;
import com.teltenex.client.presentation.contract.LoginView;
import com.teltenex.client.presentation.contract.OrderView;
import com.teltenex.client.presentation.contract.PasswordView;
import com.teltenex.client.presentation.presenter.LoginPresenter;
import com.teltenex.client.presentation.presenter.OrderPresenter;
import com.teltenex.client.presentation.presenter.RegisterPresenter;
import com.teltenex.client.util.PreferenceUtil;
import com.teltenex.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's commands and presenters against the API stand-in, and the error paths they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ApiCommandsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ApiServer.Store store = TestServer.get().store;

    @Test
    public void loginKeepsMemberAndTokenAndAWrongPasswordReachesTheErrorPath() {
        ApiServer.User user = store.addUser(newMobile(), "123456", "乘客", 1);
        Screen screen = new Screen();
        LoginPresenter presenter = new LoginPresenter(context, screen);

        presenter.login(user.mobile, "654321");
        assertEquals("密码错误(code:2003)", screen.await(1));
        assertEquals("loginError", screen.await(2));
        assertFalse(App.getComponents().getUserManager().isLoggedIn());

        presenter.login(user.mobile, "123456");
        assertEquals("login", screen.await(3));
        assertEquals(user.uid, App.getComponents().getUserManager().getMember().getUid());
        assertEquals(user.token, PreferenceUtil.getCache("token"));
    }

    @Test
    public void registerChainChecksTheSmsCodeThenCreatesTheUser() {
        String mobile = newMobile();
        Screen screen = new Screen();
        RegisterPresenter presenter = new RegisterPresenter(context, screen);

        presenter.obtainCode(mobile, "Register");
        assertEquals("codeSent", screen.await(2));
        String code = store.lastCode(mobile);
        presenter.validateCode(mobile, "000000".equals(code) ? "111111" : "000000");
        assertEquals("验证码错误(code:2001)", screen.await(3));
        presenter.validateCode(mobile, code);
        assertEquals("validated", screen.await(4));
        presenter.setPassword(mobile, "654321", "Register");
        assertEquals("passwordSet", screen.await(5));

        ProfileInfo profile = new ProfileInfo();
        profile.setPhone(mobile);
        profile.setNickname("新乘客");
        profile.setSex(1);
        profile.setBirthday("1995年05月20日");
        Result<Object> registered = new Result<>();
        new RegisterCommand(context, profile, registered).execute();
        assertNull(registered.await().msg);
        ApiServer.User user = store.userByMobile(mobile);
        assertEquals("654321", user.passwd);
        assertEquals("新乘客", user.nickname);
        assertEquals(profile.getBirth(), user.brith);
    }

    @Test
    public void driverListOrderStatusAndBalance() {
        ApiServer.User user = login();
        AMapLocation here = new AMapLocation("test");
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        here.setCityCode("021");
        Result<List<DriverInfo>> drivers = new Result<>();
        new DriverListCommand(context, App.getComponents().getUserManager().getMember(), here, 0, drivers).execute();
        List<DriverInfo> list = drivers.await().data;
        assertFalse(list.isEmpty());
        for (int i = 0; i < list.size(); i++) {
            assertEquals(0, list.get(i).getUserDetail().getSex().intValue());
            assertTrue(i == 0 || list.get(i - 1).getLocation().getDistance() <= list.get(i).getLocation().getDistance());
        }

        // An order takes its fee from the balance: refused at 0, made once there is money.
        String driver = list.get(0).getUid();
        Screen screen = new Screen();
        OrderPresenter presenter = new OrderPresenter(context, screen);
        MyLocation start = new MyLocation(31.2304, 121.4737, "上海市黄浦区人民大道200号", "021");
        presenter.sendRedPackage(30, driver, null, 0L, start, null);
        assertEquals("余额不足，请先充值(code:3001)", screen.await(1));
        store.setBalance(user.uid, 100);
        presenter.sendRedPackage(30, driver, null, 0L, start, null);
        String[] order = screen.await(2).split(" ");
        assertEquals("70", order[1]);
        assertEquals("preOrder", store.order(order[2]).orderStatus);

        // The driver takes the order, the passenger confirms it and the driver is paid.
        store.setOrderStatus(order[2], "access");
        int driverBalance = store.peer(driver).balance;
        HashMap<String, Object> change = new HashMap<>();
        change.put("oid", order[2]);
        change.put("status", "confirm");
        presenter.loadOrderDetail(change, 2);
        assertEquals("status 2", screen.await(3));
        assertEquals("confirm", store.order(order[2]).orderStatus);
        assertEquals(driverBalance + 30, store.peer(driver).balance.intValue());

        Result<Integer> balance = new Result<>();
        new BalanceCommand(context, balance).execute();
        assertEquals(70, balance.await().data.intValue());
    }

    @Test
    public void uploadStoresTheFileAndAnswersItsUrl() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        byte[] bytes = "jpeg bytes".getBytes(StandardCharsets.UTF_8);
        Files.write(file.toPath(), bytes);
        Result<String> uploaded = new Result<>();
        new UploadFileTask(context, file.getPath(), uploaded).execute();
        String url = uploaded.await().data;
        assertTrue(url, url.startsWith(TestServer.get().getBaseUrl() + "files/") && url.endsWith(".jpg"));
        synchronized (store) {
            assertArrayEquals(bytes, store.files.get(url.substring(url.lastIndexOf('/') + 1)));
        }
    }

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

    private static String newMobile() {
        return "138" + (10000000 + (int) (Math.random() * 89999999));
    }

    /** A new passenger logged in through LoginPresenter, which caches the token the commands send. */
    private ApiServer.User login() {
        ApiServer.User user = store.addUser(newMobile(), "123456", "乘客", 1);
        Screen screen = new Screen();
        new LoginPresenter(context, screen).login(user.mobile, "123456");
        assertEquals("login", screen.await(1));
        return user;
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

    /** A view of every presenter used here: each callback and message becomes one event. */
    private static class Screen implements LoginView.LoginResultView, PasswordView.ValidateCodeView,
            PasswordView.SetPasswordView, OrderView.RedPackageView, OrderView.OrderDetailView {
        final List<String> events = new CopyOnWriteArrayList<>();

        /** The n-th event (from 1), once it has come. */
        String await(int n) {
            TestServer.waitFor(() -> events.size() >= n);
            return events.get(n - 1);
        }

        @Override public void showLoadingView() { }
        @Override public void dismissLoadingView() { }
        @Override public void showMessage(String message) { events.add(message); }
        @Override public void onLoginSuccess() { events.add("login"); }
        @Override public void onLoginError() { events.add("loginError"); }
        @Override public void obtainCodeSuccess() { events.add("codeSent"); }
        @Override public void onValidateSuccess() { events.add("validated"); }
        @Override public void onSetPasswordSuccess() { events.add("passwordSet"); }
        @Override public void onSendRedPackageSuccess(int bonus, int balance, String oid) {
            events.add("order " + balance + " " + oid);
        }
        @Override public void onOrderStatusUpdated(int type, HashMap<String, Object> data) {
            events.add("status " + type);
        }
    }
}
