/*
 * Maps the keyboard's search action to a click on the activity's search button, so both paths
 * share the same submit handling.
 */
package com.dalneno.videopaper.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchActivity activity;

    SearchEditorActionListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            activity.searchBtn.performClick();
        }
        // Returning false leaves the action unconsumed, so the editor may still run its default
        // handling.
        return false;
    }
}
