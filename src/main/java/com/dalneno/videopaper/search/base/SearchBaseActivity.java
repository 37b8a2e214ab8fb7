/*
 * Gives the search screens a shared search bar and a shared way to hear follow changes. initViews
 * wires the back button, the search button and the keyboard's search key, so it must run after the
 * subclass has set its content view. Typed or picked keywords are saved to SearchHistory, and
 * subclasses extend onSearchClick and onSearch to run the search itself. Between onCreate and
 * onDestroy, follow and unfollow events arrive from EventBus as dealEvent calls and are passed to
 * the onFollow and onUnfollow hooks.
 */
package com.dalneno.videopaper.search.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.search.SearchHistory;

import nordaria.event.EventBus;
import nordaria.event.EventListener;

/**
 * Base of the search screens: the search bar (back, input, search button, loading mark), the
 * keyword history, and the follow events both screens pass on to their user lists.
 * Subclasses set their content view, then call initViews.
 */
public abstract class SearchBaseActivity extends AppCompatActivity implements EventListener {

    /**
     * Null until initViews runs. setSearchText and onSearchClick use it without a check, while
     * setLoading tests its own view for null and so may be called earlier.
     */
    private EditText searchEditText;
    private View loadingView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each register here has a matching unregister in onDestroy, so adding an action means
        // adding both.
        EventBus.getInstance().register("event_follower", this);
        EventBus.getInstance().register("event_destroy", this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister("event_follower", this);
        EventBus.getInstance().unregister("event_destroy", this);
        super.onDestroy();
    }

    protected void initViews() {
        searchEditText = (EditText) findViewById(R.id.search_edit_text);
        loadingView = findViewById(R.id.search_loading);
        findViewById(R.id.search_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchClick();
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onSearchClick();
                    return true;
                }
                return false;
            }
        });
        setLoading(false);
    }

    public EditText getSearchEditText() {
        return searchEditText;
    }

    public void setSearchText(String text) {
        searchEditText.setText(text);
        if (text != null) {
            // Puts the cursor after the last character; a null text is skipped because it has no
            // length.
            searchEditText.setSelection(text.length());
        }
    }

    public void setLoading(boolean loading) {
        if (loadingView != null) {
            loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The search button or the keyboard's search key: records the typed keyword in the history.
     */
    protected void onSearchClick() {
        // Trimming means "  cat " is saved as "cat", and a keyword of only spaces ends up empty
        // and is not saved.
        String key = searchEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(key)) {
            SearchHistory.getInstance().saveHistory(this, key);
        }
    }

    /**
     * A keyword picked from the history or a suggestion.
     */
    public void onSearch(String key) {
        if (!TextUtils.isEmpty(key)) {
            SearchHistory.getInstance().saveHistory(this, key);
        }
    }

    /**
     * Empty by default; subclasses override these two hooks to update the follow state of the user
     * with that uid in their lists.
     */
    protected void onFollow(long toUID) {
    }

    protected void onUnfollow(long toUID) {
    }

    @Override
    public void dealEvent(String action, Bundle data) {
        if (data == null) {
            return;
        }
        long uid;
        try {
            // The uid travels as a string. A missing key gives "0", so the hook still runs with
            // uid 0, while a value such as "abc" drops the event.
            uid = Long.parseLong(data.getString("uid", "0"));
        } catch (NumberFormatException e) {
            return;
        }
        if ("event_follower".equals(action)) {
            onFollow(uid);
        } else if ("event_destroy".equals(action)) {
            onUnfollow(uid);
        }
    }
}
