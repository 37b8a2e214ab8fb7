/*
 * Hosts the search results screen. It reads the key from the launching intent, shows it in the
 * search box and forwards every search to the SearchResultView in the layout. New searches come
 * from the search button (non-empty text only) and from onSearch. Follow changes, whether from a
 * returned activity result or from the base class callbacks, are passed on to the result view, as
 * are pause and resume.
 */
package com.dalneno.videopaper.search.searchresult;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.search.SearchResultView;
import com.dalneno.videopaper.search.base.SearchBaseActivity;

import nordaria.common.ActivityLauncher;

/**
 * <p>搜索结果页</p>
 */
public class SearchResultActivity extends SearchBaseActivity {

    private SearchResultView resultView;

    /**
     * The search key travels under the "SearchKey" extra, which initViews reads back.
     */
    public static void start(Context context, String key) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra("SearchKey", key);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        resultView = (SearchResultView) findViewById(R.id.search_result_view);
        // Loading is set, the search runs and loading is cleared in sequence; search returns
        // before loading is turned off, so the indicator only spans that call.
        setLoading(true);
        String text = getIntent().getStringExtra("SearchKey");
        setSearchText(text);
        resultView.search(text);
        setLoading(false);
    }

    @Override
    protected void onSearchClick() {
        super.onSearchClick();
        // Empty input is ignored, and the keyboard is hidden only after a search has started.
        String key = getSearchEditText().getText().toString();
        if (!TextUtils.isEmpty(key)) {
            resultView.search(key);
            ActivityLauncher.hideKeyboard(getSearchEditText());
        }
    }

    @Override
    public void onSearch(String key) {
        super.onSearch(key);
        if (!TextUtils.isEmpty(key)) {
            setLoading(true);
            setSearchText(key);
            resultView.search(key);
            setLoading(false);
            ActivityLauncher.hideKeyboard(getSearchEditText());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 carries follow data. uid falls back to 0 when the extra is absent,
        // and isFollow falls back to false.
        if (resultCode == 2) {
            if (data != null && resultView != null) {
                Long uid = data.getLongExtra("uid", 0);
                boolean isFollow = data.getBooleanExtra("isFollow", false);
                resultView.setRefreshView(uid, isFollow);
            }
        }
    }

    @Override
    protected void onFollow(long toUID) {
        super.onFollow(toUID);
        // After the base class handles a follow, the result view marks that user as followed;
        // onUnfollow does the same with false.
        resultView.setRefreshView(toUID, true);
    }

    @Override
    protected void onUnfollow(long toUID) {
        super.onUnfollow(toUID);
        resultView.setRefreshView(toUID, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The result view is paused and resumed together with the activity.
        resultView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resultView.resume();
    }
}
