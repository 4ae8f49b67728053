package cn.privenex.sdk.ui.json2view.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import cn.privenex.sdk.utils.ContextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads ad layouts from the local layout folder, the "json2view" folder in the app's files dir
 * (one file per layout, named name + ".json", UTF-8). The ad server puts the layouts there;
 * nothing here downloads them. Texts already read are kept in memory.
 */
public class JsonCache {

    private static final String CACHE_DIR = "json2view";
    private static final String SUFFIX = ".json";

    /**
     * Layout name to layout text, for every layout read so far.
     */
    private static final Map<String, String> sMemoryCache = new ConcurrentHashMap<>();

    /**
     * Returns the layout text and whether it was already in memory from an earlier read, or null
     * when the name is empty or the layout is not in the folder.
     */
    public static Pair<String, Boolean> hasLocalJsonWithRecode(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        String text = sMemoryCache.get(name);
        if (text != null) {
            return new Pair<>(text, true);
        }
        text = readLocalJson(name);
        if (text == null) {
            return null;
        }
        sMemoryCache.put(name, text);
        return new Pair<>(text, false);
    }

    /**
     * Reads the layout file, or returns null when it is missing or cannot be read.
     */
    private static String readLocalJson(String name) {
        Context context = ContextUtils.getAppContext();
        if (context == null) {
            return null;
        }
        File filesDir = context.getFilesDir();
        if (filesDir == null) {
            return null;
        }
        File dir = new File(filesDir, CACHE_DIR);
        File file = new File(dir, name + SUFFIX);
        if (!file.isFile()) {
            return null;
        }
        Reader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            StringBuilder builder = new StringBuilder();
            char[] buffer = new char[4096];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, count);
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
