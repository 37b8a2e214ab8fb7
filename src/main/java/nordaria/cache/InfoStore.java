/*
 * Keeps a named map of objects in memory and mirrors it to a private SharedPreferences file of the
 * same name, storing each value as a Base64 string of its Java serialization. The file is read
 * lazily on the first get, put or commit. put changes only memory until commit rewrites the whole
 * file, while clear empties both at once. Every public method except the constructor is
 * synchronized on the instance.
 */
package nordaria.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import nordaria.app.AppGlobals;
import nordaria.log.ErrorLogger;

/**
 * Description: 按名称保存的小对象缓存: 读写在内存, commit时序列化存入SharedPreferences
 */
public class InfoStore {

    private final String name;
    private final Map<String, Object> values = new HashMap<String, Object>();
    /**
     * Set by the first load and by clear, so the file is parsed at most once per instance.
     */
    private boolean loaded;

    public InfoStore(String name) {
        this.name = name;
    }

    private SharedPreferences prefs() {
        return AppGlobals.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        for (Map.Entry<String, ?> e : prefs().getAll().entrySet()) {
            // Only strings can hold encoded objects, so other entries are skipped.
            if (!(e.getValue() instanceof String)) {
                continue;
            }
            try {
                byte[] bytes = Base64.decode((String) e.getValue(), Base64.NO_WRAP);
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
                values.put(e.getKey(), in.readObject());
                in.close();
            } catch (Exception ex) {
                // A value that fails to decode or deserialize is logged and left out of memory, so
                // the next commit drops it from the file as well.
                ErrorLogger.log(ex);
            }
        }
    }

    public synchronized Object get(String key) {
        load();
        return values.get(key);
    }

    public synchronized void put(String key, Object value) {
        load();
        // Null removes the key, so the next commit leaves it out of the file.
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    /** 清空内存和存储 */
    public synchronized void clear() {
        values.clear();
        // Marking loaded means later calls do not parse the file again.
        loaded = true;
        prefs().edit().clear().apply();
    }

    /** 可序列化的值写入存储 */
    public synchronized void commit() {
        load();
        // Starting from clear() makes the file match memory, so keys removed by put(key, null)
        // disappear too.
        SharedPreferences.Editor editor = prefs().edit().clear();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            // Non-Serializable values stay only in memory, for example a plain Object passed to
            // put.
            if (!(e.getValue() instanceof Serializable)) {
                continue;
            }
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bos);
                out.writeObject(e.getValue());
                out.close();
                // For example, put("n", 5) holds Integer 5, which is written under key n as the
                // Base64 of its serialized bytes.
                editor.putString(e.getKey(), Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP));
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
        // The editor applies its clear before its puts whatever the call order, so the new entries
        // survive; the write happens in the background.
        editor.apply();
    }
}
