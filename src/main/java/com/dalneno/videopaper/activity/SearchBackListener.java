/*
 * Closes the search activity on click by calling finish directly, without going through
 * onBackPressed.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

class SearchBackListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchBackListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
