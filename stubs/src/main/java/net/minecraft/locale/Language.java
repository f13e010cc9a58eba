// Stand-in for net.minecraft.locale.Language (Minecraft): en_us translations from every assets/<ns>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;

public final class Language {
    private static final String FILE = "lang/en_us.json";
    private static volatile Language instance;
    private final Map<String, String> entries;

    private Language(Map<String, String> entries) {
        this.entries = entries;
    }

    public static Language getInstance() {
        if (instance == null) {
            synchronized (Language.class) {
                if (instance == null) instance = load();
            }
        }
        return instance;
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public String getOrDefault(String key, String fallback) {
        return entries.getOrDefault(key, fallback);
    }

    private static Language load() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = Language.class.getClassLoader();
        Map<String, String> entries = new HashMap<>();
        try {
            for (String namespace : namespaces(loader)) {
                Enumeration<URL> urls = loader.getResources("assets/" + namespace + "/" + FILE);
                while (urls.hasMoreElements()) {
                    try (Reader reader = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                        // Values are stored as written. Minecraft's loader rewrites %d and %f
                        // style placeholders into %s form, so format strings using them can behave
                        // differently here.
                        for (Map.Entry<String, JsonElement> e : json.entrySet()) entries.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Reading " + FILE, e);
        }
        return new Language(entries);
    }

    /** The namespaces under assets/ in every classpath root (directories and jars). */
    private static List<String> namespaces(ClassLoader loader) throws IOException {
        List<String> result = new ArrayList<>();
        List<File> roots = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) roots.add(new File(entry));
        }
        Enumeration<URL> urls = loader.getResources("assets");
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if (url.getProtocol().equals("file")) {
                roots.add(new File(url.getPath()).getParentFile());
            } else if (url.getProtocol().equals("jar")) {
                roots.add(new File(((JarURLConnection) url.openConnection()).getJarFileURL().getPath()));
            }
        }
        for (File root : roots) {
            if (root.isDirectory()) {
                File[] dirs = new File(root, "assets").listFiles(File::isDirectory);
                if (dirs == null) continue;
                for (File dir : dirs) {
                    if (new File(dir, FILE).isFile() && !result.contains(dir.getName())) result.add(dir.getName());
                }
            } else if (root.isFile() && root.getName().endsWith(".jar")) {
                try (JarFile jar = new JarFile(root)) {
                    jar.stream().map(e -> e.getName()).filter(n -> n.startsWith("assets/") && n.endsWith("/" + FILE))
                            .map(n -> n.substring("assets/".length(), n.length() - FILE.length() - 1))
                            .filter(ns -> !ns.contains("/") && !result.contains(ns)).forEach(result::add);
                }
            }
        }
        return result;
    }
}
