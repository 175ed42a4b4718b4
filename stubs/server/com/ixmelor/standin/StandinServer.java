/*
 * Stand-in for the app's server (for tests and local runs): the REST API under /api/, the image
 * upload that the Qiniu SDK posts to "/", the stored files under /files/, and WeChat's two OAuth
 * calls under /sns/. In memory, on 127.0.0.1; state starts from seed.json.
 */
package com.ixmelor.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Start it alone with {@link #main} (port as the argument, default 18080), or in a test with
 * {@link #start(int)}, {@link #reset()} and {@link #stop()}. The test hooks are
 * {@link #captchaText(long)}, {@link #smsCode(String)}, {@link #expireToken(String)},
 * {@link #wechatUser} and {@link #feedback(int)}.
 *
 * <p>Errors answer an HTTP error status with {"code": int, "message": String}. A token that was
 * logged out or replaced by a refresh answers 401 with code 400041, an unknown one 401 with code
 * 400042, an expired one 401 with code 400040 (the app then calls auth/refresh).
 */
public class StandinServer {
    public static final int DEFAULT_PORT = 18080;

    /** Comments with at least this many likes are marked "god" (神评). */
    private static final int GOD_PRAISES = 10;
    /** Two-character pieces too common to tell one question from another. */
    private static final Set<String> COMMON_WORDS = new HashSet<>(Arrays.asList("怎么", "么办", "什么",
            "为什", "如何", "可以", "我们", "你们", "他们", "这个", "那个", "一个", "没有", "不是", "就是",
            "还是", "应该", "觉得", "知道", "要不", "不要"));

    /** Header handling of a route: ignored, optional (a given token must be valid), required. */
    private static final int NONE = 0;
    private static final int OPEN = 1;
    private static final int USER = 2;

    private enum TokenState { ACTIVE, EXPIRED, ENDED }

    private static class Session {
        final int userId;
        TokenState state = TokenState.ACTIVE;

        Session(int userId) {
            this.userId = userId;
        }
    }

    private static class WeChatUser {
        String openid;
        String unionid;
        String nickname;
        String headimgurl;
        int sex;
    }

    /** An error answer. */
    private static class ApiError extends RuntimeException {
        final int status;
        final int code;

        ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** A non-JSON answer (captcha image, stored file). */
    private static class Binary {
        final String type;
        final byte[] bytes;

        Binary(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** One request: its parameters (query and form), the path's {} parts, the caller. */
    private static class Req {
        HttpExchange exchange;
        byte[] body;
        Map<String, String> params = new HashMap<>();
        List<String> args = new ArrayList<>();
        String token = "";
        Store.User user;
        Map<String, String> replyHeaders = new HashMap<>();

        String param(String name) {
            return params.get(name);
        }

        /** The parameter, or 422 with the message when it is missing or empty. */
        String need(String name, String message) {
            String value = params.get(name);
            if (value == null || value.trim().isEmpty()) {
                throw new ApiError(422, 422, message);
            }
            return value;
        }

        int intParam(String name, int otherwise) {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                return otherwise;
            }
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(400, 400, name + " 不是数字");
            }
        }

        int intArg(int index) {
            try {
                return Integer.parseInt(args.get(index));
            } catch (NumberFormatException e) {
                throw new ApiError(404, 404, "不存在");
            }
        }
    }

    private interface Handler {
        Object handle(Req req) throws IOException;
    }

    private static class Route {
        final String method;
        final String[] parts;
        final int auth;
        final Handler handler;

        Route(String method, String path, int auth, Handler handler) {
            this.method = method;
            this.parts = path.split("/", -1);
            this.auth = auth;
            this.handler = handler;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;

    private Store store;
    private OldApi old = new OldApi();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<Long, String> captchas = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> uploadTokens = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, WeChatUser> wechatCodes = new HashMap<>();
    private final Map<String, WeChatUser> wechatTokens = new HashMap<>();

    private StandinServer() {
        store = Store.load();
        // auth
        routes.add(new Route("GET", "api/auth/image", NONE, this::captchaImage));
        routes.add(new Route("GET", "api/auth/register/message", NONE, r -> smsMessage(r, true)));
        routes.add(new Route("GET", "api/auth/alter/message", NONE, r -> smsMessage(r, false)));
        routes.add(new Route("POST", "api/auth/register", NONE, this::register));
        routes.add(new Route("POST", "api/auth/login", NONE, this::login));
        routes.add(new Route("POST", "api/auth/oauth2/login", NONE, this::oauth2Login));
        routes.add(new Route("GET", "api/auth/refresh", NONE, this::refresh));
        routes.add(new Route("GET", "api/auth/user", USER, r -> userJson(r.user)));
        routes.add(new Route("POST", "api/auth/logout", USER, this::logout));
        // password and profile
        routes.add(new Route("POST", "api/user/alter/password", NONE, this::resetPassword));
        routes.add(new Route("POST", "api/user/alter/for/password", USER, this::alterPassword));
        routes.add(new Route("PUT", "api/user", USER, this::putUser));
        routes.add(new Route("POST", "api/user/feedback/add", USER, this::addFeedback));
        routes.add(new Route("GET", "api/upload/token", USER, this::uploadToken));
        routes.add(new Route("POST", "", NONE, this::upload));
        routes.add(new Route("GET", "files/{}", NONE, this::file));
        // onboarding and home
        routes.add(new Route("GET", "api/categories", OPEN, r -> store.categories));
        routes.add(new Route("GET", "api/character/quests", OPEN, r -> store.quests));
        routes.add(new Route("POST", "api/character/guide", USER, this::characterGuide));
        routes.add(new Route("GET", "api/v3/banners", OPEN, this::banners));
        routes.add(new Route("GET", "api/user/tutors", OPEN, r -> map("lists", page(store.tutors, r))));
        // questions
        routes.add(new Route("GET", "api/consult", OPEN, this::consultList));
        routes.add(new Route("POST", "api/consult", USER, this::addConsult));
        routes.add(new Route("GET", "api/my/consult", USER, this::myConsult));
        routes.add(new Route("GET", "api/my/follow/consult", USER, this::followedConsult));
        routes.add(new Route("GET", "api/consult/search", OPEN, this::consultSearch));
        // articles, topics, contributions
        routes.add(new Route("GET", "api/v3/articles", OPEN, this::articles));
        routes.add(new Route("GET", "api/v3/topic/{}", OPEN, this::topic));
        routes.add(new Route("POST", "api/topic/{}/comment", USER, this::addTopicComment));
        routes.add(new Route("POST", "api/topic/{}/praises", USER, r -> praise(r, false)));
        routes.add(new Route("GET", "api/ctbt/{}", OPEN, this::contribution));
        routes.add(new Route("POST", "api/ctbt/{}/comment", USER, this::addContributionComment));
        routes.add(new Route("POST", "api/ctbt/{}/praises", USER, r -> praise(r, true)));
        // search and the AI helper
        routes.add(new Route("GET", "api/hotkeys", OPEN, this::hotkeys));
        routes.add(new Route("GET", "api/v3/search/article", OPEN, this::searchArticles));
        routes.add(new Route("GET", "api/ali/quest/{}", OPEN, this::aliQuest));
        // WeChat OAuth (the app's absolute api.weixin.qq.com URLs, same paths)
        routes.add(new Route("GET", "sns/oauth2/access_token", NONE, this::wechatAccessToken));
        routes.add(new Route("GET", "sns/userinfo", NONE, this::wechatUserInfo));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Stand-in server on http://127.0.0.1:" + port + "/api/");
    }

    /** Starts a server on 127.0.0.1 at the port, in the seed state. */
    public static StandinServer start(int port) throws IOException {
        StandinServer server = new StandinServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** Back to the seed state: no users but the seed ones, no sessions, codes, uploads or searches. */
    public synchronized void reset() {
        store = Store.load();
        old = new OldApi();
        sessions.clear();
        captchas.clear();
        smsCodes.clear();
        uploadTokens.clear();
        files.clear();
        wechatCodes.clear();
        wechatTokens.clear();
    }

    // ---- test hooks ----

    /** The old generation's API and its state (its own test hooks). */
    public synchronized OldApi old() {
        return old;
    }

    /** The text of the captcha image for that time (made now if the image was not fetched yet). */
    public synchronized String captchaText(long time) {
        return captcha(time);
    }

    /** The last SMS code sent to the mobile, or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Marks a live token expired: requests with it answer 401 code 400040 until it is refreshed. */
    public synchronized void expireToken(String token) {
        Session session = sessions.get(token);
        if (session != null && session.state == TokenState.ACTIVE) {
            session.state = TokenState.EXPIRED;
        }
    }

    /** Registers the WeChat user that the authorization code belongs to. */
    public synchronized void wechatUser(String code, String openid, String unionid, String nickname,
            String headimgurl, int sex) {
        WeChatUser user = new WeChatUser();
        user.openid = openid;
        user.unionid = unionid;
        user.nickname = nickname;
        user.headimgurl = headimgurl;
        user.sex = sex;
        wechatCodes.put(code, user);
    }

    /** The feedback the user sent, oldest first, each {title, content}. */
    public synchronized List<Map<String, String>> feedback(int userId) {
        Store.User user = store.user(userId);
        return user == null ? Collections.<Map<String, String>>emptyList() : new ArrayList<>(user.feedback);
    }

    /** The user follows the question (done on the question's web page, not through the app's API). */
    public synchronized void follow(int userId, int questionId) {
        store.user(userId).follows.add(questionId);
    }

    // ---- dispatch ----

    private synchronized void handle(HttpExchange exchange) throws IOException {
        if (old.handles(exchange.getRequestURI().getRawPath())) {
            old.handle(exchange);
            return;
        }
        try {
            Req req = new Req();
            req.exchange = exchange;
            req.body = readAll(exchange.getRequestBody());
            Route route = route(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(), req.args);
            readParams(exchange.getRequestURI().getRawQuery(), req.params);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                readParams(new String(req.body, StandardCharsets.UTF_8), req.params);
            }
            if (route.auth != NONE) {
                req.token = bearer(exchange);
                if (!req.token.isEmpty()) {
                    req.user = userOf(req.token);
                } else if (route.auth == USER) {
                    throw new ApiError(401, 400042, "请先登录");
                }
            }
            Object answer = route.handler.handle(req);
            for (Map.Entry<String, String> header : req.replyHeaders.entrySet()) {
                exchange.getResponseHeaders().set(header.getKey(), header.getValue());
            }
            if (answer instanceof Binary) {
                send(exchange, 200, ((Binary) answer).type, ((Binary) answer).bytes);
            } else {
                sendJson(exchange, 200, answer);
            }
        } catch (ApiError e) {
            sendJson(exchange, e.status, map("code", e.code, "message", e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(exchange, 500, map("code", 500, "message", String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private Route route(String method, String rawPath, List<String> args) throws UnsupportedEncodingException {
        String[] parts = rawPath.substring(1).split("/", -1);
        boolean otherMethod = false;
        for (Route route : routes) {
            if (route.parts.length != parts.length) {
                continue;
            }
            args.clear();
            boolean match = true;
            for (int i = 0; i < parts.length && match; i++) {
                if (route.parts[i].equals("{}")) {
                    // A path segment is percent-encoded; "+" stays a plus sign there.
                    args.add(URLDecoder.decode(parts[i].replace("+", "%2B"), "UTF-8"));
                } else {
                    match = route.parts[i].equals(parts[i]);
                }
            }
            if (match && route.method.equals(method)) {
                return route;
            }
            otherMethod |= match;
        }
        if (otherMethod) {
            throw new ApiError(405, 405, "Method not allowed");
        }
        throw new ApiError(404, 404, "Not found: " + rawPath);
    }

    static void readParams(String encoded, Map<String, String> params) throws UnsupportedEncodingException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static String bearer(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null) {
            return "";
        }
        return header.startsWith("Bearer") ? header.substring(6).trim() : header.trim();
    }

    private Store.User userOf(String token) {
        Session session = sessions.get(token);
        if (session == null) {
            throw new ApiError(401, 400042, "登录信息无效，请重新登录");
        }
        if (session.state == TokenState.ENDED) {
            throw new ApiError(401, 400041, "登录已失效，请重新登录");
        }
        if (session.state == TokenState.EXPIRED) {
            throw new ApiError(401, 400040, "token已过期");
        }
        return store.user(session.userId);
    }

    private void sendJson(HttpExchange exchange, int status, Object answer) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---- auth ----

    private Object captchaImage(Req r) throws IOException {
        String text = captcha(Long.parseLong(r.need("time", "缺少time")));
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        for (int i = 0; i < text.length(); i++) {
            g.setColor(new Color(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            g.drawString(text.substring(i, i + 1), 10 + i * 22, 30);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Binary("image/png", png.toByteArray());
    }

    private String captcha(long time) {
        String text = captchas.get(time);
        if (text == null) {
            text = digits(4);
            captchas.put(time, text);
        }
        return text;
    }

    /** Checks the captcha of that time and "sends" a new SMS code: it is printed and kept. */
    private Object smsMessage(Req r, boolean register) {
        String mobile = r.need("mobile", "请输入手机号");
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiError(422, 422, "手机号格式不正确");
        }
        long time = Long.parseLong(r.need("time", "图形验证码已失效"));
        String captcha = captchas.get(time);
        if (captcha == null || !captcha.equalsIgnoreCase(r.need("phrase", "请输入图形验证码").trim())) {
            throw new ApiError(422, 422, "图形验证码错误");
        }
        boolean known = store.userByMobile(mobile) != null;
        if (register && known) {
            throw new ApiError(422, 422, "该手机号已注册");
        }
        if (!register && !known) {
            throw new ApiError(422, 422, "该手机号未注册");
        }
        captchas.remove(time);
        String code = digits(6);
        smsCodes.put(mobile, code);
        System.out.println("[stand-in server] SMS code for " + mobile + ": " + code);
        return map();
    }

    /** Checks name, auth_code, password and password_confirmation; answers the mobile. */
    private String checkCodeAndPasswords(Req r) {
        String mobile = r.need("name", "请输入手机号");
        String code = r.need("auth_code", "请输入验证码");
        String password = r.need("password", "请输入密码");
        if (!code.equals(smsCodes.get(mobile))) {
            throw new ApiError(422, 422, "验证码错误");
        }
        if (!password.equals(r.param("password_confirmation"))) {
            throw new ApiError(422, 422, "两次输入的密码不一致");
        }
        return mobile;
    }

    private Object register(Req r) {
        String mobile = checkCodeAndPasswords(r);
        if (store.userByMobile(mobile) != null) {
            throw new ApiError(422, 422, "该手机号已注册");
        }
        smsCodes.remove(mobile);
        Store.User user = new Store.User();
        user.id = store.newId();
        user.mobile = mobile;
        user.password = r.param("password");
        store.users.add(user);
        return map("authorization", newSession(user), "user", userJson(user));
    }

    private Object login(Req r) {
        Store.User user = store.userByMobile(r.need("name", "请输入账号"));
        String password = r.need("password", "请输入密码");
        if (user == null) {
            throw new ApiError(422, 422, "用户不存在");
        }
        if (!password.equals(user.password)) {
            throw new ApiError(422, 422, "密码错误");
        }
        return map("Authorization", newSession(user));
    }

    /** Finds or makes the user of (oauth2_type, openid). */
    private Object oauth2Login(Req r) {
        String type = r.need("oauth2_type", "缺少oauth2_type");
        String openid = r.need("openid", "缺少openid");
        Store.User found = null;
        for (Store.User user : store.users) {
            if (type.equals(user.oauth) && openid.equals(user.openid)) {
                found = user;
            }
        }
        if (found == null) {
            found = new Store.User();
            found.id = store.newId();
            found.oauth = type;
            found.openid = openid;
            found.nickname = r.params.containsKey("nickname") ? r.param("nickname") : "";
            found.avatar = r.params.containsKey("avatar") ? r.param("avatar") : "";
            found.sex = r.intParam("sex", 1);
            store.users.add(found);
        }
        return map("Authorization", newSession(found));
    }

    /** A live or expired token gets a new one in the Authorization header; the old one ends. */
    private Object refresh(Req r) {
        Session session = sessions.get(bearer(r.exchange));
        if (session == null || session.state == TokenState.ENDED) {
            throw new ApiError(401, 400042, "登录已失效，请重新登录");
        }
        session.state = TokenState.ENDED;
        r.replyHeaders.put("Authorization", "Bearer " + newSession(store.user(session.userId)));
        return map();
    }

    private Object logout(Req r) {
        sessions.get(r.token).state = TokenState.ENDED;
        return map();
    }

    private String newSession(Store.User user) {
        String token = hex(24);
        sessions.put(token, new Session(user.id));
        return token;
    }

    // ---- password and profile ----

    /** The forgotten-password reset by SMS code. */
    private Object resetPassword(Req r) {
        String mobile = r.need("name", "请输入手机号");
        Store.User user = store.userByMobile(mobile);
        if (user == null) {
            throw new ApiError(422, 422, "该手机号未注册");
        }
        checkCodeAndPasswords(r);
        smsCodes.remove(mobile);
        user.password = r.param("password");
        return map();
    }

    private Object alterPassword(Req r) {
        String password = r.need("password", "请输入新密码");
        if (!r.need("old_password", "请输入原密码").equals(r.user.password)) {
            throw new ApiError(422, 422, "原密码错误");
        }
        if (!password.equals(r.param("confirm_password"))) {
            throw new ApiError(422, 422, "两次输入的密码不一致");
        }
        r.user.password = password;
        return map();
    }

    /** Changes only the fields that are sent. */
    private Object putUser(Req r) {
        String nickname = r.param("nickname");
        if (nickname != null) {
            if (nickname.trim().isEmpty()) {
                throw new ApiError(422, 422, "昵称不能为空");
            }
            r.user.nickname = nickname;
        }
        if (r.param("avatar") != null) {
            r.user.avatar = r.param("avatar");
        }
        r.user.sex = r.intParam("sex", r.user.sex);
        return map();
    }

    private Object addFeedback(Req r) {
        String content = r.need("content", "请填写反馈内容");
        Map<String, String> feedback = new LinkedHashMap<>();
        feedback.put("title", r.param("title"));
        feedback.put("content", content);
        r.user.feedback.add(feedback);
        return map();
    }

    /** A token in the Qiniu form (access key, sign, base64 of the policy), which the SDK parses. */
    private Object uploadToken(Req r) {
        String policy = "{\"scope\":\"ixmelor\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        String token = "standin:" + hex(16) + ":"
                + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        uploadTokens.add(token);
        return map("token", token);
    }

    /** The Qiniu form upload: stores the file and answers its id and URL. */
    private Object upload(Req r) {
        String contentType = r.exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType == null || !contentType.startsWith("multipart/form-data")) {
            throw new ApiError(400, 400, "需要multipart/form-data");
        }
        Multipart form = new Multipart(contentType, r.body);
        // Qiniu's upload service checks the token's signature against the account's secret key and
        // rejects it once the policy deadline has passed. Here the token only has to be one that
        // uploadToken handed out since the last reset(). The middle part is random and the
        // deadline in the policy is never read.
        if (!uploadTokens.contains(form.fields.get("token"))) {
            throw new ApiError(401, 401, "上传凭证无效");
        }
        if (form.file == null) {
            throw new ApiError(400, 400, "缺少文件");
        }
        int id = store.newId();
        int dot = form.fileName.lastIndexOf('.');
        String name = id + (dot >= 0 ? form.fileName.substring(dot) : "");
        files.put(name, form.file);
        String host = r.exchange.getRequestHeaders().getFirst("Host");
        return map("id", id, "path", "http://" + host + "/files/" + name);
    }

    private Object file(Req r) {
        byte[] bytes = files.get(r.args.get(0));
        if (bytes == null) {
            throw new ApiError(404, 404, "文件不存在");
        }
        String type = URLConnection.guessContentTypeFromName(r.args.get(0));
        return new Binary(type == null ? "application/octet-stream" : type, bytes);
    }

    // ---- onboarding and home ----

    private Object characterGuide(Req r) {
        int id = r.intParam("category_id", 0);
        if (store.category(id) == null) {
            throw new ApiError(422, 422, "请选择你的状态");
        }
        r.user.category_id = id;
        r.user.is_test_character = 1;
        return map();
    }

    private Object banners(Req r) {
        int category = r.intParam("category_id", 0);
        List<Store.Article> banners = new ArrayList<>();
        for (Store.Article banner : store.banners) {
            if (banner.category_id == category) {
                banners.add(banner);
            }
        }
        return page(banners, r);
    }

    // ---- questions ----

    /** index=1: the home strip, most followed first; index=0: all, newest first. Public ones only. */
    private Object consultList(Req r) {
        List<Store.Question> list = newestFirst(publicQuestions());
        if (r.intParam("index", 0) == 1) {
            final Map<Integer, Integer> followers = new HashMap<>();
            for (Store.User user : store.users) {
                for (int id : user.follows) {
                    followers.put(id, followers.containsKey(id) ? followers.get(id) + 1 : 1);
                }
            }
            Collections.sort(list, new Comparator<Store.Question>() {
                @Override
                public int compare(Store.Question a, Store.Question b) {
                    return count(followers, b.id) - count(followers, a.id);
                }
            });
        }
        return questionsJson(page(list, r));
    }

    private static int count(Map<Integer, Integer> counts, int id) {
        return counts.containsKey(id) ? counts.get(id) : 0;
    }

    private Object addConsult(Req r) {
        Store.Question question = new Store.Question();
        question.title = r.need("title", "标题不能为空");
        question.content = r.need("content", "内容不能为空");
        question.type = r.intParam("type", 2);
        question.url = r.param("url");
        question.id = store.newId();
        question.user_id = r.user.id;
        question.created_at = now();
        store.questions.add(question);
        return map();
    }

    private Object myConsult(Req r) {
        List<Store.Question> mine = new ArrayList<>();
        for (Store.Question question : store.questions) {
            if (question.user_id == r.user.id) {
                mine.add(question);
            }
        }
        return questionsJson(page(newestFirst(mine), r));
    }

    private Object followedConsult(Req r) {
        List<Store.Question> followed = new ArrayList<>();
        for (Store.Question question : store.questions) {
            if (r.user.follows.contains(question.id)) {
                followed.add(question);
            }
        }
        return questionsJson(page(newestFirst(followed), r));
    }

    /** Public questions whose title contains the keyword (the app sends it as "query"). */
    private Object consultSearch(Req r) {
        String keyword = r.param("query") != null ? r.param("query") : r.param("keyword");
        List<Store.Question> found = new ArrayList<>();
        for (Store.Question question : publicQuestions()) {
            if (keyword == null || question.title.contains(keyword)) {
                found.add(question);
            }
        }
        return questionsJson(page(newestFirst(found), r));
    }

    private List<Store.Question> publicQuestions() {
        List<Store.Question> shown = new ArrayList<>();
        for (Store.Question question : store.questions) {
            if (question.type == 2) {
                shown.add(question);
            }
        }
        return shown;
    }

    private static List<Store.Question> newestFirst(List<Store.Question> questions) {
        Collections.sort(questions, new Comparator<Store.Question>() {
            @Override
            public int compare(Store.Question a, Store.Question b) {
                int byTime = b.created_at.compareTo(a.created_at);
                return byTime != 0 ? byTime : b.id - a.id;
            }
        });
        return questions;
    }

    // ---- articles, topics, contributions ----

    private Object articles(Req r) {
        int category = r.intParam("category_id", 0);
        List<Store.Article> list = new ArrayList<>();
        for (Store.Article article : store.articles) {
            if (article.category_id == category) {
                list.add(article);
            }
        }
        return page(newestArticlesFirst(list), r);
    }

    private Object topic(Req r) {
        Store.Topic topic = store.topic(r.intArg(0));
        if (topic == null) {
            throw new ApiError(404, 404, "话题不存在");
        }
        return map("id", topic.id, "title", topic.title, "abs", topic.abs, "url", topic.url,
                "comments", commentsJson(topic.comments, r));
    }

    private Object addTopicComment(Req r) {
        Store.Topic topic = store.topic(r.intArg(0));
        if (topic == null) {
            throw new ApiError(404, 404, "话题不存在");
        }
        return map("comment", addComment(topic.comments, r));
    }

    private Object contribution(Req r) {
        Store.Contribution contribution = store.contribution(r.intArg(0));
        if (contribution == null) {
            throw new ApiError(404, 404, "投稿不存在");
        }
        return map("id", contribution.id, "title", contribution.title, "abs", contribution.abs,
                "url", contribution.url, "content", contribution.content, "keywords", contribution.keywords,
                "created_at", contribution.created_at, "user", authorJson(store.user(contribution.user_id)),
                "comments", commentsJson(contribution.comments, r));
    }

    private Object addContributionComment(Req r) {
        Store.Contribution contribution = store.contribution(r.intArg(0));
        if (contribution == null) {
            throw new ApiError(404, 404, "投稿不存在");
        }
        return map("comment", addComment(contribution.comments, r));
    }

    private Map<String, Object> addComment(List<Store.Comment> comments, Req r) {
        Store.Comment comment = new Store.Comment();
        comment.content = r.need("content", "评论内容不能为空");
        comment.id = store.newId();
        comment.user_id = r.user.id;
        comment.created_at = now();
        comments.add(comment);
        return commentJson(comment, r.user);
    }

    /**
     * Likes a topic comment (ofContribution false) or a contribution comment (true) by its id; a
     * second like of the same user counts nothing.
     */
    private Object praise(Req r, boolean ofContribution) {
        Store.Comment comment = store.comment(r.intArg(0));
        boolean inContribution = false;
        for (Store.Contribution contribution : store.contributions) {
            inContribution |= contribution.comments.contains(comment);
        }
        if (comment == null || inContribution != ofContribution) {
            throw new ApiError(404, 404, "评论不存在");
        }
        comment.likedBy.add(r.user.id);
        return map();
    }

    /** The comments newest first, from the offset "start", "limit" of them. */
    private List<Map<String, Object>> commentsJson(List<Store.Comment> comments, Req r) {
        List<Store.Comment> newest = new ArrayList<>(comments);
        Collections.reverse(newest);
        List<Map<String, Object>> json = new ArrayList<>();
        for (Store.Comment comment : slice(newest, r.intParam("start", 0), r.intParam("limit", 20))) {
            json.add(commentJson(comment, r.user));
        }
        return json;
    }

    // ---- search and the AI helper ----

    /** The most searched keywords, then the seed's, ten at most. */
    private Object hotkeys(Req r) {
        List<String> names = new ArrayList<>(store.searches.keySet());
        Collections.sort(names, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return store.searches.get(b) - store.searches.get(a);
            }
        });
        Set<String> all = new LinkedHashSet<>(names);
        all.addAll(store.hotkeys);
        List<Map<String, Object>> json = new ArrayList<>();
        for (String name : all) {
            if (json.size() < 10) {
                json.add(map("name", name));
            }
        }
        return json;
    }

    /** Articles whose title or keywords contain the keyword; the first page counts as a search. */
    private Object searchArticles(Req r) {
        String keyword = r.need("keyword", "请输入关键词").trim();
        if (r.intParam("page", 1) <= 1) {
            Integer count = store.searches.get(keyword);
            store.searches.put(keyword, count == null ? 1 : count + 1);
        }
        List<Store.Article> found = new ArrayList<>();
        for (Store.Article article : store.articles) {
            if (article.title.contains(keyword) || article.keywords.contains(keyword)) {
                found.add(article);
            }
        }
        return page(newestArticlesFirst(found), r);
    }

    /**
     * A question with an article keyword in it: "article" with those articles. Else the title of a
     * public question (an option the app offered): "search" with its text. Else questions whose
     * titles share words with it: "radio_search" with their titles. Else "normal".
     */
    private Object aliQuest(Req r) {
        String question = r.args.get(0).trim();
        Map<String, Object> answer = map("quest", question, "user_quest", question);
        List<Store.Article> articles = new ArrayList<>();
        for (Store.Article article : store.articles) {
            for (String keyword : article.keywords.split(",")) {
                if (!keyword.isEmpty() && question.contains(keyword) && !articles.contains(article)
                        && articles.size() < 5) {
                    articles.add(article);
                }
            }
        }
        if (!articles.isEmpty()) {
            answer.put("type", "article");
            answer.put("speak", "为你找到" + articles.size() + "篇相关文章：");
            answer.put("articles", articles);
            return answer;
        }
        final Map<Store.Question, Integer> shared = new HashMap<>();
        Set<String> words = words(question);
        for (Store.Question candidate : publicQuestions()) {
            if (candidate.title.equals(question)) {
                answer.put("type", "search");
                answer.put("speak", candidate.content.replaceAll("<[^>]*>", "").trim());
                return answer;
            }
            int count = 0;
            for (String word : words) {
                if (candidate.title.toLowerCase().contains(word)) {
                    count++;
                }
            }
            if (count > 0) {
                shared.put(candidate, count);
            }
        }
        if (!shared.isEmpty()) {
            List<Store.Question> matches = new ArrayList<>(shared.keySet());
            Collections.sort(matches, new Comparator<Store.Question>() {
                @Override
                public int compare(Store.Question a, Store.Question b) {
                    return shared.get(b) - shared.get(a);
                }
            });
            List<Map<String, Object>> lists = new ArrayList<>();
            for (Store.Question match : slice(matches, 0, 5)) {
                lists.add(map("question", match.title));
            }
            answer.put("type", "radio_search");
            answer.put("speak", "你是不是想问：");
            answer.put("data", map("lists", lists));
            return answer;
        }
        answer.put("type", "normal");
        answer.put("speak", "关于“" + question + "”，我还不太懂，换个说法问问我，或者去提问让老师来回答吧～");
        return answer;
    }

    /** Latin words of two letters or more, and the two-character pieces of Chinese text. */
    private static Set<String> words(String text) {
        Set<String> words = new LinkedHashSet<>();
        for (String run : text.toLowerCase().split("[^\\p{L}\\p{N}]+")) {
            if (run.matches(".*\\p{IsHan}.*")) {
                for (int i = 0; i + 2 <= run.length(); i++) {
                    if (!COMMON_WORDS.contains(run.substring(i, i + 2))) {
                        words.add(run.substring(i, i + 2));
                    }
                }
            } else if (run.length() >= 2) {
                words.add(run);
            }
        }
        return words;
    }

    // ---- WeChat ----

    /** An authorization code is good once, as at WeChat. */
    private Object wechatAccessToken(Req r) {
        // Only the code parameter is read here. WeChat's sns/oauth2/access_token also requires
        // appid, secret and grant_type=authorization_code, and answers an error when they are
        // missing or wrong. This stub accepts any of them, or none.
        WeChatUser user = r.param("code") == null ? null : wechatCodes.remove(r.param("code"));
        if (user == null) {
            return map("errcode", 40029, "errmsg", "invalid code");
        }
        String accessToken = hex(16);
        wechatTokens.put(accessToken, user);
        // The refresh_token is random and is not kept, and there is no sns/oauth2/refresh_token
        // route, so it cannot renew anything as it does at WeChat. expires_in says 7200, but the
        // access token in wechatTokens stays valid until reset(), unlike WeChat, whose access
        // token stops working after that many seconds.
        return map("access_token", accessToken, "expires_in", 7200, "refresh_token", hex(16),
                "openid", user.openid, "scope", "snsapi_userinfo", "unionid", user.unionid);
    }

    private Object wechatUserInfo(Req r) {
        WeChatUser user = r.param("access_token") == null ? null : wechatTokens.get(r.param("access_token"));
        if (user == null) {
            return map("errcode", 40001, "errmsg", "invalid credential, access_token is invalid or not latest");
        }
        if (!user.openid.equals(r.param("openid"))) {
            return map("errcode", 40003, "errmsg", "invalid openid");
        }
        return map("openid", user.openid, "nickname", user.nickname, "sex", user.sex,
                "headimgurl", user.headimgurl, "unionid", user.unionid);
    }

    // ---- JSON shapes and helpers ----

    private static Map<String, Object> userJson(Store.User user) {
        return map("id", user.id, "nickname", user.nickname, "avatar", user.avatar, "sex", user.sex,
                "oauth", user.oauth, "is_test_character", user.is_test_character, "category_id", user.category_id);
    }

    private static Map<String, Object> authorJson(Store.User user) {
        return map("id", user.id, "nickname", user.nickname, "avatar", user.avatar, "sex", user.sex);
    }

    private List<Map<String, Object>> questionsJson(List<Store.Question> questions) {
        List<Map<String, Object>> json = new ArrayList<>();
        for (Store.Question question : questions) {
            json.add(map("id", question.id, "title", question.title, "content", question.content,
                    "keywords", question.keywords, "created_at", question.created_at,
                    "author", authorJson(store.user(question.user_id))));
        }
        return json;
    }

    /** is_praises is for the caller (0 without one). */
    private Map<String, Object> commentJson(Store.Comment comment, Store.User viewer) {
        Store.User author = store.user(comment.user_id);
        int praises = comment.praises + comment.likedBy.size();
        return map("id", comment.id, "content", comment.content, "nickname", author.nickname,
                "avatar", author.avatar, "praises", praises,
                "is_praises", viewer != null && comment.likedBy.contains(viewer.id) ? 1 : 0,
                "created_at", comment.created_at, "god", praises >= GOD_PRAISES);
    }

    private static List<Store.Article> newestArticlesFirst(List<Store.Article> articles) {
        Collections.sort(articles, new Comparator<Store.Article>() {
            @Override
            public int compare(Store.Article a, Store.Article b) {
                return b.created_at.compareTo(a.created_at);
            }
        });
        return articles;
    }

    /** "page" counts from 1 (lower is the first page), "limit" items each (20 if not sent). */
    private static <T> List<T> page(List<T> list, Req r) {
        int limit = r.intParam("limit", 20);
        return slice(list, (Math.max(r.intParam("page", 1), 1) - 1) * limit, limit);
    }

    private static <T> List<T> slice(List<T> list, int start, int limit) {
        int from = Math.min(Math.max(start, 0), list.size());
        return new ArrayList<>(list.subList(from, Math.min(from + Math.max(limit, 0), list.size())));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private String digits(int count) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < count; i++) {
            digits.append(random.nextInt(10));
        }
        return digits.toString();
    }

    private String hex(int bytes) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            hex.append(String.format("%02x", random.nextInt(256)));
        }
        return hex.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
