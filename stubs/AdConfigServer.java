/*
 * Stand-in for the app's ad config server and for the store's details page, neither of which can
 * be had here. JDK only; run from the project's root: java stubs/AdConfigServer.java
 * It listens on 127.0.0.1 at the port of ad_init_url (src/main/res/values/strings.xml) and answers
 * from stubs/server-data.properties:
 *   <ad_init_url's path>?app_id=..&channel_id=..&version=..&sign=..  the ad config, when the app id
 *       and the sign (MD5 of the sorted, URL-encoded query followed by the secret) check;
 *   /store/apps/details?id=<package>  a page with the package's latest version, 404 if unknown;
 *   /h5  a small H5 ad page.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdConfigServer {
    private static final Map<String, String> DATA = new LinkedHashMap<>();

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(Path.of("stubs/server-data.properties"))) {
            int eq = line.indexOf('=');
            if (!line.startsWith("#") && eq > 0) DATA.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
        }
        String strings = Files.readString(Path.of("src/main/res/values/strings.xml"));
        Matcher m = Pattern.compile("name=\"ad_init_url\">([^<]+)<").matcher(strings);
        if (!m.find()) throw new IllegalStateException("no ad_init_url in strings.xml");
        URI adInitUrl = URI.create(m.group(1));

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", adInitUrl.getPort()), 0);
        server.createContext(adInitUrl.getPath(), AdConfigServer::adConfig);
        server.createContext("/store/apps/details", AdConfigServer::storePage);
        server.createContext("/h5", exchange -> send(exchange, 200, "text/html",
                "<html><body><h1>H5 ad</h1></body></html>"));
        server.start();
        System.out.println("AdConfigServer listening on " + adInitUrl.getHost() + ":" + adInitUrl.getPort());
    }

    private static void adConfig(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI());
        String sign = query.remove("sign");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : query.entrySet()) {
            if (text.length() > 0) text.append('&');
            text.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
        }
        System.out.println("ad config request " + exchange.getRequestURI());
        if (!DATA.get("app_id").equals(query.get("app_id"))) {
            send(exchange, 200, "application/json", "{\"err_code\":1,\"err_msg\":\"unknown app_id\"}");
        } else if (sign == null || !sign.equals(md5(text + DATA.get("app_secret")))) {
            send(exchange, 200, "application/json", "{\"err_code\":1,\"err_msg\":\"bad sign\"}");
        } else {
            StringBuilder entries = new StringBuilder();
            for (Map.Entry<String, String> e : DATA.entrySet()) {
                if (!e.getKey().startsWith("entry.")) continue;
                if (entries.length() > 0) entries.append(',');
                entries.append("{\"staticKey\":").append(jsonString(e.getKey().substring(6)))
                        .append(",\"staticValue\":").append(jsonValue(e.getValue())).append('}');
            }
            send(exchange, 200, "application/json", "{\"err_code\":0,\"result\":{\"data\":{"
                    + jsonString(DATA.get("game_code")) + ":[" + entries + "]}}}");
        }
    }

    private static void storePage(HttpExchange exchange) throws IOException {
        String version = DATA.get("version." + query(exchange.getRequestURI()).get("id"));
        if (version == null) {
            send(exchange, 404, "text/html", "<html><body>Not found</body></html>");
        } else {
            send(exchange, 200, "text/html", "<html><body><div>Current Version</div>"
                    + "<span itemprop=\"softwareVersion\"> " + version + " </span></body></html>");
        }
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> params = new TreeMap<>();
        String raw = uri.getRawQuery();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String jsonValue(String value) {
        try {
            Double.parseDouble(value);
            return value;
        } catch (NumberFormatException e) {
            return jsonString(value);
        }
    }

    private static String jsonString(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
