/*
 * Shows a one-column RecyclerView of followed users that stays hidden until show() is called. The
 * adapter is built on first need and loads its data once through loadUsers. A tapped row is looked
 * up by position and passed to the listener set with setUserItemClickListener. show() can also
 * take the soft keyboard down, and setSoftHeight sizes the view to a keyboard height the caller
 * has measured.
 */
package com.dalneno.videopaper.activity.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.videopaper.activity.adapter.FollowUserAdapter;

import nordaria.model.FollowUser;

/**
 * The list of the user's friends that opens over the keyboard when "@" is typed in a comment. A
 * picked friend goes to the listener.
 */
public class FollowUserListView extends FrameLayout {

    public interface OnUserItemClickListener {
        void onUserItemClick(FollowUser user);
    }

    /**
     * Fills the whole frame, and the LinearLayoutManager stacks its rows vertically.
     */
    private final RecyclerView recyclerView;
    private FollowUserAdapter adapter;
    private OnUserItemClickListener userItemClickListener;
    /**
     * Set before the first refresh, so a later loadUsers or show never reloads, even if that first
     * load came back empty.
     */
    private boolean loaded = false;

    public FollowUserListView(Context context) {
        this(context, null);
    }

    public FollowUserListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Starts hidden; isShowing reads this visibility.
        setVisibility(GONE);
    }

    public void setUserItemClickListener(OnUserItemClickListener listener) {
        this.userItemClickListener = listener;
    }

    /**
     * Builds the adapter and attaches it to the list on the first call only, so the click listener
     * and setAdapter run once.
     */
    private FollowUserAdapter adapter() {
        if (adapter == null) {
            adapter = new FollowUserAdapter(getContext());
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(ViewGroup parent, View view, int position, int viewType) {
                    FollowUser user = adapter.getItem(position);
                    // A position with no item, or no listener yet, is ignored. The listener is
                    // read at click time, so it can be set after the adapter exists.
                    if (user != null && userItemClickListener != null) {
                        userItemClickListener.onUserItemClick(user);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        }
        return adapter;
    }

    /**
     * Loads the friends, the first time.
     */
    public void loadUsers() {
        if (!loaded) {
            loaded = true;
            adapter().refresh((Bundle) null);
        }
    }

    /**
     * Shows the list; when the keyboard is up, the list takes its place (the keyboard is hidden).
     */
    public void show(boolean keyboardShown) {
        loadUsers();
        setVisibility(VISIBLE);
        if (keyboardShown) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Uses this view's window token, so the view must be attached for the keyboard to
                // be hidden.
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
    }

    /**
     * The list takes the keyboard's height, so it covers the keyboard area exactly.
     */
    public void setSoftHeight(int height) {
        if (height <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        // Until the view sits in a parent it has no layout params and the height is dropped, so
        // call this after attaching.
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        }
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void hide() {
        setVisibility(GONE);
    }
}
