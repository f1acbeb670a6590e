/*
 * A stand-in for the game server that the app names as https://www.gamehub.example. It is not that server: it runs
 * on this machine, on the JDK's own HTTP server, and answers from the files beside it.
 *   POST /assets/api_android.php  the settings file (web.json or native.json), with bID "blo" for a caller whose
 *                                 address is in its "blocked" list; it logs each device id that it is given
 *   GET  /assets/<page>.html      the pages in pages/
 *   POST /Login                   200 with a session for an account in the settings' "accounts", 401 for any other
 * Alone: java stubs/server/GameHub.java [settings file] [port]. Tests and the start run it in-process on a free port.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class GameHub
{
    /** The device ids that asked for the settings, in order. */
    public final List<String> devices = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    private GameHub(Path settingsFile, int port) throws IOException
    {
        Map<?, ?> settings = (Map<?, ?>) new Json(Files.readString(settingsFile)).value();
        Path pages = settingsFile.toAbsolutePath().getParent().resolve("pages");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);

        server.createContext("/assets/api_android.php", exchange ->
        {
            Object device = ((Map<?, ?>) new Json(body(exchange)).value()).get("u");
            devices.add(String.valueOf(device));
            System.out.println("GameHub: settings asked for by device " + device);

            Map<Object, Object> answer = new LinkedHashMap<>(settings);
            answer.remove("blocked");
            answer.remove("accounts");
            if (((List<?>) settings.get("blocked")).contains(exchange.getRemoteAddress().getAddress().getHostAddress()))
            {
                answer.put("bID", "blo");
            }
            send(exchange, 200, "application/json", write(answer));
        });

        server.createContext("/assets/", exchange ->
        {
            String name = exchange.getRequestURI().getPath().substring("/assets/".length());
            Path page = pages.resolve(name);
            if (name.matches("[\\w-]+\\.html") && Files.isRegularFile(page)) { send(exchange, 200, "text/html; charset=utf-8", Files.readString(page)); }
            else { send(exchange, 404, "text/plain", "No such page."); }
        });

        server.createContext("/Login", exchange ->
        {
            Map<?, ?> login = (Map<?, ?>) new Json(body(exchange)).value();
            Object password = ((Map<?, ?>) settings.get("accounts")).get(login.get("username"));
            if (password != null && password.equals(login.get("password")))
            {
                Map<String, Object> session = new LinkedHashMap<>();
                session.put("username", login.get("username"));
                session.put("session", UUID.randomUUID().toString());
                send(exchange, 200, "application/json", write(session));
            }
            else { send(exchange, 401, "text/plain; charset=utf-8", "Wrong user name or password."); }
        });
        server.start();
    }

    /** Serves the settings file on 127.0.0.1 at the given port, or at a free one for 0. */
    public static GameHub start(Path settingsFile, int port) throws IOException
    {
        return new GameHub(settingsFile, port);
    }

    /** The address to give the app's setting "host". */
    public String url()
    {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException
    {
        GameHub hub = start(Path.of(args.length > 0 ? args[0] : "stubs/web.json"), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("GameHub stand-in on " + hub.url() + ": set the app's \"host\" to it.");
    }

    private static String body(HttpExchange exchange) throws IOException
    {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException
    {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
    }

    /** Writes maps, lists, strings, numbers, booleans and null as JSON. */
    static String write(Object value)
    {
        if (value instanceof Map) { return ((Map<?, ?>) value).entrySet().stream().map(e -> write(e.getKey()) + ":" + write(e.getValue())).collect(Collectors.joining(",", "{", "}")); }
        if (value instanceof List) { return ((List<?>) value).stream().map(GameHub::write).collect(Collectors.joining(",", "[", "]")); }
        if (value instanceof String)
        {
            StringBuilder out = new StringBuilder("\"");
            for (char c : ((String) value).toCharArray())
            {
                if (c == '"' || c == '\\') { out.append('\\').append(c); }
                else if (c < ' ') { out.append(String.format("\\u%04x", (int) c)); }
                else { out.append(c); }
            }
            return out.append('"').toString();
        }
        return String.valueOf(value);
    }

    /** Reads JSON: objects as maps, arrays as lists, numbers as doubles. */
    static final class Json
    {
        private final String text;
        private int at;

        Json(String text) { this.text = text; }

        Object value()
        {
            char c = next();
            if (c == '{')
            {
                Map<String, Object> map = new LinkedHashMap<>();
                if (peek() == '}') { at++; return map; }
                do { String key = (String) value(); next(); map.put(key, value()); } while (next() == ',');
                return map;
            }
            if (c == '[')
            {
                List<Object> list = new ArrayList<>();
                if (peek() == ']') { at++; return list; }
                do { list.add(value()); } while (next() == ',');
                return list;
            }
            if (c == '"')
            {
                StringBuilder out = new StringBuilder();
                for (char d; (d = text.charAt(at++)) != '"'; )
                {
                    if (d == '\\')
                    {
                        d = text.charAt(at++);
                        if (d == 'u') { d = (char) Integer.parseInt(text.substring(at, at + 4), 16); at += 4; }
                        else if ("bfnrt".indexOf(d) >= 0) { d = "\b\f\n\r\t".charAt("bfnrt".indexOf(d)); }
                    }
                    out.append(d);
                }
                return out.toString();
            }
            int start = at - 1;
            while (at < text.length() && "+-.eE0123456789aflnrstu".indexOf(text.charAt(at)) >= 0) { at++; }
            String word = text.substring(start, at);
            if (word.equals("null")) { return null; }
            if (word.equals("true") || word.equals("false")) { return Boolean.valueOf(word); }
            return Double.valueOf(word);
        }

        private char next()
        {
            while (Character.isWhitespace(text.charAt(at))) { at++; }
            return text.charAt(at++);
        }

        private char peek()
        {
            char c = next();
            at--;
            return c;
        }
    }
}
