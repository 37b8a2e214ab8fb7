/*
 * The search home screen. It shows recent search keywords as tappable rows, a banner and
 * recommended authors. The history rows are rebuilt from SearchHistory on every resume and after
 * clearing. Typing a query, or tapping a history row, opens SearchResultActivity with a non-empty
 * keyword.
 */
package com.dalneno.videopaper.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.search.banner.SearchBannerView;
import com.dalneno.videopaper.search.base.SearchBaseActivity;
import com.dalneno.videopaper.search.searchresult.SearchResultActivity;
import com.dalneno.videopaper.search.superman.SearchSupermanView;

import nordaria.common.ActivityLauncher;

import java.util.List;

/**
 * 搜索首页: the search bar, the last keywords searched, the banner and the recommended authors.
 * A search opens the result screen.
 */
public class SearchMainActivity extends SearchBaseActivity {

    private ViewGroup historyList;
    private View historyLayout;

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchMainActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_main);
        // Runs after setContentView, because the findViewById calls in initViews need the inflated
        // layout.
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        historyLayout = findViewById(R.id.search_history_layout);
        historyList = (ViewGroup) findViewById(R.id.search_history_list);
        // After clearing, the list is rebuilt at once, so the rows disappear and the section hides
        // without waiting for a resume.
        findViewById(R.id.search_history_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchHistory.getInstance().clearHistory(SearchMainActivity.this);
                showHistory();
            }
        });
        ((SearchBannerView) findViewById(R.id.search_banner_view)).loadAds();
        ((SearchSupermanView) findViewById(R.id.search_superman_view)).loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The rows are rebuilt on each resume, so changes to the history made while another screen
        // was in front are shown on return.
        showHistory();
    }

    /**
     * All old rows are removed before inflating new ones, so repeated calls never duplicate rows.
     * The whole history section is hidden when the list is empty.
     */
    private void showHistory() {
        List<SearchHistory.HistoryEntry> history = SearchHistory.getInstance().getHistory(this);
        historyList.removeAllViews();
        historyLayout.setVisibility(history.isEmpty() ? View.GONE : View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (final SearchHistory.HistoryEntry entry : history) {
            TextView item = (TextView) inflater.inflate(R.layout.search_history_item, historyList, false);
            item.setText(entry.name);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped keyword is put into the search box first, so the box matches the
                    // search being opened.
                    setSearchText(entry.name);
                    onSearch(entry.name);
                }
            });
            historyList.addView(item);
        }
    }

    /**
     * The box text is trimmed, so a blank or whitespace-only query opens nothing. The keyboard is
     * hidden before the result screen starts.
     */
    @Override
    protected void onSearchClick() {
        super.onSearchClick();
        String key = getSearchEditText().getText().toString().trim();
        if (!TextUtils.isEmpty(key)) {
            ActivityLauncher.hideKeyboard(getSearchEditText());
            SearchResultActivity.start(this, key);
        }
    }

    /**
     * The base class handles the key first; the result screen then opens only for a non-empty key.
     */
    @Override
    public void onSearch(String key) {
        super.onSearch(key);
        if (!TextUtils.isEmpty(key)) {
            SearchResultActivity.start(this, key);
        }
    }
}
