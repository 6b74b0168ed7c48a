/*
 * Stand-in for the app's HTTP JSON backend (AppConfig.baseUrl, manifest meta-data BaseUrl, and
 * BaseCommuunityUrl), which can't be had here. A small working server on this machine: the JDK's
 * com.sun.net.httpserver on localhost, fastjson for JSON, all state in memory while it runs, seed
 * data that the app only reads in backend-data.json beside this file. Every answer is the envelope
 * that lib_common/http/ResponseTransformer reads: {"status":1000,"data":...} on success, any other
 * status with "statusInfo" on failure; the HTML pages are plain pages built from the stored data.
 */
package stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    /** Status codes the app reads: 1000 success; ErrorAlertActivity sends 1005 back to the login. */
    static final int OK = 1000, FAILED = 1001, NOT_LOGGED_IN = 1005;

    /** One endpoint: returns the envelope's data (or an {@link Html} page), or throws {@link ApiError}. */
    interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** A failure answered as {"status":status,"statusInfo":message}. */
    static final class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }

        ApiError(String message) {
            this(FAILED, message);
        }
    }

    /** An HTML page, answered as text/html instead of the JSON envelope. */
    static final class Html {
        final String body;

        Html(String title, String content) {
            this.body = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                    + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + content + "</body></html>";
        }
    }

    /** A file sent as a multipart part. */
    static final class Upload {
        final String filename;
        final byte[] bytes;

        Upload(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /**
     * One request: query string, form fields, multipart fields and a JSON object body all land in
     * {@link #params}; the app's common headers (userId, sessionToken, language...) in {@link #headers}.
     */
    static final class Call {
        final String method;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, String> headers = new HashMap<>();
        final List<Upload> uploads = new java.util.ArrayList<>();

        Call(String method) {
            this.method = method;
        }

        String param(String name) {
            String v = params.get(name);
            return v == null || v.isEmpty() || "null".equals(v) ? null : v;
        }

        String param(String name, String fallback) {
            String v = param(name);
            return v == null ? fallback : v;
        }

        String required(String name) {
            String v = param(name);
            if (v == null) throw new ApiError(name + " is required");
            return v;
        }

        long num(String name, long fallback) {
            String v = param(name);
            if (v == null) return fallback;
            try {
                return (long) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw new ApiError(name + " is not a number: " + v);
            }
        }

        double real(String name, double fallback) {
            String v = param(name);
            if (v == null) return fallback;
            try {
                return Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw new ApiError(name + " is not a number: " + v);
            }
        }

        String header(String name) {
            String v = headers.get(name.toLowerCase());
            return v == null || v.isEmpty() ? null : v;
        }

        /** The caller's user: the userId header (the app's common headers), else the userId parameter. */
        long userId() {
            long id = header("userId") != null ? Long.parseLong(header("userId")) : num("userId", 0);
            if (id == 0) throw new ApiError(NOT_LOGGED_IN, "Please log in");
            return id;
        }
    }

    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "backend");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Handler> routes = new HashMap<>();
    final Path uploadDir;
    final JSONObject seed;
    final Accounts accounts;
    final Members members;
    final Evalua evalua;
    final Content content;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        uploadDir = Files.createTempDirectory("backend-uploads");
        seed = loadSeed("http://localhost:" + http.getAddress().getPort());
        accounts = new Accounts(this);
        members = new Members(this);
        evalua = new Evalua(this);
        content = new Content(this);
        http.createContext("/", this::serve);
        http.setExecutor(executor);
    }

    /** Starts the server on localhost; port 0 takes a free port. */
    public static BackendServer start(int port) {
        try {
            BackendServer server = new BackendServer(port);
            server.http.start();
            log("listening on " + server.getBaseUrl() + " and " + server.getCommunityUrl());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start on port " + port, e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://localhost:" + getPort() + "/app/";
    }

    public String getCommunityUrl() {
        return "http://localhost:" + getPort() + "/community/";
    }

    String fileUrl(String name) {
        return "http://localhost:" + getPort() + "/files/" + name;
    }

    /** The last SMS code that user/sdmbEil sent to this account (a phone number or an e-mail). */
    public synchronized String lastSmsCode(String account) {
        return accounts.lastSmsCode(account);
    }

    /** Port from args[0], else the system property backend.port, else 7796 (the manifest's). */
    public static void main(String[] args) throws InterruptedException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 7796));
        Thread.currentThread().join();
    }

    static void log(String line) {
        System.out.println("[backend] " + line);
    }

    /** Registers "path/action" of the base URL; the community URL's paths start with "community:". */
    void route(String name, Handler handler) {
        routes.put(name, handler);
    }

    /**
     * The data file (system property backend.data, else the project's copy, found from the
     * working directory or from target/test-classes); "{host}" in it stands for this server.
     */
    private static JSONObject loadSeed(String host) throws IOException {
        String name = "stubs/server/stubs/backend/backend-data.json";
        Path file = Paths.get(System.getProperty("backend.data", name));
        if (!Files.exists(file)) {
            try {
                file = Paths.get(BackendServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolve("../..").resolve(name).normalize();
            } catch (java.net.URISyntaxException e) {
                throw new IOException(e);
            }
        }
        return JSON.parseObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace("{host}", host));
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            String name;
            if (path.startsWith("/app/")) {
                name = path.substring(5);
            } else if (path.startsWith("/community/")) {
                name = "community:" + path.substring(11);
            } else {
                send(ex, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Handler handler = routes.get(name);
            if (handler == null) {
                log(ex.getRequestMethod() + " " + path + " -> 404");
                send(ex, 404, "text/plain", ("unknown endpoint " + name).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Call call = read(ex);
            Object answer;
            JSONObject envelope = new JSONObject(true);
            try {
                synchronized (this) {
                    answer = handler.handle(call);
                }
                envelope.put("status", OK);
                envelope.put("statusInfo", "success");
                envelope.put("data", answer);
            } catch (ApiError e) {
                answer = null;
                envelope.put("status", e.status);
                envelope.put("statusInfo", e.getMessage());
            }
            log(call.method + " " + path + " " + call.params + " -> " + (answer instanceof Html ? "page" : envelope.get("status")));
            if (answer instanceof Html) {
                send(ex, 200, "text/html; charset=utf-8", ((Html) answer).body.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", envelope.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            log("error: " + e);
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        Path file = uploadDir.resolve(name).normalize();
        if (name.matches("seed-[a-z0-9-]+\\.png") && !Files.exists(file)) placeholder(file, name);
        if (!file.startsWith(uploadDir) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(file);
        send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
    }

    /** The pictures the data file names are plain placeholders: one colour each, from the name. */
    private static void placeholder(Path file, String name) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(96, 96, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        javax.imageio.ImageIO.write(image, "png", file.toFile());
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Call read(HttpExchange ex) throws IOException {
        Call call = new Call(ex.getRequestMethod());
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            if (!h.getValue().isEmpty()) call.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        parseForm(ex.getRequestURI().getRawQuery(), call.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (body.length == 0) return call;
        if (type.startsWith("multipart/")) {
            parseMultipart(body, type, call);
        } else if (type.contains("json") || body[0] == '{') {
            Object parsed = JSON.parse(new String(body, StandardCharsets.UTF_8));
            if (parsed instanceof JSONObject) {
                for (Map.Entry<String, Object> e : ((JSONObject) parsed).entrySet()) {
                    if (e.getValue() != null && !(e.getValue() instanceof JSONObject) && !(e.getValue() instanceof List)) {
                        call.params.put(e.getKey(), String.valueOf(e.getValue()));
                    }
                }
            }
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), call.params);
        }
        return call;
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** multipart/form-data: text parts become parameters, parts with a filename become uploads. */
    private static void parseMultipart(byte[] body, String type, Call call) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = type.substring(b + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 > body.length || body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next - 2; // CRLF before the next boundary
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > end) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, end));
            String partName = attr(headers, "name"), filename = attr(headers, "filename");
            if (filename != null) {
                call.uploads.add(new Upload(filename, content));
            } else if (partName != null) {
                call.params.put(partName, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String headers, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
