/*
 * Sorts search history entries newest first by comparing their timestamps in reverse.
 */
package com.dalneno.videopaper.search;

import java.util.Comparator;

/**
 * Orders history entries newest first.
 */
class HistoryComparator implements Comparator<SearchHistory.HistoryEntry> {
    final SearchHistory history;

    HistoryComparator(SearchHistory history) {
        this.history = history;
    }

    @Override
    public int compare(SearchHistory.HistoryEntry a, SearchHistory.HistoryEntry b) {
        // Comparing b against a gives descending order. For example, timestamps 200 and 100 give a
        // negative result, so the entry at 200 sorts first.
        return Long.compare(b.timestamp, a.timestamp);
    }
}
