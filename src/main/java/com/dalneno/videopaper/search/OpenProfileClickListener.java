/*
 * Opens the profile screen for a user in the search results, sending the user's videoId as uid and
 * a fromSearch flag set to true.
 */
package com.dalneno.videopaper.search;

import android.content.Intent;
import android.view.View;

import com.dalneno.videopaper.activity.SearchActivity;
import com.dalneno.videopaper.event.model.VideoDetail;
import com.dalneno.videopaper.personalcenter.PersonalCenterMainActivity;

class OpenProfileClickListener implements View.OnClickListener {
    final SearchUserAdapter adapter;
    final VideoDetail user;

    OpenProfileClickListener(SearchUserAdapter adapter, VideoDetail user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        Intent profileIntent = new Intent(adapter.context, PersonalCenterMainActivity.class);
        profileIntent.putExtra("uid", user.videoId);
        profileIntent.putExtra("fromSearch", true);
        // Only a SearchActivity context starts the screen, with request code 1 so that activity
        // receives the result; from any other context the click does nothing.
        if (adapter.context instanceof SearchActivity) {
            ((SearchActivity) adapter.context).startActivityForResult(profileIntent, 1);
        }
    }
}
