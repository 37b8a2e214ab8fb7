/*
 * Saves four keywords into the SearchHistory singleton and reads them back to check that only the
 * two newest are kept, newest first, and that an empty keyword is not stored. The history persists
 * across calls through the context, so the test clears it before and after.
 */
package com.dalneno.videopaper.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SearchHistoryTest {

    @Test
    public void keepsTheTwoNewestKeywordsNewestFirst() throws Exception {
        Context context = RuntimeEnvironment.application;
        SearchHistory history = SearchHistory.getInstance();
        // Clears first, as the singleton's stored history may hold earlier entries.
        history.clearHistory(context);

        history.saveHistory(context, "cat");
        // The short sleeps give each save a later time than the one before, so newest-first order
        // is not left to a tie.
        Thread.sleep(5);
        history.saveHistory(context, "dog");
        Thread.sleep(5);
        history.saveHistory(context, "bird");
        Thread.sleep(5);
        // If the empty keyword were kept it would be the newest entry; the result shows bird
        // first, so it is dropped.
        history.saveHistory(context, "");

        List<SearchHistory.HistoryEntry> entries = history.getHistory(context);
        assertEquals(2, entries.size());
        assertEquals("bird", entries.get(0).name);
        assertEquals("dog", entries.get(1).name);

        history.clearHistory(context);
        assertTrue(history.getHistory(context).isEmpty());
    }
}
