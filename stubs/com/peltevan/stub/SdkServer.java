package com.peltevan.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in of the SDK server (the real one can't be had here): an HTTP server on loopback with
 * in-memory state. Each request is a form POST to /init, /login, /inherit_code, /bind, /unbind,
 * /email_code, /bind_email or /unbind_email carrying app_id, ik and lk; each answer is
 * {"code":0,"data":{...}} or {"code":N,"msg":"..."}. It "mails" an email code by printing it.
 *
 * <pre>java -cp target/classes com.peltevan.stub.SdkServer [port] [settings.properties]</pre>
 */
public class SdkServer {
    private static final String[] INIT_FLAGS = {"app_an", "app_jp", "app_g", "app_realname", "inherit_code"};
    private static final String[] INIT_TEXTS = {"app_gg", "app_realnotice", "fb_subscribe"};
    /**
     * Bind and unbind types to the provider: 1 Google, 2 Twitter, 3 Facebook.
     */
    private static final Map<String, Integer> PROVIDERS = new HashMap<>();

    static {
        for (String[] type : new String[][]{{"1", "1"}, {"2", "2"}, {"3", "3"}, {"7", "1"}, {"8", "3"}, {"9", "2"}}) {
            PROVIDERS.put(type[0], Integer.valueOf(type[1]));
        }
    }

    private static class User {
        final String uid;
        final String guid;
        final String lk = UUID.randomUUID().toString();
        final Map<Integer, String> tokens = new HashMap<>();
        String email;

        User(String uid, String guid) {
            this.uid = uid;
            this.guid = guid;
        }
    }

    private final Properties mSettings;
    private final HttpServer mServer;
    private final SecureRandom mRandom = new SecureRandom();
    private final Set<String> mIks = new HashSet<>();
    private final Map<String, User> mByGuid = new HashMap<>();
    private final Map<String, User> mByLk = new HashMap<>();
    private final Map<String, User> mByToken = new HashMap<>();
    private final Map<String, User> mByInheritCode = new HashMap<>();
    private final Map<String, String> mEmailCodes = new HashMap<>();

    /**
     * The settings the server starts with: the app it knows and the flags init hands out.
     */
    public static Properties defaults() {
        Properties settings = new Properties();
        settings.setProperty("app_id", "YOUR_APP_ID");
        settings.setProperty("app_key", "YOUR_APP_KEY");
        settings.setProperty("app_an", "1");
        settings.setProperty("app_jp", "0");
        settings.setProperty("app_gg", "");
        settings.setProperty("app_g", "1");
        settings.setProperty("app_realname", "0");
        settings.setProperty("app_realnotice", "");
        settings.setProperty("inherit_code", "1");
        settings.setProperty("fb_subscribe", "1520000000000001");
        return settings;
    }

    /**
     * Starts on 127.0.0.1; port 0 takes a free one.
     */
    public SdkServer(int port, Properties settings) throws IOException {
        mSettings = settings;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::exchange);
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        Properties settings = defaults();
        if (args.length > 1) {
            try (InputStream in = new FileInputStream(args[1])) {
                settings.load(in);
            }
        }
        SdkServer server = new SdkServer(args.length > 0 ? Integer.parseInt(args[0]) : 8731, settings);
        System.out.println("SDK server on http://127.0.0.1:" + server.getPort() + "/");
    }

    private void exchange(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
            }
        }
        String answer;
        synchronized (this) {
            answer = answer(exchange.getRequestURI().getPath().substring(1), params);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String decode(String value) throws UnsupportedEncodingException {
        return URLDecoder.decode(value, "UTF-8");
    }

    private String answer(String path, Map<String, String> params) {
        if (!mSettings.getProperty("app_id").equals(params.get("app_id"))) {
            return refuse(101, "unknown app");
        }
        if (path.equals("init")) {
            if (!mSettings.getProperty("app_key").equals(params.get("app_key"))) {
                return refuse(101, "unknown app");
            }
            String ik = UUID.randomUUID().toString();
            mIks.add(ik);
            StringBuilder data = new StringBuilder("\"ik\":" + quote(ik));
            for (String flag : INIT_FLAGS) {
                data.append(",\"").append(flag).append("\":").append(Integer.parseInt(mSettings.getProperty(flag)));
            }
            for (String text : INIT_TEXTS) {
                data.append(",\"").append(text).append("\":").append(quote(mSettings.getProperty(text)));
            }
            return accept(data.toString());
        }
        if (!mIks.contains(params.get("ik"))) {
            return refuse(102, "the app is not initialized");
        }
        if (path.equals("login")) {
            return login(params);
        }
        User user = mByLk.get(params.get("lk"));
        if (user == null) {
            return refuse(103, "not logged in");
        }
        Integer provider = PROVIDERS.get(params.get("type"));
        String email = params.get("email");
        switch (path) {
            case "inherit_code":
                String code = String.format("%08d", mRandom.nextInt(100000000));
                mByInheritCode.put(code, user);
                return accept("\"inheritCode\":" + quote(code));
            case "bind":
                String token = params.get("token");
                if (provider == null || isEmpty(token)) {
                    return refuse(301, "nothing to bind");
                }
                if (mByToken.containsKey(provider + ":" + token) || user.tokens.containsKey(provider)) {
                    return refuse(302, "already bound");
                }
                user.tokens.put(provider, token);
                mByToken.put(provider + ":" + token, user);
                return accept("\"state\":1");
            case "unbind":
                if (provider == null || !user.tokens.containsKey(provider)) {
                    return refuse(303, "not bound");
                }
                mByToken.remove(provider + ":" + user.tokens.remove(provider));
                return accept("");
            case "email_code":
                if (isEmpty(email)) {
                    return refuse(401, "the email is empty");
                }
                if ("unbind".equals(params.get("action")) && !email.equals(user.email)) {
                    return refuse(402, "this email is not bound");
                }
                String emailCode = String.format("%06d", mRandom.nextInt(1000000));
                mEmailCodes.put(user.uid + ":" + params.get("action"), email + ":" + emailCode);
                System.out.println("SDK server: mailed code " + emailCode + " to " + email);
                return accept("");
            case "bind_email":
            case "unbind_email":
                String action = path.substring(0, path.indexOf('_'));
                if (isEmpty(email) || !(email + ":" + params.get("code")).equals(mEmailCodes.get(user.uid + ":" + action))) {
                    return refuse(403, "wrong email code");
                }
                mEmailCodes.remove(user.uid + ":" + action);
                user.email = action.equals("bind") ? email : null;
                return accept("");
        }
        return refuse(404, "unknown request");
    }

    /**
     * Types: 4 guest by guid, 1/2/3 by provider token (a new token makes a new user), 5 by
     * inherit code, 7 by the lk of an earlier login.
     */
    private String login(Map<String, String> params) {
        String type = params.get("type");
        String token = params.get("token");
        User user;
        if ("4".equals(type)) {
            String guid = params.get("guid");
            if (isEmpty(guid)) {
                return refuse(201, "no guest id");
            }
            user = mByGuid.containsKey(guid) ? mByGuid.get(guid) : newUser(guid);
        } else if ("1".equals(type) || "2".equals(type) || "3".equals(type)) {
            if (isEmpty(token)) {
                return refuse(202, "no provider token");
            }
            user = mByToken.get(type + ":" + token);
            if (user == null) {
                user = newUser(UUID.randomUUID().toString());
                user.tokens.put(Integer.valueOf(type), token);
                mByToken.put(type + ":" + token, user);
            }
        } else if ("5".equals(type)) {
            user = mByInheritCode.get(params.get("code"));
            if (user == null) {
                return refuse(203, "unknown inherit code");
            }
        } else if ("7".equals(type)) {
            user = mByLk.get(token);
            if (user == null) {
                return refuse(204, "the login has expired");
            }
        } else {
            return refuse(205, "unknown login type");
        }
        return accept("\"uid\":" + quote(user.uid) + ",\"lk\":" + quote(user.lk) + ",\"guid\":" + quote(user.guid)
                + ",\"google\":" + (user.tokens.containsKey(1) ? 1 : 0)
                + ",\"twitter\":" + (user.tokens.containsKey(2) ? 1 : 0)
                + ",\"facebook\":" + (user.tokens.containsKey(3) ? 1 : 0)
                + ",\"email\":" + (user.email != null ? 1 : 0));
    }

    private User newUser(String guid) {
        User user = new User(String.valueOf(100001 + mByLk.size()), guid);
        mByGuid.put(guid, user);
        mByLk.put(user.lk, user);
        return user;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static String accept(String data) {
        return "{\"code\":0,\"data\":{" + data + "}}";
    }

    private static String refuse(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":" + quote(msg) + "}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
