/*
 * Stand-in for Instagram's sign-in (a sign-in service that can't be had here): the OAuth page that
 * InstagramWebActivity opens and the v1 users/self call the login models make, on this machine
 * (manifest meta-data InstagramUrl). The page answers as a user who cancels, unless a test has
 * signed one in with signIn(id, fullName) (a run by hand signs one in): then it redirects with an
 * access token, which users/self answers with that user.
 */
package stubs.instagram;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class InstagramServer {
    private final HttpServer server;
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private volatile JSONObject signedIn;

    private InstagramServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on the port (0: a free one) of localhost. */
    public static InstagramServer start(int port) throws IOException {
        InstagramServer s = new InstagramServer(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
        s.server.createContext("/instagram/", s::handle);
        s.server.start();
        return s;
    }

    /** Runs it on the port of the manifest's InstagramUrl (7798), or args[0]. */
    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 7798).signIn("17841400000000001", "Instagram Tester");
        Thread.currentThread().join();
    }

    /** The address the app's InstagramUrl setting takes. */
    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/instagram/";
    }

    /** The user who signs in on the next authorize page; null: the user cancels. */
    public void signIn(String id, String fullName) {
        JSONObject user = new JSONObject(true);
        user.put("id", id);
        user.put("full_name", fullName);
        signedIn = id == null ? null : user;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) for (String p : raw.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
        }
        String path = ex.getRequestURI().getPath().substring("/instagram/".length());
        if (path.startsWith("oauth/authorize") && q.get("redirect_uri") != null) {
            String location = q.get("redirect_uri") + "?error=access_denied&error_reason=user_denied";
            if (signedIn != null) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, signedIn);
                location = q.get("redirect_uri") + "#access_token=" + token;
            }
            ex.getResponseHeaders().set("Location", location);
            ex.sendResponseHeaders(302, -1);
            ex.close();
            return;
        }
        JSONObject body = new JSONObject(true);
        JSONObject user = tokens.get(q.get("access_token"));
        int status = 200;
        if (path.equals("v1/users/self") && user != null) {
            body.put("data", user);
        } else {
            status = path.equals("v1/users/self") ? 400 : 404;
            body.put("meta", JSONObject.parseObject("{\"code\":" + status + ",\"error_type\":\"OAuthAccessTokenException\"}"));
        }
        byte[] bytes = body.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
