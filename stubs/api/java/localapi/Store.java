// Local replacement of the shop's API server (stubs/api): the in-memory state, tables of JsonObject loaded from /localapi/seed.json.
package localapi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, JsonElement> values = new HashMap<>();
    private final Map<String, Integer> ids = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private long loadedAt;

    Store() {
        reset();
    }

    // Back to the seed: every table and value reloaded; tokens, codes and id counters dropped.
    public void reset() {
        tables.clear();
        values.clear();
        ids.clear();
        codes.clear();
        lastCodes.clear();
        loadedAt = now();
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/localapi/seed.json"), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonArray()) {
                    List<JsonObject> rows = table(e.getKey());
                    for (JsonElement row : e.getValue().getAsJsonArray()) {
                        rows.add(row.getAsJsonObject());
                    }
                } else {
                    values.put(e.getKey(), e.getValue());
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    // A seed entry that is not a table (an object or a plain value).
    public JsonElement value(String name) {
        return values.get(name);
    }

    // Next id of a table: above every row's key, the key being "id" or else the row's first "*_id" field.
    public int nextId(String name) {
        Integer last = ids.get(name);
        if (last == null) {
            last = 0;
            for (JsonObject row : table(name)) {
                String key = row.has("id") ? "id" : null;
                for (String k : row.keySet()) {
                    if (key == null && k.endsWith("_id")) {
                        key = k;
                    }
                }
                if (key != null) {
                    last = Math.max(last, num(row, key));
                }
            }
        }
        ids.put(name, last + 1);
        return last + 1;
    }

    public JsonObject find(String table, String key, Object value) {
        List<JsonObject> rows = where(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public List<JsonObject> where(String table, String key, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (row.has(key) && !row.get(key).isJsonNull() && row.get(key).getAsString().equals(String.valueOf(value))) {
                out.add(row);
            }
        }
        return out;
    }

    public static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        try {
            return (int) e.getAsDouble();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    public static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public long loadedAt() {
        return loadedAt;
    }

    public static String hash(String pwd) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(pwd.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public JsonObject userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        JsonObject t = find("tokens", "token", token);
        return t == null ? null : find("users", "user_id", num(t, "user_id"));
    }

    public String newToken(int userId) {
        JsonObject t = new JsonObject();
        t.addProperty("token", randomHex(16));
        t.addProperty("user_id", userId);
        table("tokens").add(t);
        return t.get("token").getAsString();
    }

    // The SMS gateway stand-in: a new 6-digit code for (mobile, purpose), printed to stdout.
    public String sendCode(String mobile, String purpose) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(mobile + "|" + purpose, code);
        lastCodes.put(mobile, code);
        System.out.println("[SMS] to " + mobile + " (" + purpose + "): " + code);
        return code;
    }

    // True once for the code last sent to (mobile, purpose).
    public boolean useCode(String mobile, String purpose, String code) {
        String key = mobile + "|" + purpose;
        if (code == null || !code.equals(codes.get(key))) {
            return false;
        }
        codes.remove(key);
        return true;
    }

    public String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }
}
