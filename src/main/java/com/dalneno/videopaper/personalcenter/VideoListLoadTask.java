/*
 * Fetches one page of videos for a personal center list and hands it to the UI thread. The list
 * type picks the source: a user's public videos (the signed-in user's own through a separate
 * call), liked videos, or a two-step upload lookup that fetches ids first and then details. Items
 * are then marked liked, either all at once or from a state lookup by id. They are appended to the
 * view's videoList and posted through VideoListUpdateTask. An empty or missing page sets loaded
 * and posts a task that only closes the loading dialog.
 */
package com.dalneno.videopaper.personalcenter;

import java.util.ArrayList;
import java.util.List;

import com.vellano.account.login.AccountManager;
import com.dalneno.corelib.net.result.LoadResult;
import com.dalneno.corelib.net.model.RequestParams;
import com.dalneno.videopaper.event.FollowerRepository;
import com.dalneno.videopaper.event.model.PlayState;
import com.dalneno.videopaper.event.model.Wallpaper;

class VideoListLoadTask implements Runnable {

    final PersonalCenterCommonVideoListView view;

    VideoListLoadTask(PersonalCenterCommonVideoListView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // The request params are created lazily with a page size of 20 and kept on the view, so
        // later runs reuse the same object.
        if (this.view.presenter == null) {
            this.view.presenter = new RequestParams();
            this.view.presenter.pageSize = 20;
        }

        LoadResult result = null;
        if (view.listType == PersonalCenterCommonVideoListView.TYPE_PUBLIC_VIDEO_LIST) {
            // The signed-in account's own list goes through loadMyVideos; any other user id is
            // sent as a string.
            if (this.view.userId == AccountManager.getInstance().getUserId(this.view.getContext())) {
                result = FollowerRepository.loadMyVideos(this.view.getContext(), this.view.presenter);
            } else {
                result = FollowerRepository.loadUserVideos(this.view.getContext(), "" + this.view.userId, this.view.presenter);
            }
        } else if (view.listType == PersonalCenterCommonVideoListView.TYPE_PRIVATE_VIDEO_LIST) {
            result = FollowerRepository.loadLikedVideos(this.view.getContext(), this.view.presenter);
        } else if (view.listType == PersonalCenterCommonVideoListView.TYPE_PRAISE_VIDEO_LIST) {
            //获取上传列表的id，然后填详情数据
            result = FollowerRepository.loadUploadedVideoIds(this.view.context, this.view.presenter);
            // With no ids there is nothing to look up, so the view is marked loaded and only the
            // dialog is closed. Both the details call and the update task are skipped.
            if (result == null || result.items == null || result.items.size() == 0) {
                this.view.loaded = true;
                this.view.handler.post(new DismissProgressOnDoneTask(this));
                return;
            }

            // The id result is replaced by the detail result, so only details reach the code
            // below.
            result = FollowerRepository.loadVideoDetails(this.view.getContext(), result.items);
        }

        // An unknown list type leaves result null and ends in the empty branch below.
        if (result != null && result.items != null && result.items.size() != 0) {
            // Items of this type are all marked liked without asking for their states.
            if (view.listType == PersonalCenterCommonVideoListView.TYPE_PRAISE_VIDEO_LIST) {
                for (Object item : result.items) {
                    ((Wallpaper) item).liked = true;
                }
            } else {
                // Other types collect every item id as a string for one batch state request.
                List<String> ids = new ArrayList<>();
                for (Object item : result.items) {
                    ids.add("" + ((Wallpaper) item).id);
                }

                LoadResult stateResult = FollowerRepository.loadVideoStates(this.view.context, ids);
                // If the state request fails or returns nothing, each item keeps the liked value
                // it arrived with.
                if (stateResult != null && stateResult.items != null && stateResult.items.size() > 0) {
                    for (Object item : result.items) {
                        Wallpaper wallpaper = (Wallpaper) item;
                        for (Object stateItem : stateResult.items) {
                            PlayState playState = (PlayState) stateItem;
                            // Each wallpaper takes the finished flag of the first state whose
                            // updateTime equals its id; items with no match are left unchanged.
                            // With n items and m states this takes up to n times m comparisons.
                            if (wallpaper.id == playState.updateTime) {
                                wallpaper.liked = playState.finished;
                                break;
                            }
                        }
                    }
                }
            }

            // videoList grows on this thread before the UI sees the page, so it holds every page
            // loaded so far; this is the list the mode buttons hand to their adapters.
            this.view.videoList.addAll(result.items);

            // Only the new page goes to the update task, which appends it to whichever adapter is
            // showing.
            this.view.handler.post(new VideoListUpdateTask(this, result.items));
        } else {
            // An empty page marks the view loaded.
            this.view.loaded = true;
            this.view.handler.post(new DismissProgressOnEmptyTask(this));
        }
    }

}
