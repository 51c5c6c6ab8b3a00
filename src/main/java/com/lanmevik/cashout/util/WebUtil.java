/*
 * Static HTTP helpers: an address check, a signed query builder, and a GET that never throws.
 * formatAdUrl sorts the parameters through a TreeMap, so the same map always gives the same query
 * and the same signature. get turns every failure, including non-200 replies, into an empty
 * string, so callers test for emptiness instead of catching exceptions.
 */
package com.lanmevik.cashout.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class WebUtil {
    /**
     * Applies separately to connecting and to each read, not to the request as a whole.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    /**
     * True only for a well-formed http or https address.
     */
    public static boolean checkUrlValid(String url) {
        if (url == null) return false;
        try {
            URL u = new URL(url);
            String protocol = u.getProtocol();
            // Other schemes such as ftp parse but give false; a string that URL cannot parse
            // throws and also gives false.
            return ("http".equals(protocol) || "https".equals(protocol)) && !u.getHost().isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The url with the params as its query, in key order and URL-encoded, and a last parameter
     * sign: the lower-case hex MD5 of that query text followed by the secret.
     */
    public static String formatAdUrl(String url, Map<String, String> params, String secret) {
        StringBuilder query = new StringBuilder();
        try {
            // Example: {b=2, a="x y"} gives "a=x+y&b=2". Only values are encoded and keys go in as
            // they are; a null value becomes an empty value.
            for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
                if (query.length() > 0) query.append('&');
                String value = entry.getValue() == null ? "" : entry.getValue();
                query.append(entry.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
            // The sign covers the encoded query only, not the base url. A url that already holds
            // '?' gets '&' before the new query.
            return url + (url.contains("?") ? "&" : "?") + query + "&sign=" + md5(query + secret);
        } catch (Exception e) {
            // Wraps checked exceptions from encoding and hashing, and also a null url or params,
            // into one unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        // %02x keeps each byte's leading zero, so the digest is always 32 hex characters.
        for (byte b : digest) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /**
     * The body on HTTP 200; "" on any other status or error.
     */
    public static String get(String url, String contentType) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-Type", contentType);
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                YLogUtil.e("get " + url + ": HTTP " + code);
                return "";
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream; the loop stops on any count that is
                // not above 0.
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                return out.toString("UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
