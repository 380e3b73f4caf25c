/*
 * Builds a values/public.xml that pins resource ids to the values an existing R.java gives them,
 * and prints it to standard output. main reads R.java line by line into a map of type, then name,
 * then hex id, and asks defined for the names the res directory really has. It then writes an id
 * item for every pinned id name, followed by one public entry for each pinned name that res
 * defines. Output is sorted by type and then name, because both maps are TreeMaps.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Writes values/public.xml: every resource that R.java names and res/ defines keeps R.java's id.
 * Every id of R.java is also declared, so that aapt accepts its pinned value.
 * Usage: java PublicIds.java R.java resDir
 */
public class PublicIds {
    /**
     * args[0] is the R.java path and args[1] the res directory.
     */
    public static void main(String[] args) throws IOException {
        Map<String, Map<String, String>> pinned = new TreeMap<>();
        // Holds the inner class currently being read; while it is null, constants found before the
        // first inner class are ignored.
        String type = null;
        Pattern cls = Pattern.compile("class (\\w+)\\s*\\{");
        Pattern member = Pattern.compile("int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)");
        for (String line : Files.readAllLines(Path.of(args[0]))) {
            Matcher c = cls.matcher(line);
            // The outer class R is not a resource type, so it must not become the current type.
            if (c.find() && !c.group(1).equals("R")) {
                type = c.group(1);
                continue;
            }
            Matcher m = member.matcher(line);
            // styleable is skipped because its int members are attribute indices, not resource
            // ids.
            if (type != null && !type.equals("styleable") && m.find()) {
                // Long.decode accepts both hex and decimal forms, and the value is reformatted as
                // eight hex digits; for example, 2131034112 becomes "0x7f050000".
                long v = Long.decode(m.group(2));
                pinned.computeIfAbsent(type, k -> new TreeMap<>()).put(m.group(1), String.format("0x%08x", v));
            }
        }
        Map<String, Set<String>> defined = defined(Path.of(args[1]));
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // The id items come before the public entries, so every pinned id name is declared even
        // when no res file defines it.
        pinned.getOrDefault("id", Map.of()).keySet()
                .forEach(n -> out.append("  <item type=\"id\" name=\"").append(n).append("\"/>\n"));
        pinned.forEach((t, names) -> names.forEach((n, id) -> {
            Set<String> d = defined.getOrDefault(t, Set.of());
            // R.java spells style names with underscores while res uses dots, so a style matches
            // the res name whose dot-to-underscore form is equal; for example, "Theme.App" matches
            // "Theme_App". Ids are always kept, and other types only when res defines the name.
            String real = t.equals("style") ? d.stream().filter(s -> s.replace('.', '_').equals(n)).findFirst().orElse(null)
                    : t.equals("id") || d.contains(n) ? n : null;
            if (real != null) {
                out.append("  <public type=\"").append(t).append("\" name=\"").append(real)
                        .append("\" id=\"").append(id).append("\"/>\n");
            }
        }));
        System.out.print(out.append("</resources>\n"));
    }

    /** Names that res/ defines, by type: files of the file types, and the entries of values/. */
    static Map<String, Set<String>> defined(Path res) throws IOException {
        Map<String, Set<String>> d = new TreeMap<>();
        Pattern entry = Pattern.compile("<(string-array|integer-array|string|color|dimen|style|array|attr|item|bool|integer|plurals)\\b([^>]*)>");
        Pattern name = Pattern.compile("\\bname=\"([^\"]+)\"");
        Pattern itemType = Pattern.compile("\\btype=\"([^\"]+)\"");
        try (Stream<Path> files = Files.walk(res)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // The type is the folder name up to its first dash, so "drawable-hdpi" gives
                // "drawable".
                String dir = f.getParent().getFileName().toString().split("-")[0];
                String file = f.getFileName().toString();
                if (!dir.equals("values")) {
                    // The resource name is the file name up to its first dot; for example,
                    // "icon.9.png" gives "icon".
                    d.computeIfAbsent(dir, k -> new TreeSet<>()).add(file.substring(0, file.indexOf('.')));
                    continue;
                }
                Matcher m = entry.matcher(Files.readString(f));
                while (m.find()) {
                    Matcher n = name.matcher(m.group(2));
                    if (!n.find()) {
                        continue;
                    }
                    String t = m.group(1);
                    // string-array, integer-array and array are all counted as "array".
                    if (t.endsWith("array")) {
                        t = "array";
                    } else if (t.equals("item")) {
                        Matcher it = itemType.matcher(m.group(2));
                        if (!it.find()) {
                            continue;
                        }
                        t = it.group(1);
                    }
                    d.computeIfAbsent(t, k -> new TreeSet<>()).add(n.group(1));
                }
            }
        }
        return d;
    }
}
