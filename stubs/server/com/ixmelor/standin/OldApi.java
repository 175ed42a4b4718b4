/*
 * Stand-in for the app's old servers (for tests and local runs): the API that the old generation
 * (activity/, fragment/, adapter/, view/) calls through utils/HttpUtils, on the same port as the REST
 * one. Its paths start with a group (User/, Public/, Forum/, Thread/, Shop/, Playground/, Search/,
 * Looklook, Order/); GET parameters come in the query, POST ones as a form or, with files, as
 * multipart. Every answer is JSON read as pojo.Status or a subclass: {"status": "0", "info": ...}
 * when it went well, another status with the reason in "info" when not. In memory.
 */
package com.ixmelor.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The old API: routes by path ("User/LoginCheck"; a route ending in "/" takes the rest of the path
 * as {@link Req#rest}), the request's parameters and files, the users, and the answers. Each group
 * of endpoints adds its routes with {@link #route}.
 */
public class OldApi {

    private static final Set<String> GROUPS = new HashSet<>(Arrays.asList("User", "Public", "Forum",
            "Thread", "Shop", "Playground", "Search", "Looklook", "Order"));

    /** A refusal: answered as {"status": status, "info": message}. */
    static class Refused extends RuntimeException {
        final String status;

        Refused(String status, String message) {
            super(message);
            this.status = status;
        }

        Refused(String message) {
            this("1", message);
        }
    }

    /** A non-JSON answer (an image). */
    static class Binary {
        final String type;
        final byte[] bytes;

        Binary(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    interface Handler {
        Object handle(Req req) throws IOException;
    }

    /** A user of the old API. */
    public static class User {
        public final int id;
        public String phone;
        public String password;
        public String username;
        /** The secret that signed writes are signed with: Sign = MD5(signcode + the signed text). */
        public final String signcode;
        public String sex = "";
        public String city = "";
        /** The avatar's bytes (PNG or JPEG), or null. */
        public byte[] headimg;
        /** Ids of the users this one follows, in the order followed; a user's fans are those whose follows hold its id. */
        public final Set<Integer> follows = new LinkedHashSet<>();
        /** The QQ account the user logs in with, or null. */
        public String qqopenid;

        User(int id, String phone, String password, String username, String signcode) {
            this.id = id;
            this.phone = phone;
            this.password = password;
            this.username = username;
            this.signcode = signcode;
        }
    }

    /**
     * What another user wrote to a user, for the user's messages: a reply to the user's thread or
     * post, or an @ of the user. The endpoints that store replies add them with {@link #notice}.
     */
    public static class Notice {
        public final User from;
        public final User to;
        /** An @ of the user; else a reply to the user. */
        public final boolean at;
        public final String tid;
        /** The thread's subject. */
        public final String subject;
        /** The post (floor) that it was written in. */
        public final String pid;
        /** What was written. */
        public final String message;
        /** The text of the post pid (the message itself when it is the post). */
        public String content;
        /** The reply that it answers ("0": none) and that reply's text. */
        public String quoteid = "0";
        public String quotemessage = "";
        public final long time = System.currentTimeMillis();

        public Notice(User from, User to, boolean at, String tid, String subject, String pid, String message) {
            this.from = from;
            this.to = to;
            this.at = at;
            this.tid = tid;
            this.subject = subject;
            this.pid = pid;
            this.message = message;
            this.content = message;
        }
    }

    /** One request: its parameters (query, form, multipart text), its files, the rest of the path. */
    class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        String rest = "";
        /** This server's address as the app reached it, e.g. http://127.0.0.1:18080. */
        String base;

        String param(String name) {
            return params.get(name);
        }

        /** The parameter, or a refusal with the message when it is missing or blank. */
        String need(String name, String message) {
            String value = params.get(name);
            if (value == null || value.trim().isEmpty()) {
                throw new Refused(message);
            }
            return value.trim();
        }

        int intParam(String name, int otherwise) {
            String value = params.get(name);
            try {
                return value == null || value.trim().isEmpty() ? otherwise : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                throw new Refused(name + " 不是数字");
            }
        }

        /** The user that the first of the named parameters (Userid, Uid, Muid...) names. */
        User user(String... names) {
            for (String name : names) {
                String id = params.get(name);
                if (id != null && !id.trim().isEmpty()) {
                    User user = userById(id.trim());
                    if (user == null) {
                        throw new Refused("用户不存在");
                    }
                    return user;
                }
            }
            throw new Refused("请先登录");
        }

        /** Refuses unless the parameter Sign is MD5(the user's signcode + signed). */
        void checkSign(User user, String signed) {
            if (!md5(user.signcode + signed).equalsIgnoreCase(String.valueOf(params.get("Sign")))) {
                throw new Refused("签名错误");
            }
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    final List<User> users = new ArrayList<>();
    /** Replies and @s to users, oldest first. */
    final List<Notice> notices = new ArrayList<>();
    private int nextUserId = 1;
    public final OldUsers accounts;
    final OldSocial social;
    final OldShop shop;
    final OldForums forums;
    final OldSearch search;

    OldApi() {
        accounts = new OldUsers(this);
        social = new OldSocial(this);
        shop = new OldShop(this);
        forums = new OldForums(this);
        search = new OldSearch(this);
    }

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    boolean handles(String rawPath) {
        String path = rawPath.startsWith("/") ? rawPath.substring(1) : rawPath;
        int slash = path.indexOf('/');
        return GROUPS.contains(slash < 0 ? path : path.substring(0, slash));
    }

    // ---- users ----

    /** A new user with a fresh signcode. */
    public synchronized User addUser(String phone, String password, String username) {
        User user = new User(nextUserId++, phone, password, username, md5(phone + System.nanoTime()).substring(0, 16));
        users.add(user);
        return user;
    }

    public synchronized User userByPhone(String phone) {
        for (User user : users) {
            if (user.phone != null && user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    public synchronized User userById(String id) {
        for (User user : users) {
            if (String.valueOf(user.id).equals(id)) {
                return user;
            }
        }
        return null;
    }

    /** Keeps a reply or @ for the messages of its user (a user does not notify itself). */
    public synchronized void notice(Notice notice) {
        if (notice.from != notice.to) {
            notices.add(notice);
        }
    }

    // ---- answers ----

    /** {"status": "0", "info": info} and the given keys and values. */
    static Map<String, Object> ok(String info, Object... keysAndValues) {
        Map<String, Object> answer = map("status", "0", "info", info);
        answer.putAll(map(keysAndValues));
        return answer;
    }

    /** The items of one page: from the index Start (default 0), at most size of them. */
    static <T> List<T> page(List<T> items, Req req, int size) {
        int start = Math.max(0, req.intParam("Start", 0));
        return new ArrayList<>(items.subList(Math.min(start, items.size()), Math.min(start + size, items.size())));
    }

    /** The Start of the page after this one. */
    static String next(Req req, List<?> page) {
        return String.valueOf(Math.max(0, req.intParam("Start", 0)) + page.size());
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- dispatch ----

    void handle(HttpExchange exchange) throws IOException {
        try {
            Req req = new Req();
            String host = exchange.getRequestHeaders().getFirst("Host");
            req.base = "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
            byte[] body = StandinServer.readAll(exchange.getRequestBody());
            StandinServer.readParams(exchange.getRequestURI().getRawQuery(), req.params);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                StandinServer.readParams(new String(body, StandardCharsets.UTF_8), req.params);
            } else if (contentType != null && contentType.startsWith("multipart/form-data")) {
                Multipart multipart = new Multipart(contentType, body);
                req.params.putAll(multipart.fields);
                req.files.putAll(multipart.files);
            }
            Handler handler = find(exchange.getRequestURI().getRawPath().substring(1), req);
            if (handler == null) {
                send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object answer;
            try {
                answer = handler.handle(req);
            } catch (Refused e) {
                answer = map("status", e.status, "info", e.getMessage());
            }
            if (answer instanceof Binary) {
                send(exchange, 200, ((Binary) answer).type, ((Binary) answer).bytes);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The route of the path, or null (answered 404). */
    private Handler find(String path, Req req) {
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        Handler handler = routes.get(path);
        if (handler != null) {
            return handler;
        }
        for (Map.Entry<String, Handler> route : routes.entrySet()) {
            if (route.getKey().endsWith("/") && path.startsWith(route.getKey())) {
                req.rest = path.substring(route.getKey().length());
                return route.getValue();
            }
        }
        return null;
    }

    /** A JSON object of the given keys and values, in that order. */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
