// Local replacement of the shop's API server (stubs/api): one request's params (query, form, multipart), uploads and token.
package localapi;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Req {

    public final Map<String, List<String>> params = new LinkedHashMap<>();
    // Uploaded files by field name, each as the stored relative URL "/files/NAME".
    public final Map<String, List<String>> files = new LinkedHashMap<>();
    public final String token;
    public final Store store;
    public final ApiServer server;
    String msg = "操作成功";

    Req(HttpExchange ex, ApiServer server) throws IOException {
        this.server = server;
        this.store = server.store();
        parseForm(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
        String t = ex.getRequestHeaders().getFirst("token");
        if (t == null || t.isEmpty()) {
            t = str("token", "");
        }
        token = t;
    }

    public void msg(String msg) {
        this.msg = msg;
    }

    public String str(String k) {
        List<String> v = params.get(k);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    public String str(String k, String def) {
        String v = str(k);
        return v == null ? def : v;
    }

    public int integer(String k, int def) {
        String v = str(k);
        try {
            return v == null ? def : (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // Values of k sent as k[]=1&k[]=2, k=1&k=2 or k=1,2.
    public List<String> list(String k) {
        List<String> out = new ArrayList<>();
        for (String name : new String[]{k, k + "[]"}) {
            for (String v : params.getOrDefault(name, new ArrayList<String>())) {
                for (String part : v.split(",")) {
                    if (!part.trim().isEmpty()) {
                        out.add(part.trim());
                    }
                }
            }
        }
        return out;
    }

    public List<Integer> ints(String k) {
        List<Integer> out = new ArrayList<>();
        for (String v : list(k)) {
            try {
                out.add(Integer.parseInt(v));
            } catch (NumberFormatException e) {
                throw new ApiError("参数错误：" + k);
            }
        }
        return out;
    }

    public String file(String k) {
        List<String> v = files.get(k);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    public List<String> fileList(String k) {
        List<String> out = new ArrayList<>();
        for (String name : new String[]{k, k + "[]"}) {
            if (files.containsKey(name)) {
                out.addAll(files.get(name));
            }
        }
        return out;
    }

    public JsonObject userOrNull() {
        return store.userByToken(token);
    }

    public JsonObject user() {
        JsonObject u = userOrNull();
        if (u == null) {
            throw new ApiError("请先登录");
        }
        return u;
    }

    public int userId() {
        return user().get("user_id").getAsInt();
    }

    // One page (pageNum from 1, pageSize default 10) of the list. A paged answer's "total" is the size of this page:
    // the app asks for the next page while total >= pageSize.
    public <T> List<T> page(List<T> all) {
        int size = Math.max(1, integer("pageSize", 10));
        int from = (Math.max(1, integer("pageNum", 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private void add(Map<String, List<String>> map, String k, String v) {
        List<String> l = map.get(k);
        if (l == null) {
            l = new ArrayList<>();
            map.put(k, l);
        }
        l.add(v);
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            add(params, URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] body, String boundary) throws IOException {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = headerValue(head, "name");
            String filename = headerValue(head, "filename");
            if (filename == null) {
                add(params, name, new String(content, StandardCharsets.UTF_8));
            } else {
                add(files, name, saveUpload(filename, content));
            }
            pos = next;
        }
    }

    private String saveUpload(String filename, byte[] content) throws IOException {
        int dot = filename.lastIndexOf('.');
        String ext = dot < 0 ? "" : filename.substring(dot).replaceAll("[^A-Za-z0-9.]", "");
        String name = "u" + store.nextId("files") + ext;
        try (OutputStream out = new FileOutputStream(new File(server.filesDir(), name))) {
            out.write(content);
        }
        return "/files/" + name;
    }

    private static String headerValue(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = from; i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
