// Stands in for every server the app talks to (its backend, the Baidu translation API, WeChat, Alipay) on one
// loopback port; the app's HTTP stand-in reaches it through the system property api.host.
package standin.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {
    static final String DATA = "stubs/standin/server/data/";
    static final Gson GSON = new Gson();
    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Map<String, Function<Req, String>> ROUTES = new HashMap<>();
    private static String baseUrl;

    public static synchronized String start() {
        if (baseUrl == null) {
            ROUTES.put("/api/queryConfigByKey", Backend::queryConfig);
            ROUTES.put("/api/getPolicy", Backend::policy);
            ROUTES.put("/api/doRegister", Backend::register);
            ROUTES.put("/api/dologin", Backend::login);
            ROUTES.put("/api/delAccount", Backend::delAccount);
            ROUTES.put("/api/updatePsw", Backend::updatePassword);
            ROUTES.put("/api/queryVipPriceByKey", Backend::vipPrices);
            ROUTES.put("/api/updateVip", Backend::updateVip);
            // Every service shares this one plain-HTTP loopback port and a route is picked by path
            // alone, whatever the method or host, while the real services answer on their own
            // HTTPS hosts.
            ROUTES.put("/api/trans/vip/translate", Translation::text);
            ROUTES.put("/api/trans/sdk/picture", Translation::picture);
            ROUTES.put("/sns/oauth2/access_token", WeChat::accessToken);
            ROUTES.put("/sns/userinfo", WeChat::userInfo);
            ROUTES.put("/pay/unifiedorder", WeChat::unifiedOrder);
            ROUTES.put("/alipay/pay", Billing::pay);
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", StandInServer::handle);
                server.setExecutor(Executors.newCachedThreadPool(runnable -> {
                    Thread thread = new Thread(runnable);
                    thread.setDaemon(true);
                    return thread;
                }));
                // The server's dispatcher thread takes the daemon flag of the thread that starts it, so a
                // daemon starter lets the JVM exit when the tests or the run are done.
                Thread starter = new Thread(server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("api.host", baseUrl);
        return baseUrl;
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println(start());
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Function<Req, String> route = ROUTES.get(exchange.getRequestURI().getPath());
        int status = 200;
        String body;
        try {
            body = route == null ? "not found" : route.apply(new Req(exchange));
            if (route == null) status = 404;
        } catch (RuntimeException e) {
            status = 500;
            body = String.valueOf(e);
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body.startsWith("<") ? "application/xml; charset=utf-8"
                : body.startsWith("{") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    static String read(String name) {
        try {
            return new String(Files.readAllBytes(Paths.get(DATA + name)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // credentials.tsv: service<TAB>app id<TAB>secret
    static String secret(String service, String id) {
        for (String line : read("credentials.tsv").split("\n")) {
            String[] cells = line.trim().split("\t");
            if (cells.length == 3 && cells[0].equals(service) && cells[1].equals(id)) return cells[2];
        }
        return null;
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static Map<String, String> parseForm(String form) {
        Map<String, String> fields = new HashMap<>();
        if (form == null) return fields;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** One request: query and form fields, uploaded files, and the raw body. */
    static final class Req {
        final Map<String, String> fields;
        final Map<String, byte[]> files = new HashMap<>();
        final String body;

        Req(HttpExchange exchange) throws IOException {
            byte[] raw = exchange.getRequestBody().readAllBytes();
            body = new String(raw, StandardCharsets.UTF_8);
            fields = parseForm(exchange.getRequestURI().getRawQuery());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                fields.putAll(parseForm(body));
            } else if (type.startsWith("multipart/form-data") && type.contains("boundary=")) {
                String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
                // ISO-8859-1 keeps one char per byte, so binary parts come back intact
                for (String part : new String(raw, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
                    int headEnd = part.indexOf("\r\n\r\n");
                    Matcher name = PART_NAME.matcher(headEnd < 0 ? "" : part.substring(0, headEnd));
                    if (!name.find() || !part.endsWith("\r\n")) continue;
                    byte[] content = part.substring(headEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                    if (part.substring(0, headEnd).contains("filename=")) {
                        files.put(name.group(1), content);
                    } else {
                        fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
        }

        String get(String key) {
            return fields.get(key);
        }
    }
}
