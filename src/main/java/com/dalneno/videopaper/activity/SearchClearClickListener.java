/*
 * Clears the search box on click by setting its text to an empty string; nothing else on the
 * screen is reset.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

class SearchClearClickListener implements View.OnClickListener {

    final SearchActivity activity;

    SearchClearClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchEdittext.setText("");
    }

}
