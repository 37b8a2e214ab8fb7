/*
 * Starts a search with the typed keyword by calling the activity's showView with 2 and the text.
 * An empty box is ignored, so the screen stays as it is.
 */
package com.dalneno.videopaper.activity;

import android.text.TextUtils;
import android.view.View;

class SearchSubmitClickListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchSubmitClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String keyword = activity.searchEdittext.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            activity.showView(2, keyword);
        }
    }
}
