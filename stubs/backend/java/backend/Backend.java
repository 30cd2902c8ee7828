/*
 * Stand-in for the app's server, which cannot be had. A small HTTP server on 127.0.0.1 that
 * serves the four base paths the Retrofit clients use (/api/, /files/, /emm/, /micromdm/) and
 * /device/, the other end of enrolment (the customer's phone and the device-management server).
 * Its state lives in memory (State), seeded from stubs/backend/seed.json. Each endpoint does the
 * real work on that state; the endpoints are registered by the *Endpoints classes beside it.
 *
 * Tests call Backend.start(), which also points the app's clients at it through the system
 * properties that the Retrofit clients read. On its own it runs with (README):
 *   mvn -B -q test-compile exec:java -Dexec.mainClass=backend.Backend -Dexec.classpathScope=test -Dbackend.port=8080
 */
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class Backend {

    /** One call: its form fields and, for multipart posts, its file parts by field name. */
    public static class Request {
        public final Map<String, String> form = new HashMap<>();
        public final Map<String, Upload> files = new HashMap<>();

        public String get(String name) {
            String value = form.get(name);
            return value == null ? "" : value;
        }
    }

    public static class Upload {
        public String fileName;
        public byte[] bytes;
    }

    public interface Endpoint {
        Object handle(Request request) throws Exception;
    }

    private static Backend instance;

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Gson gson = new Gson();
    public final Path uploads;
    public volatile State state;

    public Backend(int port) throws IOException {
        uploads = Files.createTempDirectory("backend-uploads");
        state = State.seed();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        AccountEndpoints.register(this);
        CustomerEndpoints.register(this);
        UploadEndpoints.register(this);
        ListEndpoints.register(this);
        DeviceEndpoints.register(this);
        OtherEndpoints.register(this);
        server.start();
    }

    /** Starts the one server of this process (on a free port) or reseeds it, and points the app at it. */
    public static synchronized Backend start() throws IOException {
        if (instance == null) {
            instance = new Backend(0);
        }
        instance.state = State.seed();
        String base = "http://127.0.0.1:" + instance.port();
        System.setProperty("backend.api.url", base + "/api/");
        System.setProperty("backend.files.url", base + "/files/");
        System.setProperty("backend.emm.url", base + "/emm/");
        System.setProperty("backend.micromdm.url", base + "/micromdm/");
        return instance;
    }

    public static void main(String[] args) throws IOException {
        Backend backend = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 8080));
        String base = "http://127.0.0.1:" + backend.port();
        System.out.println("Backend stand-in on " + base + " (/api/ /files/ /emm/ /micromdm/ /device/)");
        System.out.println("Point the app at it with -Dbackend.api.url=" + base + "/api/ -Dbackend.files.url=" + base
                + "/files/ -Dbackend.emm.url=" + base + "/emm/ -Dbackend.micromdm.url=" + base + "/micromdm/");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Calls an endpoint in this process, as a test or the device stand-in does: path, then name/value pairs. */
    public Object call(String path, String... nameValues) throws Exception {
        Request request = new Request();
        for (int i = 0; i < nameValues.length; i += 2) {
            request.form.put(nameValues[i], nameValues[i + 1]);
        }
        synchronized (this) {
            return endpoints.get(path).handle(request);
        }
    }

    /** Registers an endpoint under its full path, e.g. "/api/loginRetailer". */
    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int code = 200;
        Object reply;
        try {
            Endpoint endpoint = endpoints.get(exchange.getRequestURI().getPath());
            if (endpoint == null) {
                code = 404;
                reply = fail("No such endpoint: " + exchange.getRequestURI().getPath());
            } else {
                Request request = parse(exchange);
                synchronized (this) {
                    reply = endpoint.handle(request);
                }
            }
        } catch (Exception e) {
            code = 500;
            reply = fail("Server error: " + e);
        }
        byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, request.form);
        }
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), request);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), request.form);
        }
        return request;
    }

    private static void parseForm(String text, Map<String, String> form) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            form.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart body into text fields and file parts (a part with a filename). */
    private static void parseMultipart(byte[] body, String boundary, Request request) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, partStart);
            if (next < 0 || partStart > body.length) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                Upload upload = new Upload();
                upload.fileName = fileName;
                upload.bytes = content;
                request.files.put(name, upload);
            } else if (name != null) {
                request.form.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf("; " + name + "=\"");
        if (at < 0) {
            return null;
        }
        int from = at + name.length() + 4;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** The app's reply shape: "response" is "success" or "failed", with a message and data. */
    public static Map<String, Object> ok(String message, List<?> data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", "1");
        reply.put("response", "success");
        reply.put("message", message);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    public static Map<String, Object> fail(String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", "0");
        reply.put("response", "failed");
        reply.put("message", message);
        return reply;
    }

    /** A refused session: the app treats status "200" on a failed reply as "log in again". */
    public static Map<String, Object> expired() {
        Map<String, Object> reply = fail("Session expired, please login again");
        reply.put("status", "200");
        return reply;
    }
}
