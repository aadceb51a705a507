// Part of the stand-in sportsbook server (stubs/server), for the backend that can't be had here.
package fr.taltanix.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * The request and response of one call, as the handlers of the stand-in see them.
 */
final class Http {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private Http() {
    }

    /** One request: method, path, decoded query, headers, body, cookies and the path's captured groups. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> cookies = new LinkedHashMap<>();
        final HttpExchange exchange;
        final String body;
        Matcher match;

        Req(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod().toUpperCase();
            this.path = exchange.getRequestURI().getRawPath();
            parseForm(exchange.getRequestURI().getRawQuery(), query, false);
            List<String> cookieHeaders = exchange.getRequestHeaders().get("Cookie");
            if (cookieHeaders != null) {
                for (String header : cookieHeaders) {
                    for (String part : header.split(";")) {
                        int eq = part.indexOf('=');
                        if (eq > 0) cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                    }
                }
            }
            this.body = readAll(exchange.getRequestBody());
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String param(String name) {
            return query.get(name);
        }

        String param(String name, String fallback) {
            String value = query.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(query.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        String group(int i) {
            return match.group(i);
        }

        /** The body as a JSON object; an empty or malformed body gives an empty object. */
        JsonObject json() {
            try {
                JsonElement element = JsonParser.parseString(body);
                return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }

        /** A form-encoded body (HTML form posts, where '+' stands for a space). */
        Map<String, String> form() {
            Map<String, String> form = new LinkedHashMap<>();
            parseForm(body, form, true);
            return form;
        }

        /** The server's own address as the client reached it, to build absolute links. */
        String base() {
            return "http://" + exchange.getLocalAddress().getAddress().getHostAddress() + ":" + exchange.getLocalAddress().getPort();
        }
    }

    /** One response: status, content type, body and extra headers. */
    static final class Resp {
        int status;
        String contentType;
        byte[] body;
        final List<String[]> headers = new ArrayList<>();

        Resp(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        Resp header(String name, String value) {
            headers.add(new String[]{name, value});
            return this;
        }
    }

    static Resp json(int status, Object value) {
        String text = value instanceof JsonElement ? GSON.toJson((JsonElement) value) : GSON.toJson(value);
        return new Resp(status, "application/json; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static Resp json(Object value) {
        return json(200, value);
    }

    static Resp error(int status, String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        return json(status, error);
    }

    static Resp html(int status, String html) {
        return new Resp(status, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static Resp text(String contentType, String text) {
        return new Resp(200, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    static Resp redirect(String location) {
        return new Resp(302, "text/plain; charset=UTF-8", new byte[0]).header("Location", location);
    }

    /**
     * Parses "a=1&b=x%20y&flag". In query strings a '+' stays a '+', because the app writes
     * offsets such as "+02:00" into them without encoding; in form bodies it is a space.
     */
    static void parseForm(String raw, Map<String, String> into, boolean plusIsSpace) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(plusIsSpace ? key.replace('+', ' ') : key), decode(plusIsSpace ? value.replace('+', ' ') : value));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static String escapeHtml(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
