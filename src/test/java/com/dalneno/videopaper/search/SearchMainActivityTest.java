package com.dalneno.videopaper.search;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.search.searchresult.SearchResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchMainActivityTest {

    @Test
    public void showsHistoryWithNoServerAndSearchesATappedKeyword() {
        Context context = RuntimeEnvironment.getApplication();
        SearchHistory.getInstance().clearHistory(context);
        SearchHistory.getInstance().saveHistory(context, "cat");

        SearchMainActivity activity = Robolectric.buildActivity(SearchMainActivity.class).setup().get();
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.search_history_list);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_history_layout).getVisibility());
        assertEquals(1, list.getChildCount());
        assertEquals("cat", ((TextView) list.getChildAt(0)).getText().toString());

        list.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("cat", started.getStringExtra("SearchKey"));

        activity.findViewById(R.id.search_history_clear).performClick();
        assertEquals(0, list.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.search_history_layout).getVisibility());
    }
}
