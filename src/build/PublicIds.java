/*
 * Builds aapt's resource pinning files from two inputs: readR turns R.java into a table of type to
 * name to id, and main walks RES_DIR to collect which resources are actually defined. Only
 * resources found in both get a public entry, so R.java names with no file or values entry are
 * dropped, and so are defined resources that R.java lacks. Every R.id field is written regardless,
 * both as a public entry and as an item in ids.xml. Output goes to OUT_DIR/values, which is
 * created if needed, once all input has been read.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Pins the numeric ids of the app's hand-kept R.java for aapt: java PublicIds.java R.java RES_DIR OUT_DIR
 *
 * Writes OUT_DIR/values/public.xml with a public id for every resource that RES_DIR defines and R.java
 * names, and OUT_DIR/values/ids.xml defining every R.id (aapt1 pins only ids defined in values).
 * aapt1 wants attr to be type 0x01 while R.java has anim 0x01 and attr 0x03: the two are written
 * swapped here, and SwapTypeIds.java swaps them back after aapt.
 */
public class PublicIds {
    /**
     * Matches a nested class header such as "public static final class drawable {"; group 1
     * becomes the resource type.
     */
    private static final Pattern CLASS = Pattern.compile("public static final class (\\w+) \\{");
    /**
     * Matches only decimal fields of the exact form "public static int name = 123;", so hex
     * values, final fields and int[] fields are not read.
     */
    private static final Pattern FIELD = Pattern.compile("public static int (\\w+) = (\\d+);");
    /**
     * Three alternatives: a typed element (groups 1 and 2), an item with type before name (groups
     * 3 and 4), or an item with name before type (groups 5 and 6); each match sets only one pair.
     */
    private static final Pattern VALUE = Pattern.compile(
            "<(string|color|dimen|style|attr|array|string-array|integer-array|integer|bool|plurals|drawable)\\s+name=\"([^\"]+)\""
                    + "|<item\\s+[^>]*type=\"(\\w+)\"[^>]*name=\"([^\"]+)\"|<item\\s+[^>]*name=\"([^\"]+)\"[^>]*type=\"(\\w+)\"");

    public static void main(String[] args) throws IOException {
        Map<String, Map<String, Integer>> ids = readR(Paths.get(args[0]));
        // The TreeMap sorts output by type, then name, and merges the same resource found in
        // several qualifier folders into one entry.
        Map<String, String> defined = new TreeMap<>(); // "type/RName" -> name as res writes it
        try (Stream<Path> dirs = Files.list(Paths.get(args[1]))) {
            for (Path dir : (Iterable<Path>) dirs::iterator) {
                String folder = dir.getFileName().toString();
                // Qualifiers are dropped, so drawable-xhdpi and drawable-v21 both count as
                // drawable, and values-zh counts as values.
                String type = folder.split("-")[0];
                try (Stream<Path> files = Files.list(dir)) {
                    for (Path file : (Iterable<Path>) files::iterator) {
                        if (type.equals("values")) {
                            Matcher m = VALUE.matcher(Files.readString(file, StandardCharsets.UTF_8));
                            while (m.find()) {
                                String t = m.group(1) != null ? m.group(1) : m.group(3) != null ? m.group(3) : m.group(6);
                                String n = m.group(2) != null ? m.group(2) : m.group(4) != null ? m.group(4) : m.group(5);
                                // string-array and integer-array resolve to R's array class.
                                t = t.endsWith("-array") ? "array" : t;
                                // R.java turns dots into underscores, so style Theme.App is keyed
                                // style/Theme_App but written to public.xml as Theme.App.
                                defined.put(t + "/" + n.replace('.', '_'), n);
                            }
                        } else {
                            // Strips the extension and any nine-patch .9, e.g. btn_bg.9.png
                            // becomes btn_bg and icon.webp becomes icon.
                            String n = file.getFileName().toString().replaceFirst("(\\.9)?\\.[^.]+$", "");
                            defined.put(type + "/" + n, n);
                        }
                    }
                }
            }
        }
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (Map.Entry<String, String> e : defined.entrySet()) {
            String[] key = e.getKey().split("/", 2);
            // A resource whose type or name R.java lacks gets no id and is skipped.
            Integer id = ids.getOrDefault(key[0], Map.of()).get(key[1]);
            if (id == null) {
                continue;
            }
            String type = key[0];
            if (type.equals("attr")) {
                // Clears the type byte (bits 16 to 23) and sets it to 0x01 while keeping package
                // and entry, e.g. attr 0x7f030012 becomes 0x7f010012.
                id = (id & 0xff00ffff) | 0x00010000;
            } else if (type.equals("anim")) {
                // anim takes type 0x03 in exchange, e.g. 0x7f010005 becomes 0x7f030005, so the two
                // types never share ids.
                id = (id & 0xff00ffff) | 0x00030000;
            }
            pub.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, e.getValue(), id));
        }
        StringBuilder idXml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // Every R.id is declared in ids.xml and pinned even if RES_DIR never defines it; ids keep
        // R's type byte.
        for (Map.Entry<String, Integer> e : ids.getOrDefault("id", Map.of()).entrySet()) {
            idXml.append(String.format("    <item type=\"id\" name=\"%s\"/>%n", e.getKey()));
            pub.append(String.format("    <public type=\"id\" name=\"%s\" id=\"0x%08x\"/>%n", e.getKey(), e.getValue()));
        }
        Path values = Paths.get(args[2], "values");
        Files.createDirectories(values);
        Files.writeString(values.resolve("public.xml"), pub.append("</resources>\n").toString(), StandardCharsets.UTF_8);
        Files.writeString(values.resolve("ids.xml"), idXml.append("</resources>\n").toString(), StandardCharsets.UTF_8);
    }

    private static Map<String, Map<String, Integer>> readR(Path r) throws IOException {
        Map<String, Map<String, Integer>> ids = new LinkedHashMap<>();
        // Stays null until the first class header, so fields before it are ignored.
        Map<String, Integer> current = null;
        for (String line : Files.readAllLines(r, StandardCharsets.UTF_8)) {
            Matcher c = CLASS.matcher(line);
            if (c.find()) {
                // computeIfAbsent merges a class header seen twice into one map.
                current = ids.computeIfAbsent(c.group(1), k -> new LinkedHashMap<>());
                continue;
            }
            Matcher f = FIELD.matcher(line);
            if (f.find() && current != null) {
                // Parsed as long and narrowed to int, so a value above Integer.MAX_VALUE wraps to
                // its 32-bit pattern instead of throwing.
                current.put(f.group(1), (int) Long.parseLong(f.group(2)));
            }
        }
        return ids;
    }
}
