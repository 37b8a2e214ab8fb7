/*
 * Part of the content server stand-in (see ContentServer): filtering and paging of the data
 * folder's lists, and the answer forms each family of callers reads (ContentApi lists: first array,
 * TotalCount, HasNext != 0 = more; themeaction lists: ResList, RecordCount, HasNext == 1 = more;
 * PO business lists: list, count, paged by idxbegin/idxend).
 */
package videopaperserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public final class Lists {
    private Lists() {
    }

    /** The request body as a JSON object (empty for an empty body). */
    public static JSONObject body(ContentServer.Request request) {
        String text = request.text().trim();
        return text.isEmpty() ? new JSONObject() : JSON.parseObject(text);
    }

    /** The body value as text, "" when absent. */
    public static String text(JSONObject body, String key) {
        Object v = body.get(key);
        return v == null ? "" : String.valueOf(v).trim();
    }

    /** The values of a comma-separated text ("1,2," gives 1 and 2). */
    public static List<String> split(String text) {
        List<String> out = new ArrayList<>();
        for (String s : text.split(",")) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    /**
     * Whether an object's field holds one of the wanted values: the field may be one value, a
     * comma-separated text, or an array of values or of objects (then their idField is compared).
     */
    public static boolean holds(JSONObject o, String field, String idField, Collection<String> wanted) {
        Object v = o.get(field);
        if (v == null) {
            return false;
        }
        List<String> have = new ArrayList<>();
        if (v instanceof JSONArray) {
            for (Object e : (JSONArray) v) {
                have.add(e instanceof JSONObject ? String.valueOf(((JSONObject) e).get(idField)) : String.valueOf(e));
            }
        } else {
            have.addAll(split(String.valueOf(v)));
        }
        for (String h : have) {
            if (wanted.contains(h.trim())) {
                return true;
            }
        }
        return false;
    }

    /** Whether an object's field equals the value, compared as text. */
    public static boolean is(JSONObject o, String field, String value) {
        return value.equals(String.valueOf(o.get(field)));
    }

    public static List<JSONObject> where(List<JSONObject> items, Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : items) {
            if (test.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    /** Highest number first (stable: equal ones keep the file's order). */
    public static List<JSONObject> byDesc(List<JSONObject> items, String field) {
        List<JSONObject> out = new ArrayList<>(items);
        out.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue(field)).reversed());
        return out;
    }

    /** One page of a list: the slice, the total and whether more follow. */
    public static final class Page {
        public final List<JSONObject> items;
        public final int total;
        public final boolean more;

        Page(List<JSONObject> all, int from, int to) {
            from = Math.max(0, Math.min(from, all.size()));
            to = Math.max(from, Math.min(to, all.size()));
            items = new ArrayList<>(all.subList(from, to));
            total = all.size();
            more = to < all.size();
        }
    }

    /** PageIndex (1-based) and PageSize, or pageindex/pagesize; no size given = the whole list. */
    public static Page page(List<JSONObject> all, JSONObject body) {
        Integer index = body.containsKey("PageIndex") ? body.getInteger("PageIndex") : body.getInteger("pageindex");
        Integer size = body.containsKey("PageSize") ? body.getInteger("PageSize") : body.getInteger("pagesize");
        if (size == null || size <= 0) {
            return new Page(all, 0, all.size());
        }
        int i = index == null || index < 1 ? 1 : index;
        return new Page(all, (i - 1) * size, i * size);
    }

    /** idxbegin/idxend, 0-based and both included. */
    public static Page range(List<JSONObject> all, JSONObject body) {
        int begin = body.getIntValue("idxbegin");
        int end = body.containsKey("idxend") ? body.getIntValue("idxend") : all.size() - 1;
        return new Page(all, begin, end + 1);
    }

    /** ContentApi.list reads the first array, TotalCount, and HasNext != 0 as "more". */
    public static ContentServer.Response contentList(Page page) {
        JSONObject root = new JSONObject(true);
        root.put("List", page.items);
        root.put("TotalCount", page.total);
        root.put("HasNext", page.more ? 1 : 0);
        return ContentServer.Response.ok(root.toJSONString());
    }

    /** The themeaction lists read ResList and RecordCount (remote.ThemeApi: HasNext == 1 = more). */
    public static ContentServer.Response resList(Page page) {
        JSONObject root = new JSONObject(true);
        root.put("ResList", page.items);
        root.put("RecordCount", page.total);
        root.put("HasNext", page.more ? 1 : 0);
        return ContentServer.Response.ok(root.toJSONString());
    }

    /** A single object answered as the whole root (ContentApi.single of a flat answer). */
    public static ContentServer.Response object(JSONObject o, String what) {
        return o == null ? ContentServer.Response.fail(1, "no such " + what)
                : ContentServer.Response.ok(o.toJSONString());
    }
}
