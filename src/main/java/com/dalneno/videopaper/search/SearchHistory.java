/*
 * Keeps recent search keywords in the history_sp shared preferences file, with one long entry per
 * keyword that maps it to when it was last searched. saveHistory reads the current list through
 * getHistory, refreshes or prepends the keyword, then rewrites the whole file with at most two
 * entries. getHistory rebuilds entries from all keys, sorts them with HistoryComparator and caps
 * the result at two. One eagerly created instance is shared.
 */
package com.dalneno.videopaper.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class SearchHistory {

    private static SearchHistory instance = new SearchHistory();

    private SearchHistory() {
    }

    public static SearchHistory getInstance() {
        return instance;
    }

    /**
     * An empty or null keyword is ignored.
     */
    public void saveHistory(Context context, String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        List<HistoryEntry> history = getHistory(context);
        boolean modify = false;
        // A keyword that is already saved only gets a new timestamp, so it is never stored twice.
        for (HistoryEntry entry : history) {
            if (entry.name.equals(keyword)) {
                entry.timestamp = System.currentTimeMillis();
                modify = true;
                break;
            }
        }
        if (!modify) {
            HistoryEntry entry = new HistoryEntry();
            entry.name = keyword;
            entry.timestamp = System.currentTimeMillis();
            // A new keyword goes to the front, so when the list overflows it survives the trim
            // below.
            history.add(0, entry);
        }
        // Only the two most recent keywords are kept
        List<HistoryEntry> itemsToSave = history;
        // Example: two saved keywords plus a new one make three; subList(0, 2) keeps the new one
        // at index 0 and the first old one, and drops the third.
        if (history.size() > 2) {
            itemsToSave = history.subList(0, 2);
        }
        SharedPreferences preferences = context.getSharedPreferences("history_sp", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        // Clearing first removes any keyword that fell out of the kept two before the survivors
        // are written back.
        editor.clear().commit();
        for (HistoryEntry entry : itemsToSave) {
            editor.putLong(entry.name, entry.timestamp).commit();
        }
    }

    public List<HistoryEntry> getHistory(Context context) {
        List<HistoryEntry> list = new ArrayList<>();
        SharedPreferences preferences = context.getSharedPreferences("history_sp", Context.MODE_MULTI_PROCESS);
        Set<String> keys = preferences.getAll().keySet();
        for (String key : keys) {
            // Every key is read as a long, with 0 if the key is absent.
            long timestamp = preferences.getLong(key, 0);
            HistoryEntry entry = new HistoryEntry();
            entry.name = key;
            entry.timestamp = timestamp;
            list.add(entry);
        }
        Collections.sort(list, new HistoryComparator(this));
        if (list.size() > 2) {
            // The cap matches the two entries saveHistory keeps, and it also guards against extra
            // keys written by other code.
            list = list.subList(0, 2);
        }
        return list;
    }

    public void clearHistory(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("history_sp", Context.MODE_MULTI_PROCESS);
        preferences.edit().clear().commit();
    }

    /**
     * One keyword with the time it was last searched, in milliseconds since the epoch.
     */
    public static class HistoryEntry {
        public String name;
        public long timestamp;
    }
}
