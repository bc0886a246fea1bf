/*
 * Stand-in for the app's API server: an in-memory HTTP server (JDK com.sun.net.httpserver + Gson)
 * speaking the wire contract of the app's commands (envelope {status, message, serverTime, datas},
 * status 1000 = success). Drivers and car models come from server/drivers.json and server/cars.json
 * on the class path; users, SMS codes, orders, money, friends and uploads live in {@link Store}.
 */
package com.teltenex.server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ApiServer {
    public static final int OK = 1000;
    /** A preOrder that no driver takes within 30 minutes times out (the app's countdown). */
    public static final long PRE_ORDER_MS = 30 * 60 * 1000L;
    /** /wolf/list only finds drivers within this many metres of the passenger. */
    public static final long NEARBY_M = 50000;
    /** A second pull of one sex's list within 900 s costs 20 (DriverCache.isRefreshDue, MainActivity.refresh). */
    public static final long REFRESH_MS = 900 * 1000L;
    public static final int REFRESH_FEE = 20;
    /** What the platform keeps of each order; the driver gets the rest (OrderCreateActivity: fee + 100). */
    public static final int DISPATCHING_FEE = 100;
    /** The customer-service account the app chats with (App.getCustomerService). */
    public static final String SERVICE_UID = "100011104";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();
    static final java.nio.charset.Charset UTF8 = StandardCharsets.UTF_8;

    /** Everything the server knows; tests may read and change it (synchronize on it). */
    public final Store store = new Store();
    private final int wantedPort;
    private HttpServer server;
    private final Map<String, byte[]> images = new HashMap<>();

    public ApiServer(int port) { this.wantedPort = port; }

    /** Runs the server alone: args[0] = port (default 18080). */
    public static void main(String[] args) throws IOException {
        ApiServer s = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080).start();
        System.out.println("ApiServer listening on " + s.getBaseUrl());
    }

    /** Binds to the loopback address and loads the data. */
    public synchronized ApiServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), wantedPort), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        synchronized (store) {
            store.baseUrl = getBaseUrl();
            if (store.drivers.isEmpty()) store.load();
        }
        return this;
    }

    public int getPort() { return server.getAddress().getPort(); }

    /** e.g. "http://127.0.0.1:18080/", ending in "/" like the teltenex.baseUrl setting. */
    public String getBaseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + getPort() + "/";
    }

    // ---------------------------------------------------------------- model (the app's field names)

    /** Member as the app's Gson model reads it. */
    public static class User {
        public String uid, nickname, headPic, picList, tag, car, carPic, videoPath, token, mobile, passwd,
                registCity;
        public Integer thredholdFee, sex, age, height, weight, balance, auth, carAuth, role;
        public Long brith;
    }

    /** DriverLocation: latitude, longitude, address, distance (metres). */
    public static class Loc {
        public Double latitude, longitude;
        public String address;
        public Long distance;

        Loc(Double lat, Double lon, String address) {
            latitude = lat;
            longitude = lon;
            this.address = address;
        }
    }

    /** OrderDetail; from = passenger uid, to = driver uid. */
    public static class Order {
        public String oid, orderStatus, from, to, city, denyOperator, denyMessage, responser, reason;
        public Long startTime, appointment;
        public Integer totalFee, orderFee, dispatchingFee;
        public Loc startLocation, destinationLocation;
        /** Money already refunded or paid out; chat hidden by /relation/chat/remove. */
        public transient boolean settled, hidden;

        boolean active() { return Arrays.asList("preOrder", "access", "gotcha").contains(orderStatus); }
    }

    /** A recharge waiting for the payment channel. */
    public static class Recharge {
        public String id, uid, channel;
        public int amount;
        public long createTime;
    }

    @SuppressWarnings("serial")
    static class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static ApiError err(int status, String message) { return new ApiError(status, message); }

    // ---------------------------------------------------------------- store

    public static class Store {
        public final Map<String, User> users = new LinkedHashMap<>();     // passengers + service, by uid
        public final Map<String, User> drivers = new LinkedHashMap<>();   // by uid
        public final Map<String, Loc> driverLocations = new HashMap<>(); // by driver uid
        public final Map<String, Order> orders = new LinkedHashMap<>();   // by oid, oldest first
        public final Map<String, Recharge> recharges = new LinkedHashMap<>();
        public final Map<String, String> smsCodes = new HashMap<>();      // mobile -> code sent
        public final Set<String> verified = new HashSet<>();              // mobiles whose code was checked
        public final Map<String, String> newPasswords = new HashMap<>();  // mobile -> password before regist
        public final Map<String, Map<String, String>> friends = new HashMap<>(); // uid -> peer -> remark
        public final Map<String, byte[]> files = new HashMap<>();         // uploads by file name
        public final Map<String, JsonObject> pulls = new HashMap<>();     // uid -> pullMap: Female/Male -> last pull
        public final List<JsonObject> brands = new ArrayList<>();         // cars.json
        /** Added to the clock, so tests can let a preOrder time out. */
        public long clockOffset;
        final String secret = Long.toHexString(RANDOM.nextLong());
        String baseUrl = "";
        private int seq;

        public synchronized long now() { return System.currentTimeMillis() + clockOffset; }

        public String url(String path) { return baseUrl + path; }

        synchronized void load() {
            for (JsonElement e : read("drivers.json")) {
                JsonObject o = e.getAsJsonObject();
                User d = GSON.fromJson(o, User.class);
                List<String> pics = new ArrayList<>(), tags = new ArrayList<>();
                for (JsonElement p : o.getAsJsonArray("photos")) pics.add(url("img/drivers/" + p.getAsString()));
                for (JsonElement t : o.getAsJsonArray("tags")) tags.add(t.getAsString());
                d.headPic = pics.get(0);
                d.picList = String.join(";", pics);
                d.tag = String.join(",", tags);
                d.thredholdFee = o.get("fee").getAsInt();
                d.role = 1;
                d.auth = d.carAuth = 2;
                d.balance = 0;
                drivers.put(d.uid, d);
                driverLocations.put(d.uid, new Loc(o.get("latitude").getAsDouble(),
                        o.get("longitude").getAsDouble(), o.get("address").getAsString()));
            }
            for (JsonElement e : read("cars.json")) brands.add(e.getAsJsonObject());
            User cs = new User();
            cs.uid = SERVICE_UID;
            cs.nickname = "客服";
            cs.headPic = url("img/service.png");
            cs.role = 2;
            cs.balance = 0;
            users.put(cs.uid, cs);
        }

        private static JsonArray read(String name) {
            InputStream in = ApiServer.class.getResourceAsStream("/server/" + name);
            if (in == null) throw new IllegalStateException("server/" + name + " is not on the class path");
            return JsonParser.parseReader(new InputStreamReader(in, UTF8)).getAsJsonArray();
        }

        synchronized String newId() { return String.valueOf(100030000 + ++seq); }

        /** Creates a passenger with balance 0 (what /regist/regist does). */
        public synchronized User addUser(String mobile, String password, String nickname, int sex) {
            User u = new User();
            u.uid = newId();
            u.mobile = mobile;
            u.passwd = password;
            u.nickname = nickname;
            u.sex = sex;
            u.balance = u.auth = u.carAuth = u.role = 0;
            u.tag = "";
            users.put(u.uid, u);
            return u;
        }

        public synchronized User userByMobile(String mobile) {
            for (User u : users.values()) if (mobile != null && mobile.equals(u.mobile)) return u;
            return null;
        }

        public synchronized User userByToken(String token) {
            for (User u : users.values()) if (token != null && token.equals(u.token)) return u;
            return null;
        }

        /** A driver, a passenger or the service account. */
        public synchronized User peer(String uid) { return drivers.containsKey(uid) ? drivers.get(uid) : users.get(uid); }

        /** The last SMS code sent to this mobile and not yet used. */
        public synchronized String lastCode(String mobile) { return smsCodes.get(mobile); }

        public synchronized void setBalance(String uid, int balance) { peer(uid).balance = balance; }

        public synchronized Order order(String oid) { return orders.get(oid); }

        /** Orders of a passenger or driver, newest first. */
        public synchronized List<Order> ordersOf(String uid) {
            List<Order> list = new ArrayList<>();
            for (Order o : orders.values()) if (uid.equals(o.from) || uid.equals(o.to)) list.add(o);
            Collections.reverse(list);
            return list;
        }

        /** As the driver would: access (take), gotcha (arrived), deny (refuse), stop (driver at fault). */
        public synchronized void setOrderStatus(String oid, String status) { driverUpdate(oid, status, null, null); }

        /** As the driver would, with the deny message or stop reason and the uid at fault. */
        public synchronized void driverUpdate(String oid, String status, String message, String responser) {
            Order o = orders.get(oid);
            o.orderStatus = status;
            if ("deny".equals(status)) {
                o.denyOperator = "0";
                o.denyMessage = message;
            } else if ("stop".equals(status)) {
                o.reason = message;
                o.responser = responser != null ? responser : o.to;
            }
            if (!o.active()) settle(o, "confirm".equals(status));
        }

        /** Refunds the passenger in full or pays the driver the orderFee, once. */
        synchronized void settle(Order o, boolean toDriver) {
            if (!o.settled) {
                o.settled = true;
                User u = peer(toDriver ? o.to : o.from);
                u.balance = (u.balance == null ? 0 : u.balance) + (toDriver ? o.orderFee : o.totalFee);
            }
        }

        /** Times out preOrders older than 30 minutes (denyOperator other than "0" = timeout). */
        synchronized void expire() {
            for (Order o : orders.values()) {
                if ("preOrder".equals(o.orderStatus) && now() - o.startTime >= PRE_ORDER_MS) {
                    o.orderStatus = "deny";
                    o.denyOperator = "timeout";
                    settle(o, false);
                }
            }
        }

        /** Latest order between passenger and driver that the passenger has not removed. */
        synchronized Order latestOrder(String uid, String driverUid) {
            for (Order o : ordersOf(uid)) if (driverUid.equals(o.to) && !o.hidden) return o;
            return null;
        }

        public synchronized Map<String, String> friendsOf(String uid) {
            if (!friends.containsKey(uid)) friends.put(uid, new LinkedHashMap<String, String>());
            return friends.get(uid);
        }

        public synchronized List<Recharge> pendingRecharges(String uid) {
            List<Recharge> list = new ArrayList<>();
            for (Recharge r : recharges.values()) if (r.uid.equals(uid)) list.add(r);
            return list;
        }

        /** Keeps the bytes and returns their URL on this server. */
        public synchronized String storeFile(String name, byte[] bytes) {
            int dot = name == null ? -1 : name.lastIndexOf('.');
            String id = "f" + newId() + (dot >= 0 ? name.substring(dot) : "");
            files.put(id, bytes);
            return url("files/" + id);
        }

        String sign(String text) {
            try {
                byte[] h = MessageDigest.getInstance("SHA-256").digest((secret + text).getBytes(UTF8));
                return String.format("%032X", new java.math.BigInteger(1, Arrays.copyOf(h, 16)));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // ---------------------------------------------------------------- request parsing

    /** Query string, JSON body, form body and multipart parts merged into one map. */
    static class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> names = new HashMap<>();

        String opt(String k) {
            String v = p.get(k);
            return v == null || v.trim().isEmpty() || "null".equals(v) ? null : v.trim();
        }

        String need(String k) {
            if (opt(k) == null) throw err(1001, "缺少参数: " + k);
            return opt(k);
        }

        Double num(String k, boolean required) {
            String v = required ? need(k) : opt(k);
            try {
                return v == null ? null : Double.valueOf(v);
            } catch (NumberFormatException e) {
                throw err(1001, "参数格式错误: " + k);
            }
        }

        int needInt(String k) { return num(k, true).intValue(); }

        Integer optInt(String k) { return num(k, false) == null ? null : num(k, false).intValue(); }

        byte[] file(String k) {
            if (!files.containsKey(k)) throw err(1001, "缺少文件: " + k);
            return files.get(k);
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        form(ex.getRequestURI().getRawQuery(), r.p);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = ex.getRequestBody().read(b)) > 0; ) buf.write(b, 0, n);
        byte[] body = buf.toByteArray();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        String s = new String(body, UTF8).trim();
        if (type.toLowerCase().startsWith("multipart/") && m.find()) {
            multipart(body, m.group(1), r);
        } else if (s.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(s).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                if (!v.isJsonNull()) r.p.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else {
            form(s, r.p);
        }
        return r;
    }

    /** Query or form text; a second "?" (URL already holding "?token=") also separates pairs. */
    private static void form(String text, Map<String, String> into) throws IOException {
        for (String pair : text == null ? new String[0] : text.split("[&?]")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] all = new byte[body.length + 2];
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        for (int pos = indexOf(all, delim, 0), start, next, headEnd; pos >= 0; pos = next) {
            start = pos + delim.length;
            if (start + 1 >= all.length || (all[start] == '-' && all[start + 1] == '-')) break;
            next = indexOf(all, delim, start += 2);
            headEnd = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(all, start, headEnd - start, UTF8);
            byte[] content = Arrays.copyOfRange(all, headEnd + 4, next);
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (name != null && fileName != null) {
                r.files.put(name, content);
                r.names.put(name, fileName);
            } else if (name != null) {
                r.p.put(name, new String(content, UTF8));
            }
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            // "//user/login" parses as authority "user" + path "/login", so take the raw text.
            URI uri = ex.getRequestURI();
            String path = (uri.getScheme() == null ? uri.getRawSchemeSpecificPart() : uri.getRawPath())
                    .replaceAll("[?#].*", "").replaceAll("/+", "/");
            Req r;
            try {
                r = parse(ex);
            } catch (RuntimeException e) {
                r = null;
            }
            if (path.matches("/(img|files|views)/.*")) {
                serveStatic(ex, path, r == null ? new Req() : r);
                return;
            }
            JsonObject env;
            int http = 200;
            synchronized (store) {
                store.expire();
                try {
                    if (r == null) throw err(1001, "请求格式错误");
                    JsonElement datas = route(path, r);
                    env = obj("status", OK, "message", "成功", "serverTime", store.now(), "datas", datas);
                } catch (ApiError e) {
                    env = obj("status", e.status, "message", e.getMessage(), "serverTime", store.now());
                    http = e.status == 404 ? 404 : 200;
                }
            }
            send(ex, http, "application/json; charset=utf-8", GSON.toJson(env).getBytes(UTF8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
    }

    /** JSON object from key/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    private JsonElement route(String path, Req r) {
        Store s = store;
        switch (path) {
            case "/regist/sendmsg":
            case "/regist/sms": {
                String mobile = r.need("mobile");
                boolean register = path.endsWith("sendmsg");
                if (register != (s.userByMobile(mobile) == null)) {
                    throw err(2002, register ? "该手机号已注册" : "该手机号未注册");
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                s.smsCodes.put(mobile, code);
                s.verified.remove(mobile);
                // In this stub the code is only printed to standard output, and tests can also
                // read it with Store.lastCode; no text message goes to the phone.
                System.out.println("[sms] " + mobile + " code " + code);
                return null;
            }
            case "/regist/validation": {
                String mobile = r.need("mobile");
                if (!r.need("code").equals(s.smsCodes.get(mobile))) throw err(2001, "验证码错误");
                s.smsCodes.remove(mobile);
                s.verified.add(mobile);
                return null;
            }
            case "/regist/pwd":
            case "/regist/repwd": {
                String mobile = r.need("mobile"), password = r.need("password");
                User u = s.userByMobile(mobile);
                if (!s.verified.contains(mobile)) throw err(2001, "请先验证手机号");
                if (password.length() < 6) throw err(1001, "密码至少6位");
                if (path.endsWith("repwd") == (u == null)) {
                    throw err(2002, u == null ? "该手机号未注册" : "该手机号已注册");
                }
                if (u != null) {
                    u.passwd = password;
                    s.verified.remove(mobile);
                } else {
                    s.newPasswords.put(mobile, password);
                }
                return null;
            }
            case "/regist/regist": {
                String mobile = r.need("mobile");
                String password = s.newPasswords.get(mobile);
                if (password == null || !s.verified.contains(mobile)) throw err(2001, "请先验证手机号并设置密码");
                if (s.userByMobile(mobile) != null) throw err(2002, "该手机号已注册");
                User u = s.addUser(mobile, password, r.need("nickname"), r.needInt("sex"));
                profile(u, r);
                u.registCity = r.opt("registCity");
                s.newPasswords.remove(mobile);
                s.verified.remove(mobile);
                return null;
            }
            case "/user/login": {
                User u = s.userByMobile(r.need("mobile"));
                String password = r.need("password");
                if (u == null) throw err(2002, "该手机号未注册");
                if (!password.equals(u.passwd)) throw err(2003, "密码错误");
                u.token = UUID.randomUUID().toString().replace("-", "");
                return obj("userDetail", u, "pullMap", s.pulls.containsKey(u.uid) ? s.pulls.get(u.uid) : new JsonObject());
            }
            case "/user/submit":
                profile(auth(r), r);
                return null;
            case "/upload/file":
                return new JsonPrimitive(s.storeFile(r.names.get("file"), r.file("file")));
            case "/user/imgAuth": {
                User u = auth(r);
                JsonObject media = obj("video", s.storeFile(r.names.get("video"), r.file("video")),
                        "pic", s.storeFile(r.names.get("img"), r.file("img")));
                u.videoPath = media.toString();
                u.auth = 1;
                return media;
            }
            case "/wolf/carAuth": {
                User u = auth(r);
                byte[] photo = r.file("file");
                String brand = r.need("brand"), name = r.need("model");
                JsonObject model = null;
                for (JsonObject m : carModels()) {
                    if (brand.equals(m.get("brandName").getAsString()) && name.equals(m.get("modelName").getAsString())) {
                        model = m;
                    }
                }
                if (model == null) throw err(1001, "车型不存在");
                u.carPic = s.storeFile(r.names.get("file"), photo);
                u.car = obj("brand", brand, "model", model.get("modelId")).toString();
                u.carAuth = 1;
                return obj("car", u.car, "carPic", u.carPic);
            }
            case "/car/brand": {
                JsonArray a = new JsonArray();
                for (JsonObject b : s.brands) {
                    a.add(obj("brandId", b.get("brandId"), "brandName", b.get("brandName"),
                            "brandImg", "brand_" + b.get("brandId") + ".png", "imgPath", s.url("img/car/")));
                }
                return a;
            }
            case "/car/model":
            case "/car/car": {
                boolean list = path.endsWith("model");
                int id = r.needInt(list ? "brandId" : "model");
                JsonArray a = new JsonArray();
                for (JsonObject m : carModels()) if (m.get(list ? "brandId" : "modelId").getAsInt() == id) a.add(m);
                if (!list && a.size() == 0) throw err(1001, "车型不存在");
                return list ? a : a.get(0);
            }
            case "/wolf/list": {
                User u = auth(r);
                double lat = r.num("latitude", true), lon = r.num("longitude", true);
                Integer sex = r.optInt("sex");
                String side = Integer.valueOf(1).equals(sex) ? "Male" : "Female";
                if (!s.pulls.containsKey(u.uid)) s.pulls.put(u.uid, new JsonObject());
                JsonObject last = s.pulls.get(u.uid).getAsJsonObject(side);
                boolean paid = last != null && s.now() - last.get("pullTime").getAsLong() < REFRESH_MS;
                // the app then falls back to its cached list
                if (paid && u.balance < REFRESH_FEE) throw err(6002, "余额不足，沿用上次的司机列表");
                List<User> found = new ArrayList<>();
                Map<User, Loc> at = new HashMap<>();
                for (User d : s.drivers.values()) {
                    Loc l = s.driverLocations.get(d.uid);
                    at.put(d, l = new Loc(l.latitude, l.longitude, l.address));
                    l.distance = metres(lat, lon, l.latitude, l.longitude);
                    if ((sex == null || sex.equals(d.sex)) && l.distance <= NEARBY_M) found.add(d);
                }
                if (found.isEmpty()) throw err(6001, "附近暂无司机");
                Collections.sort(found, (a, b) -> Long.compare(at.get(a).distance, at.get(b).distance));
                JsonArray list = new JsonArray();
                for (User d : found.subList(0, Math.min(20, found.size()))) {
                    JsonObject o = person(u, d);
                    o.add("locationDTO", GSON.toJsonTree(at.get(d)));
                    list.add(o);
                }
                if (paid) take(u, REFRESH_FEE);
                s.pulls.get(u.uid).add(side, obj("pullTime", s.now(), "sheepDetail", list));
                return obj("sheepList", list);
            }
            case "/user/detail": {
                User u = auth(r);
                User d = driver(r.need("targetUid"));
                return chatOrder(u, d, s.latestOrder(u.uid, d.uid));
            }
            case "/user/mydetail": {
                User u = auth(r);
                JsonArray chats = new JsonArray(), friends = new JsonArray();
                Set<String> seen = new HashSet<>();
                for (Order o : s.ordersOf(u.uid)) {
                    if (!o.hidden && u.uid.equals(o.from) && seen.add(o.to)) chats.add(chatOrder(u, s.peer(o.to), o));
                }
                for (String f : s.friendsOf(u.uid).keySet()) {
                    if (!seen.contains(f)) friends.add(chatOrder(u, s.peer(f), s.latestOrder(u.uid, f)));
                }
                return obj("friend", obj("chats", chats, "friends", friends));
            }
            case "/order/bonus": {
                User u = auth(r);
                int bonus = r.needInt("bonus");
                User d = driver(r.need("to"));
                if (bonus <= 0) throw err(1001, "金额必须大于0");
                Order o = r.opt("oid") == null ? null : s.orders.get(r.opt("oid"));
                if (r.opt("oid") != null) {
                    // a red packet in the chat: adds to the running order, or goes to the driver once it has ended
                    if (o == null || !u.uid.equals(o.from) || !d.uid.equals(o.to)) throw err(3002, "订单不存在");
                    take(u, bonus);
                    if (o.active()) {
                        o.totalFee += bonus;
                        o.orderFee += bonus;
                    } else {
                        d.balance += bonus;
                    }
                } else {
                    Loc start = new Loc(r.num("latitude", true), r.num("longitude", true), r.opt("address"));
                    Order current = s.latestOrder(u.uid, d.uid);
                    if (current != null && current.active()) throw err(3002, "您与该车主已有进行中的订单");
                    take(u, bonus);
                    o = new Order();
                    o.oid = "O" + s.newId();
                    o.from = u.uid;
                    o.to = d.uid;
                    o.orderStatus = "preOrder";
                    o.startTime = s.now();
                    o.appointment = r.num("appointment", false) == null ? 0L : r.num("appointment", false).longValue();
                    o.city = r.opt("city");
                    o.totalFee = bonus;
                    o.orderFee = bonus - DISPATCHING_FEE;
                    o.dispatchingFee = DISPATCHING_FEE;
                    o.startLocation = start;
                    o.destinationLocation = new Loc(r.num("destinationLatitude", false),
                            r.num("destinationLongitude", false), r.opt("destination"));
                    s.orders.put(o.oid, o);
                }
                return obj("balance", u.balance, "oid", o.oid);
            }
            case "/order/status": {
                User u = auth(r);
                Order o = s.orders.get(r.need("oid"));
                if (o == null || !(u.uid.equals(o.from) || u.uid.equals(o.to))) throw err(3002, "订单不存在");
                String status = r.need("status");
                if ("deny".equals(status)) {
                    need(o, "preOrder");
                    o.denyOperator = u.uid;
                    o.denyMessage = r.p.get("denyMessage");
                } else if ("stop".equals(status)) {
                    need(o, "access", "gotcha", "stop");
                    o.reason = r.p.get("reason");
                    o.responser = r.opt("responser") != null ? r.opt("responser") : u.uid;
                } else if ("confirm".equals(status)) {
                    need(o, "access", "gotcha");
                } else {
                    throw err(1001, "不支持的订单状态: " + status);
                }
                o.orderStatus = status;
                s.settle(o, "confirm".equals(status));
                return null;
            }
            case "/order/history": {
                User u = auth(r);
                JsonArray a = new JsonArray();
                for (Order o : s.ordersOf(u.uid)) {
                    a.add(obj("complexOrder", o, "userDetailDTO", person(u, s.peer(u.uid.equals(o.from) ? o.to : o.from))));
                }
                return a;
            }
            case "/transfer/send": {
                User u = auth(r);
                int money = r.needInt("money");
                User to = s.peer(r.need("to"));
                if (to == null || to == u) throw err(1001, "收款人不存在");
                if (money <= 0) throw err(1001, "金额必须大于0");
                take(u, money);
                to.balance = (to.balance == null ? 0 : to.balance) + money;
                return new JsonPrimitive(u.balance);
            }
            case "/recharge/alipay":
            case "/recharge/tenpay": {
                Recharge c = new Recharge();
                c.uid = auth(r).uid;
                c.amount = r.needInt("amount");
                if (c.amount <= 0) throw err(1001, "金额必须大于0");
                c.id = "R" + s.newId();
                c.channel = path.substring(10);
                c.createTime = s.now();
                s.recharges.put(c.id, c);
                return "alipay".equals(c.channel) ? alipay(c) : wechat(c);
            }
            case "/bill/mybalance":
                return new JsonPrimitive(auth(r).balance);
            case "/common/version": {
                auth(r);
                User cs = s.users.get(SERVICE_UID);
                return obj("versionCode", 1, "versionName", "1.0.0", "pussyImg", cs.headPic, "pussyUid", cs.uid);
            }
            case "/common/share": {
                User u = auth(r);
                User d = driver(r.need("targetUid"));
                String ts = String.valueOf(s.now());
                return obj("targetUid", d.uid, "uid", u.uid, "timestamp", ts, "enc", s.sign(d.uid + "|" + u.uid + "|" + ts));
            }
            case "/relation/friend":
            case "/relation/remarkname": {
                User u = auth(r);
                String uid = r.need("uid");
                if (s.peer(uid) == null) throw err(1001, "用户不存在");
                Map<String, String> f = s.friendsOf(u.uid);
                String remark = path.endsWith("friend") ? f.get(uid) : r.p.get("remarkName");
                f.put(uid, remark == null ? "" : remark.trim());
                return obj("uid", uid, "remarkName", f.get(uid));
            }
            case "/relation/chat/remove": {
                User u = auth(r);
                for (JsonElement e : JsonParser.parseString(r.need("oids")).getAsJsonArray()) {
                    Order o = s.orders.get(e.getAsString());
                    if (o != null && u.uid.equals(o.from)) o.hidden = true;
                }
                return null;
            }
            default:
                throw err(404, "接口不存在: " + path);
        }
    }

    // ---------------------------------------------------------------- helpers

    private User auth(Req r) {
        User u = store.userByToken(r.opt("token"));
        if (u == null) throw err(4001, "登录已失效，请重新登录");
        return u;
    }

    private User driver(String uid) {
        User d = store.drivers.get(uid);
        if (d == null) throw err(1001, "车主不存在");
        return d;
    }

    private static void take(User u, int amount) {
        if (u.balance < amount) throw err(3001, "余额不足，请先充值");
        u.balance -= amount;
    }

    private static void need(Order o, String... allowed) {
        if (!Arrays.asList(allowed).contains(o.orderStatus)) throw err(3002, "订单状态已变更(" + o.orderStatus + ")");
    }

    /** Profile fields of /regist/regist and /user/submit; absent ones are kept. */
    private static void profile(User u, Req r) {
        u.nickname = r.opt("nickname") != null ? r.opt("nickname") : u.nickname;
        u.sex = r.optInt("sex") != null ? r.optInt("sex") : u.sex;
        u.age = r.optInt("age") != null ? r.optInt("age") : u.age;
        u.height = r.optInt("height") != null ? r.optInt("height") : u.height;
        u.weight = r.optInt("weight") != null ? r.optInt("weight") : u.weight;
        u.headPic = r.opt("headPic") != null ? r.opt("headPic") : u.headPic;
        u.picList = r.opt("picList") != null ? r.opt("picList") : u.picList;
        u.tag = r.p.containsKey("tag") ? r.p.get("tag") : u.tag;
        String birth = r.opt("brith");
        if (birth != null && birth.matches("-?[0-9.]+")) {
            u.brith = Double.valueOf(birth).longValue();
        } else if (birth != null) {
            // "yyyy年MM月dd日" as the app shows it, or yyyy-MM-dd
            Matcher m = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})").matcher(birth);
            if (m.find()) {
                u.brith = new GregorianCalendar(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1,
                        Integer.parseInt(m.group(3))).getTimeInMillis();
            }
        }
    }

    /** Another member as seen by u: DriverInfo shape, without private fields. */
    private JsonObject person(User u, User d) {
        JsonObject detail = GSON.toJsonTree(d).getAsJsonObject();
        for (String k : new String[] {"token", "mobile", "passwd", "balance"}) detail.remove(k);
        String remark = store.friendsOf(u.uid).get(d.uid);
        return obj("uid", d.uid, "userDetail", detail, "isFree2C", 0,
                "remarkName", remark == null || remark.isEmpty() ? null : remark);
    }

    private JsonObject chatOrder(User u, User d, Order order) {
        JsonObject o = person(u, d);
        if (order != null) o.add("orderInfo", GSON.toJsonTree(order));
        return o;
    }

    /** Every car model of cars.json with its brand and picture (imgPath + modelImg, as CarBrand). */
    private List<JsonObject> carModels() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : store.brands) {
            for (JsonElement e : b.getAsJsonArray("models")) {
                JsonObject m = e.getAsJsonObject();
                list.add(obj("modelId", m.get("modelId"), "modelName", m.get("modelName"), "brandId", b.get("brandId"),
                        "brandName", b.get("brandName"), "modelImg", "model_" + m.get("modelId") + ".png",
                        "imgPath", store.url("img/car/")));
            }
        }
        return list;
    }

    static long metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
    }

    /** The signed order string the app hands to the Alipay SDK, plus the amount. */
    private JsonObject alipay(Recharge c) {
        JsonObject biz = obj("out_trade_no", c.id, "total_amount", String.format("%.2f", (double) c.amount),
                "subject", "余额充值", "product_code", "QUICK_MSECURITY_PAY");
        JsonObject p = obj("app_id", "teltenex-alipay",
                "biz_content", biz.toString(), "charset", "utf-8", "method", "alipay.trade.app.pay",
                "notify_url", store.url("recharge/notify"), "sign_type", "RSA2",
                "timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.createTime), "version", "1.0");
        StringBuilder enc = new StringBuilder();
        try {
            for (Map.Entry<String, JsonElement> e : p.entrySet()) {
                enc.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue().getAsString(), "UTF-8")).append('&');
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        // The sign here is a hex digest of the server's random secret plus the parameter JSON, not
        // the RSA2 (SHA256withRSA) signature that sign_type names and that Alipay verifies, so the
        // string only serves the app's own parsing.
        return obj("requestUrl", enc + "sign=" + store.sign(p.toString()), "amount", c.amount);
    }

    /** What WechatPayInfo reads (nonceStr, also under WeChat's own name noncestr). */
    private JsonObject wechat(Recharge c) {
        String nonce = UUID.randomUUID().toString().replace("-", "");
        JsonObject o = obj("appid", "YOUR_WECHAT_APP_ID", "partnerid", "teltenex-mch",
                "prepayid", "wx" + c.id, "package", "Sign=WXPay", "noncestr", nonce,
                "timestamp", String.valueOf(c.createTime / 1000));
        // Signed with the server's own secret hash over this JSON, unlike WeChat Pay, which signs
        // the sorted key=value parameters with the merchant key.
        o.addProperty("sign", store.sign(o.toString()));
        o.addProperty("nonceStr", nonce);
        return o;
    }

    // ---------------------------------------------------------------- static content

    private void serveStatic(HttpExchange ex, String path, Req r) throws IOException {
        byte[] body = null;
        String type = "text/html; charset=utf-8";
        synchronized (store) {
            if (path.startsWith("/files/")) {
                body = store.files.get(path.substring(7));
                type = URLConnection.guessContentTypeFromName(path);
                type = type != null ? type : "application/octet-stream";
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                body = image(path);
                type = "image/png";
            } else if (path.equals("/views/index.html")) {
                body = page("帮助中心", "<p>在首页选择车主，查看资料后下单。</p>");
            } else if (path.equals("/views/share/index.html")) {
                User d = store.drivers.get(String.valueOf(r.p.get("targetUid")));
                String sig = store.sign(r.p.get("targetUid") + "|" + r.p.get("uid") + "|" + r.p.get("timestamp"));
                if (d != null && sig.equals(r.p.get("enc"))) {
                    body = page(esc(d.nickname), "<img src=\"" + esc(d.headPic) + "\" width=\"160\"><h2>" + esc(d.nickname)
                            + "</h2><p>" + d.age + "岁 · " + d.height + "cm · " + esc(d.tag) + "</p><p>起步价 ¥"
                            + d.thredholdFee + "</p><p>下载App，马上预约Ta为您代驾</p>");
                }
            }
        }
        send(ex, body == null ? 404 : 200, body == null ? "text/plain" : type, body == null ? "not found".getBytes(UTF8) : body);
        ex.close();
    }

    private static byte[] page(String title, String content) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + title + "</title></head><body>" + content
                + "</body></html>").getBytes(UTF8);
    }

    private static String esc(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A plain placeholder, one solid colour that follows the name, for the pictures this server hands out. */
    private byte[] image(String name) throws IOException {
        if (!images.containsKey(name)) {
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f));
            g.fillRect(0, 0, 96, 96);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            images.put(name, out.toByteArray());
        }
        return images.get(name);
    }
}
