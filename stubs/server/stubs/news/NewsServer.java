/*
 * Stand-in for the news app's server API (api.php): a local HTTP server on 127.0.0.1 that decodes
 * the app's multipart requests (part "data" = base64 JSON with salt, sign, method_name, page and the
 * slots; file parts "image" and "gallery"), checks the sign and answers {"ALL_IN_ONE_NEWS": ...}
 * from NewsState, seeded from stubs/news-data.json. Uploaded files are served under /uploads/NAME.
 */
package stubs.news;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class NewsServer {
    private static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";
    private final HttpServer http;
    private final ExecutorService pool;
    private final NewsState state;

    private NewsServer(HttpServer http, ExecutorService pool, NewsState state) {
        this.http = http;
        this.pool = pool;
        this.state = state;
    }

    /** Seeds the state from stubs/news-data.json and listens on a free port of 127.0.0.1. */
    public static NewsServer start() throws IOException {
        String seed = new String(Files.readAllBytes(Paths.get("stubs", "news-data.json")), StandardCharsets.UTF_8);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "news-server");
            t.setDaemon(true);
            return t;
        });
        NewsServer server = new NewsServer(http, pool, new NewsState(JsonParser.parseString(seed).getAsJsonObject(),
                "http://127.0.0.1:" + http.getAddress().getPort()));
        http.createContext("/api.php", server::api);
        http.createContext("/uploads/", server::upload);
        http.setExecutor(pool);
        http.start();
        return server;
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api.php";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        NewsServer server = start();
        System.out.println(server.apiUrl());
        Thread.currentThread().join();
    }

    private void api(HttpExchange ex) throws IOException {
        JsonElement answer;
        try {
            List<NewsState.Part> parts = parts(readAll(ex), ex.getRequestHeaders().getFirst("Content-Type"));
            JsonObject data = null;
            for (NewsState.Part p : parts)
                if (p.name.equals("data") && p.filename == null)
                    data = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(
                            new String(p.body, StandardCharsets.US_ASCII).trim()), StandardCharsets.UTF_8)).getAsJsonObject();
            boolean signed = data != null && md5(SIGN_KEY + NewsState.s(data, "salt")).equals(NewsState.s(data, "sign"));
            answer = signed ? state.answer(data, parts) : NewsState.status("-1", "Unauthorised access");
        } catch (RuntimeException e) {
            answer = NewsState.status("-1", "Unauthorised access");
        }
        JsonObject body = new JsonObject();
        body.add("ALL_IN_ONE_NEWS", answer);
        send(ex, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void upload(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/uploads/".length());
        byte[] file = state.files.get(name);
        if (file == null) send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        else {
            String type = URLConnection.guessContentTypeFromName(name);
            send(ex, 200, type == null ? "application/octet-stream" : type, file);
        }
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        return ex.getRequestBody().readAllBytes();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?<![a-z])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    /** Splits a multipart/form-data body into its parts. */
    static List<NewsState.Part> parts(byte[] body, String contentType) {
        List<NewsState.Part> out = new ArrayList<>();
        Matcher b = contentType == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (b == null || !b.find()) return out;
        byte[] delim = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, blank, start);
            int end = headEnd < 0 ? -1 : indexOf(body, next, headEnd + 4);
            if (end < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Matcher n = NAME.matcher(head), f = FILENAME.matcher(head);
            out.add(new NewsState.Part(n.find() ? n.group(1) : "", f.find() ? f.group(1) : null,
                    Arrays.copyOfRange(body, headEnd + 4, end)));
            pos = end + 2;
        }
        return out;
    }

    private static int indexOf(byte[] a, byte[] p, int from) {
        outer:
        for (int i = from; i <= a.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (a[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
