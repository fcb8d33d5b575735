// Local replacement of the shop's API server (stubs/api): routes, the JSON envelope, pages, placeholder images and uploaded files.
package localapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class ApiServer {

    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static ApiServer shared;
    private static final String[] LOCAL_PREFIXES = {"/img/", "/page/", "/files/"};

    private final HttpServer http;
    private final String baseUrl;
    private final Store store = new Store();
    private final File filesDir;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> rawRoutes = new HashSet<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private ApiServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        filesDir = File.createTempFile("localapi-files", "");
        filesDir.delete();
        filesDir.mkdirs();
        UserApi.register(this);
        HomeApi.register(this);
        MeApi.register(this);
        BrowseApi.register(this);
        OrderApi.register(this);
        BuyApi.register(this);
        PartnerApi.register(this);
        http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    ex.close();
                }
            }
        });
        http.start();
    }

    private static ApiServer start() {
        try {
            return new ApiServer();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized ApiServer shared() {
        if (shared == null) {
            shared = start();
            System.setProperty("api.host", shared.baseUrl);
            System.setProperty("page.host", shared.baseUrl);
            System.setProperty("wechat.host", shared.baseUrl + "/sns/");
        }
        return shared;
    }

    public String baseUrl() {
        return baseUrl;
    }

    public Store store() {
        return store;
    }

    public void reset() {
        synchronized (store) {
            store.reset();
        }
    }

    public String lastCode(String mobile) {
        synchronized (store) {
            return store.lastCode(mobile);
        }
    }

    public void route(String path, Handler handler) {
        routes.put(path.toLowerCase(Locale.ROOT), handler);
    }

    // A route whose answer is sent as it is, without the result/msg/data envelope (the WeChat stand-in).
    public void rawRoute(String path, Handler handler) {
        route(path, handler);
        rawRoutes.add(path.toLowerCase(Locale.ROOT));
    }

    File filesDir() {
        return filesDir;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String key = path.toLowerCase(Locale.ROOT);
        if (key.length() > 1 && key.endsWith("/")) {
            key = key.substring(0, key.length() - 1);
        }
        Handler handler = routes.get(key);
        if (handler != null) {
            Req req = new Req(ex, this);
            JsonObject out = new JsonObject();
            int status = 200;
            synchronized (store) {
                try {
                    Object data = handler.handle(req);
                    if (rawRoutes.contains(key)) {
                        sendJson(ex, 200, localUrls(toTree(data)));
                        return;
                    }
                    out.addProperty("result", 1);
                    out.addProperty("msg", req.msg);
                    if (data != null) {
                        out.add("data", localUrls(toTree(data)));
                    }
                } catch (ApiError e) {
                    out.addProperty("result", 0);
                    out.addProperty("msg", e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    status = 500;
                    out.addProperty("result", 0);
                    out.addProperty("msg", "服务器错误：" + e);
                }
            }
            sendJson(ex, status, out);
        } else if (key.startsWith("/img/")) {
            send(ex, 200, "image/png", image(path.substring(5)));
        } else if (key.startsWith("/files/") && path.substring(7).matches("\\w[\\w.-]*") && new File(filesDir, path.substring(7)).isFile()) {
            File f = new File(filesDir, path.substring(7));
            String type = URLConnection.guessContentTypeFromName(f.getName());
            send(ex, 200, type == null ? "application/octet-stream" : type, read(f));
        } else if ((key.equals("/") || key.startsWith("/page/")) && page(path) != null) {
            send(ex, 200, "text/html; charset=utf-8", page(path).getBytes(StandardCharsets.UTF_8));
        } else {
            JsonObject out = new JsonObject();
            out.addProperty("result", 0);
            out.addProperty("msg", "not found: " + path);
            sendJson(ex, 404, out);
        }
    }

    private String page(String path) {
        synchronized (store) {
            return HomeApi.page(this, path);
        }
    }

    private JsonElement toTree(Object data) {
        return data instanceof JsonElement ? ((JsonElement) data).deepCopy() : gson.toJsonTree(data);
    }

    // Stored image, page and file paths are relative ("/img/goods1.png"); answers carry them as absolute URLs.
    JsonElement localUrls(JsonElement e) {
        if (e == null) {
            return null;
        }
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (Map.Entry<String, JsonElement> en : o.entrySet()) {
                en.setValue(localUrls(en.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, localUrls(a.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            for (String p : LOCAL_PREFIXES) {
                if (s.startsWith(p)) {
                    return new JsonPrimitive(baseUrl + s);
                }
            }
        }
        return e;
    }

    String url(String relative) {
        return relative != null && relative.startsWith("/") ? baseUrl + relative : relative;
    }

    private synchronized byte[] image(String name) throws IOException {
        byte[] png = images.get(name);
        if (png == null) {
            System.setProperty("java.awt.headless", "true");
            BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.35f, 0.85f);
            for (int y = 0; y < img.getHeight(); y++) {
                for (int x = 0; x < img.getWidth(); x++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(img, "png", bytes);
            png = bytes.toByteArray();
            images.put(name, png);
        }
        return png;
    }

    private static byte[] read(File f) throws IOException {
        try (InputStream in = new FileInputStream(f)) {
            return in.readAllBytes();
        }
    }

    private void sendJson(HttpExchange ex, int status, JsonElement body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
