/*
 * Fills the head of the "my" tab through one of three HeadDisplayer objects, each created on first
 * use and then reused. refresh picks the displayer from the login state and VIP access and lets it
 * redraw. For a logged-in user it then fetches the follow relation on a background thread and
 * posts the answer to the main thread. A generation counter ties each answer to the refresh that
 * asked for it, so only the latest refresh's answer reaches its displayer, and release invalidates
 * all pending ones. Clicks go to whichever displayer is current.
 */
package com.dalneno.videopaper.my;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.my.head.HeadDisplayer;
import com.dalneno.videopaper.my.head.NormalLoginDisplayer;
import com.dalneno.videopaper.my.head.NotLoginDisplayer;
import com.dalneno.videopaper.my.head.VIPLoginDisplayer;
import com.vellano.account.login.LoginManager;

import nordaria.common.TaskExecutor;
import nordaria.core2.Response2;
import nordaria.model6.UserRelation;
import nordaria.social.SocialApi;

/**
 * Head of the "my" tab: avatar, name, follow counts and the VIP block. Which displayer fills it
 * depends on the account: logged out, logged in, or VIP. Taps go to the current displayer.
 */
public class MineHead extends LinearLayout implements View.OnClickListener {

    private HeadDisplayer notLoginDisplayer;
    private HeadDisplayer normalDisplayer;
    private HeadDisplayer vipDisplayer;
    private HeadDisplayer current;
    /**
     * Bound to the main looper, so setFollowInfo runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Counts refreshes, so a follow-info answer for an older refresh is dropped.
     */
    private int generation = 0;

    public MineHead(Context context) {
        this(context, null);
    }

    public MineHead(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_mine_head, this);
        // An id missing from the inflated layout is skipped by the null check below.
        int[] clickable = {R.id.user_icon, R.id.tv_mine_edit, R.id.tv_mine_follow_count,
                R.id.tv_mine_follower_count, R.id.layout_mine_head_vip_recommend, R.id.vip_info_layout};
        for (int id : clickable) {
            View v = findViewById(id);
            if (v != null) {
                v.setOnClickListener(this);
            }
        }
        // The constructor refreshes at once, so the head is filled, and a relation request is
        // started when logged in, as soon as the view exists.
        refresh();
    }

    /**
     * Picks the displayer for the current account, fills the head and, when logged in, loads the
     * follow counts in the background.
     */
    public void refresh() {
        // Incremented before any branch, so even a logged-out refresh invalidates a request still
        // running from an earlier logged-in one.
        final int gen = ++generation;
        if (!LoginManager.getInstance().hasUserInfo()) {
            if (notLoginDisplayer == null) {
                notLoginDisplayer = new NotLoginDisplayer(this);
            }
            current = notLoginDisplayer;
            current.refresh();
            return;
        }
        if (AppPreferences.getInstance().hasVipAccess()) {
            if (vipDisplayer == null) {
                vipDisplayer = new VIPLoginDisplayer(this);
            }
            current = vipDisplayer;
        } else {
            if (normalDisplayer == null) {
                normalDisplayer = new NormalLoginDisplayer(this);
            }
            current = normalDisplayer;
        }
        current.refresh();
        // Pins the displayer this request belongs to, since current may point elsewhere by the
        // time the answer arrives.
        final HeadDisplayer target = current;
        final Context context = getContext().getApplicationContext();
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                long uid = LoginManager.getInstance().getLocalUid(context);
                final Response2<UserRelation> response = SocialApi.getUserRelation(context, uid);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // E.g. refresh A takes gen 1 and refresh B takes gen 2; when A's answer
                        // arrives late, 1 != 2 and it is dropped. A null response or null data
                        // leaves the shown counts untouched.
                        if (gen == generation && response != null && response.data != null) {
                            target.setFollowInfo(response.data);
                        }
                    }
                });
            }
        });
    }

    /**
     * Drops pending follow-info answers; the head shows nothing new afterwards.
     */
    public void release() {
        // Bumping generation makes answers still in flight fail the gen check, while
        // removeCallbacksAndMessages drops those already posted.
        generation++;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        if (current == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.user_icon) {
            current.onAvatarClick();
        } else if (id == R.id.tv_mine_edit) {
            current.onSettingsClick();
        } else if (id == R.id.tv_mine_follow_count) {
            current.onFollowCountClick();
        } else if (id == R.id.tv_mine_follower_count) {
            current.onFollowerCountClick();
        } else {
            // The remaining registered ids, the VIP recommend block and the VIP info layout, both
            // go to onVipClick.
            current.onVipClick();
        }
    }
}
