/*
 * A compound view that inflates a title, a horizontal list of featured users and a login prompt,
 * with the list driven by FollowsSupermanAdapter. setSupermen shows the title and fills the
 * adapter when given users, and setNoLoginVisible shows or hides the login prompt. The owner
 * decides when to call each, and nothing inside the view calls them.
 */
package com.dalneno.videopaper.follow;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalneno.corelib.widget.GridItemDecoration;
import com.dalneno.videopaper.R;

import nordaria.model6.ResourceInfo;
import nordaria.session.LoginHelper;
import nordaria.wallpaper2.WallpaperBridge;

import java.util.List;

/**
 * 展示超级达人的页面
 */

public class FollowsSupermanView extends LinearLayout {

    private RecyclerView recyclerView;
    private FollowsSupermanAdapter adapter;
    private RelativeLayout titleLayout;
    private Context context;
    /**
     * Bound to the looper of the thread that builds the view; used to post the adapter redraw.
     */
    private Handler handler = new Handler();
    private LinearLayout noLoginLayout;

    public FollowsSupermanView(Context context) {
        super(context);
        init(context);
    }

    public FollowsSupermanView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FollowsSupermanView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors run this, so the layout, list and adapter exist however the view is
     * created.
     */
    private void init(final Context context) {
        this.context = context;
        View layout = inflate(context, R.layout.follows_super_man_view, null);
        addView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleLayout = (RelativeLayout) layout.findViewById(R.id.follows_super_man_title_layout);
        recyclerView = (RecyclerView) layout.findViewById(R.id.superman_recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);

        GridItemDecoration decoration = new GridItemDecoration();
        decoration.setOffsets(2, 0, 2, 0);
        recyclerView.addItemDecoration(decoration);
        adapter = new FollowsSupermanAdapter(context);
        recyclerView.setAdapter(adapter);

        noLoginLayout = (LinearLayout) layout.findViewById(R.id.follows_no_login_layout);
        Button loginBtn = (Button) layout.findViewById(R.id.follows_btn_login);
        loginBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button starts login only when video paper is disabled; otherwise the click
                // does nothing.
                if (!WallpaperBridge.isVideoPaperEnabled()) {
                    LoginHelper.loginWithListener(context, new LoginHelper.LoginListener(context) {
                        @Override
                        public void onLoginResult(int requestCode, int resultCode) {
                            super.onLoginResult(requestCode, resultCode);
                        }
                    });
                }
            }
        });
    }

    /**
     * 设置超级达人的资源
     */
    public void setSupermen(List<ResourceInfo> supermen) {
        // With a null or empty list only the title is hidden, and the adapter keeps its previous
        // items. Otherwise the items are replaced at once and notifyDataSetChanged is posted to
        // the handler, so the redraw runs on a later pass of its looper.
        if (supermen != null && supermen.size() > 0) {
            titleLayout.setVisibility(VISIBLE);
            adapter.setItems(supermen);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            titleLayout.setVisibility(GONE);
        }
    }

    /**
     * GONE is used instead of INVISIBLE, so a hidden prompt takes no layout space.
     */
    public void setNoLoginVisible(boolean isVisible) {
        if (isVisible) {
            noLoginLayout.setVisibility(VISIBLE);
        } else {
            noLoginLayout.setVisibility(GONE);
        }
    }
}
