/*
 * Connects a VideoDetailView to the child views that the Finder finds in the source. bind looks up
 * each required id and casts the view into the target's matching field. For the ids that take
 * clicks, it also attaches a listener. unbind later clears those fields again. bind must run after
 * the layout has been inflated into the source, because every lookup is required. The description
 * string passed with each lookup names the field or method that needs the view, so a missing id or
 * a wrong view type fails with a message naming it.
 */
package com.dalneno.videopaper.widget.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalneno.videopaper.R;

public class VideoDetailView$$ViewBinder implements ButterKnife.ViewBinder<VideoDetailView> {
    @Override
    public void bind(ButterKnife.Finder finder, VideoDetailView target, Object source) {
        // One local is reused for every lookup, and each block overwrites it first, so a listener
        // is always attached to the view that was just found.
        View view;
        // A failed lookup or cast throws at once and leaves the fields set by earlier blocks
        // assigned. go_back comes first, so if it fails, no field of the target has been set yet.
        view = finder.findRequiredView(source, R.id.go_back, "field 'goBack' and method 'onViewClicked'");
        target.goBack = finder.castView(view, R.id.go_back, "field 'goBack'");
        // Each listener is a new instance built from this binder and the target, so no listener
        // object is shared between two views.
        view.setOnClickListener(new ViewClickListener(this, target));

        view = finder.findRequiredView(source, R.id.iv_user_icon, "field 'ivUserIcon' and method 'onViewClicked'");
        target.ivUserIcon = finder.castView(view, R.id.iv_user_icon, "field 'ivUserIcon'");
        view.setOnClickListener(new ViewClickListener1(this, target));

        view = finder.findRequiredView(source, R.id.iv_more, "field 'ivMore' and method 'onViewClicked'");
        target.ivMore = finder.castView(view, R.id.iv_more, "field 'ivMore'");
        view.setOnClickListener(new ViewClickListener2(this, target));

        view = finder.findRequiredView(source, R.id.iv_follow, "field 'ivFollow' and method 'onViewClicked'");
        target.ivFollow = finder.castView(view, R.id.iv_follow, "field 'ivFollow'");
        view.setOnClickListener(new ViewClickListener3(this, target));

        view = finder.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onViewClicked'");
        target.ivShare = finder.castView(view, R.id.iv_share, "field 'ivShare'");
        view.setOnClickListener(new ViewClickListener4(this, target));

        view = finder.findRequiredView(source, R.id.tv_user_name, "field 'tvUserName' and method 'onViewClicked'");
        target.tvUserName = finder.castView(view, R.id.tv_user_name, "field 'tvUserName'");
        view.setOnClickListener(new ViewClickListener5(this, target));

        // ivUpvote only gets a field here and no listener; clicks on the upvote area arrive
        // through layout_upvote further down.
        view = finder.findRequiredView(source, R.id.iv_upvote, "field 'ivUpvote'");
        target.ivUpvote = finder.castView(view, R.id.iv_upvote, "field 'ivUpvote'");

        view = finder.findRequiredView(source, R.id.iv_sound, "field 'ivSound' and method 'onViewClicked'");
        target.ivSound = finder.castView(view, R.id.iv_sound, "field 'ivSound'");
        view.setOnClickListener(new ViewClickListener6(this, target));

        view = finder.findRequiredView(source, R.id.tv_subscribe, "field 'tvSubscribe' and method 'onViewClicked'");
        target.tvSubscribe = finder.castView(view, R.id.tv_subscribe, "field 'tvSubscribe'");
        view.setOnClickListener(new ViewClickListener7(this, target));

        view = finder.findRequiredView(source, R.id.tv_play_count, "field 'tvPlayCount'");
        target.tvPlayCount = finder.castView(view, R.id.tv_play_count, "field 'tvPlayCount'");

        view = finder.findRequiredView(source, R.id.tv_upload_time, "field 'tvUploadTime'");
        target.tvUploadTime = finder.castView(view, R.id.tv_upload_time, "field 'tvUploadTime'");

        view = finder.findRequiredView(source, R.id.view_video_player, "field 'viewVideoPlayer'");
        target.viewVideoPlayer = finder.castView(view, R.id.view_video_player,
                "field 'viewVideoPlayer'");

        view = finder.findRequiredView(source, R.id.tv_video_desc, "field 'tvVideoDesc'");
        target.tvVideoDesc = finder.castView(view, R.id.tv_video_desc, "field 'tvVideoDesc'");

        view = finder.findRequiredView(source, R.id.top_panel, "field 'topPanel'");
        target.topPanel = finder.castView(view, R.id.top_panel, "field 'topPanel'");

        view = finder.findRequiredView(source, R.id.iv_upvote_animated, "field 'ivUpvoteAnimated'");
        target.ivUpvoteAnimated = finder.castView(view, R.id.iv_upvote_animated, "field 'ivUpvoteAnimated'");

        view = finder.findRequiredView(source, R.id.tv_comment_statistics, "field 'tvCommentStatistics'");
        target.tvCommentStatistics = finder.castView(view, R.id.tv_comment_statistics, "field 'tvCommentStatistics'");

        view = finder.findRequiredView(source, R.id.tv_upvote_statistics, "field 'tvUpvoteStatistics'");
        target.tvUpvoteStatistics = finder.castView(view, R.id.tv_upvote_statistics, "field 'tvUpvoteStatistics'");

        view = finder.findRequiredView(source, R.id.tv_title_bar_stub, "field 'tvTitleBarStub'");
        target.tvTitleBarStub = finder.castView(view, R.id.tv_title_bar_stub, "field 'tvTitleBarStub'");

        view = finder.findRequiredView(source, R.id.view_follow_scribe_guide, "field 'followScribeGuideViewVideoDetail'");
        target.followScribeGuideViewVideoDetail = finder.castView(view, R.id.view_follow_scribe_guide, "field 'followScribeGuideViewVideoDetail'");

        // The last three ids have no field in the target and are looked up only to attach a
        // listener. Their listener classes are the same three used for go_back, iv_user_icon and
        // iv_more, each as a fresh instance.
        view = finder.findRequiredView(source, R.id.layout_upvote, "method 'onViewClicked'");
        view.setOnClickListener(new ViewClickListener(this, target));

        view = finder.findRequiredView(source, R.id.iv_comment, "method 'onViewClicked'");
        view.setOnClickListener(new ViewClickListener1(this, target));

        view = finder.findRequiredView(source, R.id.tv_comment, "method 'onViewClicked'");
        view.setOnClickListener(new ViewClickListener2(this, target));
    }

    @Override
    public void unbind(VideoDetailView target) {
        // Clears each of the nineteen fields that bind assigned. Click listeners stay attached to
        // their views, and the three listener-only views have no field to clear.
        target.goBack = null;
        target.ivUserIcon = null;
        target.ivMore = null;
        target.ivFollow = null;
        target.ivShare = null;
        target.tvUserName = null;
        target.ivUpvote = null;
        target.ivSound = null;
        target.tvSubscribe = null;
        target.tvPlayCount = null;
        target.tvUploadTime = null;
        target.viewVideoPlayer = null;
        target.tvVideoDesc = null;
        target.topPanel = null;
        target.ivUpvoteAnimated = null;
        target.tvCommentStatistics = null;
        target.tvUpvoteStatistics = null;
        target.tvTitleBarStub = null;
        target.followScribeGuideViewVideoDetail = null;
    }
}
