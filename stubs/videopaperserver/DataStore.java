/*
 * Part of the content server stand-in (see ContentServer): the data folder. Each resource kind
 * is one JSON file holding an array of objects in the protocol's field names
 * (<folder>/<kind>.json); what the app posts is kept in the same lists and written back, so
 * later requests see it.
 */
package videopaperserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataStore {
    public final File dir;
    private final Map<String, List<JSONObject>> lists = new HashMap<>();

    public DataStore(File dir) {
        this.dir = dir;
    }

    /** The objects of one kind, loaded once from <kind>.json (empty when there is no file). */
    public synchronized List<JSONObject> list(String kind) {
        List<JSONObject> list = lists.get(kind);
        if (list == null) {
            list = new ArrayList<>();
            File f = new File(dir, kind + ".json");
            if (f.isFile()) {
                try {
                    JSONArray array = JSON.parseArray(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                    for (int i = 0; i < array.size(); i++) {
                        list.add(array.getJSONObject(i));
                    }
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            lists.put(kind, list);
        }
        return list;
    }

    /** Adds an object to a kind and writes the kind back to its file. */
    public synchronized void add(String kind, JSONObject item) {
        list(kind).add(item);
        save(kind);
    }

    /** Writes a kind back to its file after its objects were changed. */
    public synchronized void save(String kind) {
        dir.mkdirs();
        try {
            Files.write(new File(dir, kind + ".json").toPath(), JSON.toJSONString(list(kind),
                    SerializerFeature.PrettyFormat).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first object of a kind whose field equals the value (compared as text), or null. */
    public synchronized JSONObject find(String kind, String field, Object value) {
        for (JSONObject o : list(kind)) {
            if (String.valueOf(o.get(field)).equals(String.valueOf(value))) {
                return o;
            }
        }
        return null;
    }
}
