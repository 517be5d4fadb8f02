// Stand-in for the SDK's backend servers (ad config, waterfall, user, update, in-app and callback
// strategy, track log) and for the attribution platforms' report endpoints, for local runs and
// tests. It is not the real service: it answers from the files in stubs/server/data.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small HTTP server on 127.0.0.1 plus a URL handler that sends the SDK's backend hosts to it.
 * <p>
 * {@link #start()} starts it once per JVM: it picks a free port and installs a
 * {@link URLStreamHandlerFactory} that opens http/https URLs whose host is listed in
 * data/routes.txt on 127.0.0.1:port (same path and query, original host in the X-Stub-Host
 * header); every other URL goes to the JDK's own handler. Every request is recorded; the answer
 * comes from the route's kind in data/routes.txt. Tests read what arrived with
 * {@link #received(String)} and make the next answer for a path fail with {@link #failNext(String)}.
 * These accessors talk to the server over HTTP, so they work from any class loader (Robolectric
 * sandboxes) in the JVM. The data folder is the system property {@code stubserver.data}, else
 * stubs/server/data under the working directory.
 */
public final class StubServer {

    private static final String PORT_PROPERTY = "stubserver.port";
    private static final String HOST_HEADER = "X-Stub-Host";
    private static final String CONTROL = "/__stub/";

    private final Path dataDir;
    /** "host/path" -> {kind, file} */
    private final Map<String, String[]> routes = new HashMap<>();
    private final Set<String> hosts = new HashSet<>();
    /** {"host/path", what the request carried: the body, or for a body-less request its query} */
    private final List<String[]> received = new CopyOnWriteArrayList<>();
    private final List<String> failures = new CopyOnWriteArrayList<>();
    private final AtomicInteger userIds = new AtomicInteger(100000);
    private final AtomicInteger authCodes = new AtomicInteger();

    private StubServer(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        for (String line : Files.readAllLines(dataDir.resolve("routes.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            if (f[0].isEmpty() || f[0].startsWith("#")) {
                continue;
            }
            hosts.add(f[0].toLowerCase());
            if (f.length >= 3) {
                routes.put(f[0].toLowerCase() + f[1], new String[]{f[2], f.length > 3 ? f[3] : null});
            }
        }
    }

    /** Starts the server and the routing once per JVM; returns its port. */
    public static synchronized int start() {
        String port = System.getProperty(PORT_PROPERTY);
        if (port != null) {
            return Integer.parseInt(port);
        }
        try {
            final StubServer stub = new StubServer(Paths.get(System.getProperty("stubserver.data", "stubs/server/data")));
            final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            server.createContext("/", exchange -> {
                try {
                    stub.handle(exchange);
                } finally {
                    exchange.close();
                }
            });
            // The dispatcher thread takes its daemon flag from the thread that starts it.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            int p = server.getAddress().getPort();
            URL.setURLStreamHandlerFactory(new Router(stub.hosts, p));
            System.setProperty(PORT_PROPERTY, String.valueOf(p));
            return p;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    /**
     * What the requests whose "host/path" or path starts with {@code prefix} carried, oldest first:
     * the body, or for a request without a body (GET pings) its query string.
     */
    public static List<String> received(String prefix) {
        List<String> list = new ArrayList<>();
        for (String line : control("received", prefix).split("\n")) {
            if (!line.isEmpty()) {
                list.add(URLDecoder.decode(line, StandardCharsets.UTF_8));
            }
        }
        return list;
    }

    /** Waits up to {@code timeoutMillis} until {@code count} requests matching {@code prefix} arrived. */
    public static List<String> await(String prefix, int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        List<String> list = received(prefix);
        while (list.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            list = received(prefix);
        }
        return list;
    }

    /** The next request whose "host/path" or path starts with {@code prefix} gets HTTP 500. */
    public static void failNext(String prefix) {
        control("fail", prefix);
    }

    /** Forgets the recorded requests and pending failures. */
    public static void reset() {
        control("reset", "");
    }

    private static String control(String op, String arg) {
        try {
            URL url = new URL("http://127.0.0.1:" + start() + CONTROL + op + "?arg="
                    + URLEncoder.encode(arg, StandardCharsets.UTF_8));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            throw new IllegalStateException("stub server control " + op + " failed", e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String host = exchange.getRequestHeaders().getFirst(HOST_HEADER);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (host == null) {
            handleControl(exchange, path, query);
            return;
        }
        String key = host.toLowerCase() + path;
        received.add(new String[]{key, body.isEmpty() && query != null ? query : body});

        int status = 200;
        String reply = "";
        String[] route = routes.get(key);
        if (takeFailure(key, path)) {
            status = 500;
        } else if (route == null) {
            status = 404;
        } else if (route[0].equals("file")) {
            reply = route[1] == null ? "" : readData(route[1], body);
            status = reply == null ? 404 : 200;
        } else if (route[0].equals("user")) {
            String userId = field(body, "userid");
            // A userid in the body is echoed back; without one, the next number from 100001 is
            // handed out.
            reply = "{\"userid\":\"" + (userId.isEmpty() ? String.valueOf(userIds.incrementAndGet()) : userId) + "\"}";
        } else if (route[0].equals("authorize")) {
            // The authorize page signs the user in at once and sends the browser back with a code.
            String redirect = param(query, "redirect_uri");
            exchange.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?")
                    + "authorization_code=stub-code-" + authCodes.incrementAndGet()
                    + "&state=" + URLEncoder.encode(param(query, "state"), StandardCharsets.UTF_8));
            status = 302;
        }
        System.err.println("[stub-server] " + exchange.getRequestMethod() + " " + key + " -> " + status);
        send(exchange, status, reply == null ? "" : reply);
    }

    private void handleControl(HttpExchange exchange, String path, String query) throws IOException {
        String arg = param(query, "arg");
        StringBuilder out = new StringBuilder();
        if (path.equals(CONTROL + "received")) {
            for (String[] r : received) {
                if (r[0].startsWith(arg) || r[0].substring(r[0].indexOf('/')).startsWith(arg)) {
                    out.append(URLEncoder.encode(r[1], StandardCharsets.UTF_8)).append('\n');
                }
            }
        } else if (path.equals(CONTROL + "fail")) {
            failures.add(arg);
        } else if (path.equals(CONTROL + "reset")) {
            received.clear();
            failures.clear();
        } else {
            send(exchange, 404, "");
            return;
        }
        send(exchange, 200, out.toString());
    }

    private boolean takeFailure(String key, String path) {
        for (String f : failures) {
            if ((key.startsWith(f) || path.startsWith(f)) && failures.remove(f)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads a data file; "{name}" in its name is the request body's field "name", or "default"
     * when the body has none or no file has that value. Leading comment lines ("//" or "#") are
     * dropped. Null if missing.
     */
    private String readData(String name, String body) throws IOException {
        Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(name);
        StringBuffer file = new StringBuffer();
        while (m.find()) {
            String value = field(body, m.group(1));
            m.appendReplacement(file, value.isEmpty() ? "default" : value);
        }
        m.appendTail(file);
        Path p = dataDir.resolve(file.toString());
        if (!Files.isRegularFile(p)) {
            p = dataDir.resolve(name.replaceAll("\\{\\w+\\}", "default"));
        }
        if (!Files.isRegularFile(p)) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        boolean head = true;
        for (String line : Files.readAllLines(p, StandardCharsets.UTF_8)) {
            String t = line.trim();
            if (head && (t.startsWith("//") || t.startsWith("#"))) {
                continue;
            }
            head = false;
            text.append(line).append('\n');
        }
        return text.toString();
    }

    /** A plain value (string or number, letters, digits, "._-") of a JSON key in the body, or "". */
    private static String field(String body, String name) {
        Matcher m = Pattern.compile("\\\\?\"" + name + "\\\\?\"\\s*:\\s*\\\\?\"?([\\w.-]*)").matcher(body);
        return m.find() ? m.group(1) : "";
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    private static void send(HttpExchange exchange, int status, String reply) throws IOException {
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            exchange.getResponseBody().write(bytes);
        }
    }

    /** Sends the listed hosts to 127.0.0.1:port; leaves every other URL to the JDK's handlers. */
    private static final class Router implements URLStreamHandlerFactory {
        private final Set<String> hosts;
        private final int port;
        // Made before the factory is installed, so they hold the JDK's own http/https handlers.
        private final URL http;
        private final URL https;

        Router(Set<String> hosts, int port) throws IOException {
            this.hosts = hosts;
            this.port = port;
            this.http = new URL("http://127.0.0.1/");
            this.https = new URL("https://127.0.0.1/");
        }

        @Override
        public URLStreamHandler createURLStreamHandler(String protocol) {
            if (!protocol.equals("http") && !protocol.equals("https")) {
                return null;
            }
            final URL jdk = protocol.equals("http") ? http : https;
            return new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return openConnection(u, null);
                }

                @Override
                protected URLConnection openConnection(URL u, Proxy proxy) throws IOException {
                    String host = u.getHost().toLowerCase();
                    if (!hosts.contains(host)) {
                        URL same = new URL(jdk, u.toExternalForm());
                        return proxy == null ? same.openConnection() : same.openConnection(proxy);
                    }
                    // Even https URLs go out as plain http to the loopback port, so no TLS
                    // handshake or certificate check happens, unlike with the real host.
                    URLConnection connection = new URL(http, "http://127.0.0.1:" + port + u.getFile())
                            .openConnection(Proxy.NO_PROXY);
                    connection.setRequestProperty(HOST_HEADER, host);
                    return connection;
                }

                @Override
                protected int getDefaultPort() {
                    return jdk.getDefaultPort();
                }
            };
        }
    }
}
