// Stand-in for the shop's backend at https://www.shop.example/v2/...: the HTTPS side (routing, form, query and multipart parsing, images, uploaded files, the H5 cashier page).
package example.shop;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Start with {@link #start(int)} (HTTPS, on the loopback address that www.shop.example maps to, else 127.0.0.1; 0 = any free port;
 * the key is shop.p12 beside this class, a self-signed certificate for www.shop.example that the build makes), read the SMS code sent to a phone with
 * {@link #smsCode(String)}, start over from shop.json with {@link #reset()}, stop with {@link #stop()}.
 */
public final class ShopServer {
    private final HttpServer http;
    private volatile Shop shop;
    private final java.util.Set<String> failing = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private ShopServer(HttpServer http, Shop shop) {
        this.http = http;
        this.shop = shop;
    }

    private static String host() {
        try {
            InetAddress a = InetAddress.getByName("www.shop.example");
            return a.isLoopbackAddress() ? a.getHostAddress() : "127.0.0.1";
        } catch (IOException e) {
            return "127.0.0.1";
        }
    }

    public static ShopServer start(int port) {
        try {
            HttpsServer http = HttpsServer.create(new InetSocketAddress(host(), port), 0);
            http.setHttpsConfigurator(new HttpsConfigurator(tls()));
            ShopServer server = new ShopServer(http, newShop());
            http.createContext("/", server::handle);
            http.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "shop-server");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            System.out.println("[shop-server] listening on " + host() + ":" + server.port());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("shop server cannot start on port " + port, e);
        }
    }

    /** TLS with the build's key for www.shop.example (shop.p12 on the class path, made by keytool in this module's pom). */
    private static SSLContext tls() throws IOException {
        char[] pass = "shop-server".toCharArray();
        try (InputStream in = ShopServer.class.getResourceAsStream("shop.p12")) {
            if (in == null) throw new IOException("shop.p12 is missing: build stubs/shop-server with Maven");
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, pass);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, pass);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            // Sets up the TLS classes now, with the security providers in place: a host that later puts another
            // provider first (Robolectric's Conscrypt) would leave the JDK's TLS unable to set itself up.
            tls.createSSLEngine();
            return tls;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static Shop newShop() throws IOException {
        return new Shop(Files.createTempDirectory("shop-files").toFile());
    }

    /** Drops all state (users, orders, stock, comments, settings) for a fresh one loaded from shop.json. */
    public void reset() {
        failing.clear();
        try {
            shop = newShop();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The last SMS code sent to this phone, or null when none was sent. */
    public String smsCode(String phone) {
        return shop.smsCode(phone);
    }

    /** The device token sent with this phone's last login, or null. */
    public String deviceToken(String phone) {
        return shop.deviceToken(phone);
    }

    /** Test-only: makes validVersion announce this version (versionName "N.0") and update type ("1" forces it). */
    public void version(String versionNum, String updatetype) {
        shop.version(versionNum, updatetype);
    }

    /** Test-only: the promotion list holds count activities (copies of the first one, titles numbered 2, 3, ...). */
    public void activities(int count) {
        shop.activities(count);
    }

    /** Test-only: no promotions any more, and no personal messages for this phone's user. */
    public void noMessages(String phone) {
        shop.noMessages(phone);
    }

    /** Test-only: the next request to /v2/path fails (HTTP 500, no answer body), as a dropped request does. */
    public void failNext(String path) {
        failing.add("/v2/" + path);
    }

    /** Paid orders are shipped once this many seconds have passed after payment (default 60). */
    public void shipDelaySeconds(int seconds) {
        shop.shipDelayMs = seconds * 1000L;
    }

    public static void main(String[] args) throws InterruptedException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 443);
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        Shop shop = this.shop;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> fields = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), fields);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            List<Shop.Upload> files = new ArrayList<>();
            if (type != null && type.startsWith("multipart/")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), fields, files);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), fields);
            }
            if (failing.remove(path)) {
                send(ex, 500, "text/plain", new byte[0]);
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path.substring(5)));
            } else if (path.startsWith("/files/")) {
                File f = shop.file(path.substring(7));
                if (f == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, Files.probeContentType(f.toPath()), Files.readAllBytes(f.toPath()));
            } else if (path.startsWith("/v2/pay/h5")) {
                String html = shop.h5Pay(path.endsWith("/done"), fields.get("orderId"));
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/v2/views/")) {
                send(ex, 200, "text/html; charset=utf-8", "<html><body>ok</body></html>".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/v2/")) {
                String param = fields.get("param");
                JsonObject p = param == null || param.isEmpty() || param.equals("null")
                        ? new JsonObject() : new JsonParser().parse(param).getAsJsonObject();
                Object answer;
                synchronized (shop) {
                    answer = shop.call(path.substring(4), p, fields, files);
                }
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            String json = gson.toJson(Shop.fail("500", "服务器错误: " + e));
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields, List<Shop.Upload> files) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length + 2; // skip CRLF after the boundary
            int next = indexOf(body, sep, start);
            if (next < 0 || start >= body.length) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (filename != null) files.add(new Shop.Upload(name, filename, content));
            else if (name != null) fields.put(name, new String(content, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        if (i < 0) return null;
        int from = i + key.length() + 4;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A small one-colour PNG whose colour comes from the image name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Color c = new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
