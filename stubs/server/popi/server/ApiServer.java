package popi.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * Stand-in for the app's backend, which cannot be had: a small API server on a free loopback port, state in
 * memory. Core only: start/stop, routing, the reply envelope, form parsing and the caller's token. Each area's
 * endpoints live in its own route class.
 */
public class ApiServer {

    /** Answers one request; returns the envelope's content (or a {@link Raw} body), throws {@link ApiError}. */
    public interface Handler {
        Object handle(Call c);
    }

    /** A failed request: the envelope carries this code and message. */
    public static class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A reply that is not an envelope (files, downloads). */
    public static class Raw {
        final byte[] bytes;
        final String type;

        public Raw(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    /** An uploaded file part. */
    public static class Upload {
        public final String name;
        public final String type;
        public final byte[] bytes;

        Upload(String name, String type, byte[] bytes) {
            this.name = name;
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** One request as a handler sees it. */
    public class Call {
        public final String method;
        public final String path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> vars = new HashMap<>();
        final Map<String, Upload> files = new HashMap<>();
        final String token;
        /** The caller's own IP address. */
        public String address;

        Call(String method, String path, String token) {
            this.method = method;
            this.path = path;
            this.token = token;
        }

        /** A form/query param or path variable, "" when absent. */
        public String p(String name) {
            String v = vars.containsKey(name) ? vars.get(name) : params.get(name);
            return v == null ? "" : v;
        }

        /** The first non-empty of several param names (the app spells some params two ways). */
        public String p(String... names) {
            for (String n : names) {
                if (!p(n).isEmpty()) {
                    return p(n);
                }
            }
            return "";
        }

        public boolean has(String name) {
            return params.containsKey(name);
        }

        public int i(String name, int def) {
            try {
                return p(name).isEmpty() ? def : (int) Double.parseDouble(p(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public long l(String name, long def) {
            try {
                return p(name).isEmpty() ? def : Long.parseLong(p(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public Upload file(String name) {
            return files.get(name);
        }

        /** A param that must be present. */
        public String need(String name) {
            String v = p(name);
            if (v.isEmpty()) {
                throw new ApiError(400, "缺少参数 " + name);
            }
            return v;
        }

        /** The logged-in caller, or null. */
        public Store.User viewer() {
            return store.byToken(token);
        }

        /** The logged-in caller; a 1001 reply (the app opens login) when the token is missing or unknown. */
        public Store.User me() {
            Store.User u = viewer();
            if (u == null) {
                throw new ApiError(1001, "请先登录");
            }
            return u;
        }
    }

    private static class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = segments(pattern);
            this.handler = handler;
        }

        boolean match(String method, String[] segs, Map<String, String> vars) {
            if (!this.method.equals(method) || segs.length != parts.length) {
                return false;
            }
            Map<String, String> found = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) {
                    found.put(parts[i].substring(1, parts[i].length() - 1), URLDecoder.decode(segs[i], StandardCharsets.UTF_8));
                } else if (!parts[i].equals(segs[i])) {
                    return false;
                }
            }
            vars.putAll(found);
            return true;
        }
    }

    public static final Gson GSON = new Gson();

    public final Store store = new Store();
    public final AccountRoutes account;
    public final SystemRoutes system;
    public final QuestionRoutes questions;
    public final TopicRoutes topics;
    public final MessageRoutes messages;
    public final MediaRoutes media;

    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;

    public ApiServer() {
        account = new AccountRoutes(this);
        system = new SystemRoutes(this);
        questions = new QuestionRoutes(this);
        topics = new TopicRoutes(this);
        messages = new MessageRoutes(this);
        media = new MediaRoutes(this);
    }

    /** Starts a new server on 127.0.0.1 and a free port. */
    public static ApiServer start() throws IOException {
        ApiServer s = new ApiServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.http.createContext("/", s::serve);
        s.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        }));
        s.http.start();
        log("listening on " + s.url());
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    /** The base URL the app's host settings take, e.g. http://127.0.0.1:40123 */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    static void log(String line) {
        System.out.println("[api-server] " + line);
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        String token = ex.getRequestHeaders().getFirst("Authorization");
        if (token == null) {
            token = ex.getRequestHeaders().getFirst("sessionid");
        }
        Call c = new Call(method, path, token == null ? null : token.substring(token.indexOf(' ') + 1).trim());
        c.address = ex.getRemoteAddress().getAddress().getHostAddress();
        parseForm(ex.getRequestURI().getRawQuery(), c.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), c);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), c.params);
        }
        String[] segs = segments(path);
        Route route = null;
        // the method as routed first; else the same path under another method (the app's requests differ in it)
        for (int pass = 0; pass < 2 && route == null; pass++) {
            for (Route r : routes) {
                if (r.match(pass == 0 ? method : r.method, segs, c.vars)) {
                    route = r;
                    break;
                }
            }
        }
        JsonObject env = new JsonObject();
        int status = 200;
        Object content = null;
        try {
            if (route == null) {
                status = 404;
                throw new ApiError(404, "not found: " + method + " " + path);
            }
            synchronized (this) {
                content = route.handler.handle(c);
            }
            env.addProperty("code", 200);
            env.addProperty("message", "ok");
        } catch (ApiError e) {
            env.addProperty("code", e.code);
            env.addProperty("message", e.getMessage());
            log(method + " " + path + " -> " + e.code + " " + e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            env.addProperty("code", 500);
            env.addProperty("message", String.valueOf(e));
        }
        byte[] out;
        String outType;
        if (content instanceof Raw) {
            out = ((Raw) content).bytes;
            outType = ((Raw) content).type;
        } else {
            env.add("content", content == null ? new JsonObject() : GSON.toJsonTree(content));
            out = GSON.toJson(env).getBytes(StandardCharsets.UTF_8);
            outType = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", outType);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** "/a/b/" and "/a/b" give ["", "a", "b"]; "/" and "" give [""] */
    static String[] segments(String path) {
        String[] segs = path.split("/");
        return segs.length == 0 ? new String[]{""} : segs;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Call c) {
        // ISO-8859-1 keeps one char per byte, so parts can be cut as strings and turned back into bytes
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String data = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = headerAttr(head, "name");
            String filename = headerAttr(head, "filename");
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            if (filename == null) {
                c.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            } else {
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
                c.files.put(name, new Upload(filename, m.find() ? m.group(1) : "application/octet-stream", bytes));
            }
        }
    }

    private static String headerAttr(String head, String attr) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + attr + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /** A page of a list as the app's list beans read it: {total, current_page, data:[...]}. */
    public static <T> JsonObject page(Call c, List<T> all, int defSize, Function<T, JsonElement> view) {
        int size = Math.max(1, c.i("pageSize", c.i("size", defSize)));
        int page = Math.max(1, c.i("page", 1));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            data.add(view.apply(all.get(i)));
        }
        return obj("total", all.size(), "current_page", page, "data", data);
    }

    /** A JSON object from key/value pairs. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }
}
