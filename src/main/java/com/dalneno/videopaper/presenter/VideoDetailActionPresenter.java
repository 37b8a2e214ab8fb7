/*
 * Runs the viewer's actions on one video and feeds the outcome to a VideoDetailCallback. Network
 * calls go through request, which runs a boolean Call on ThreadUtils and then posts its result to
 * the main thread. loadStatus posts a whole relation object instead, while the sound switch reads
 * and writes AppPreferences directly on the caller's thread.
 */
package com.dalneno.videopaper.presenter;

import android.content.Context;
import android.os.Bundle;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.util.ThreadUtils;
import com.dalneno.videopaper.base.AppPreferences;

import nordaria.core2.Response2;
import nordaria.event.EventBus;
import nordaria.model6.UserRelation;
import nordaria.social.SocialApi;

/**
 * Server actions of the detail item view (widget.video.VideoDetailView): the viewer's relation to
 * the video, follow, upvote, hide/show/delete of an own video, and the sound switch. Requests run
 * off the main thread; results go to the callback on the main thread.
 */
public class VideoDetailActionPresenter {
    private final Context context;
    private final VideoDetailCallback callback;

    public VideoDetailActionPresenter(Context context, VideoDetailCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * One server call run on the worker; true means it succeeded.
     */
    private interface Call {
        boolean run();
    }

    /**
     * Receives that boolean on the main thread.
     */
    private interface Result {
        void done(boolean ok);
    }

    /**
     * Each call is run once, with no retry. done always runs, even on failure, so each Result
     * decides what failure shows.
     */
    private void request(final Call call, final Result result) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Blocks the worker thread, not the caller.
                final boolean ok = call.run();
                AppGlobals.post(new Runnable() {
                    @Override
                    public void run() {
                        result.done(ok);
                    }
                });
            }
        });
    }

    /** Shows the stored sound setting. */
    public void refresh() {
        // Reloads first, so a setting changed elsewhere in the app is shown.
        AppPreferences.getInstance().reload();
        callback.setSoundEnabled(AppPreferences.getInstance().isSoundEnabled());
    }

    /** Asks how the viewer stands to the video and its author; a failed request still sets a null status. */
    public void loadStatus(final long videoId, final long userId) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                final Response2<UserRelation> response = SocialApi.fetchUserRelation(context, videoId, userId, false);
                AppGlobals.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null response or a response with no data both set a null status, and
                        // the follow and upvote views are left untouched.
                        UserRelation relation = response != null ? response.data : null;
                        callback.setUserStatus(relation);
                        if (relation != null) {
                            // Only hasFollow == 1 counts as followed; any other value shows
                            // unfollowed. false means no follow animation, since this is loaded
                            // state.
                            if (relation.hasFollow == 1) callback.onFollowed(false);
                            else callback.onUnfollowed();
                            // Passed through unchanged from the relation.
                            callback.setUpvoteState(relation.hasUpvote);
                        }
                    }
                });
            }
        });
    }

    /**
     * Unlike loading, a confirmed follow calls onFollowed(true); a failed follow changes nothing
     * on screen.
     */
    public void follow(final String userId) {
        request(new Call() {
            public boolean run() {
                return SocialApi.followUser(context, userId);
            }
        }, new Result() {
            public void done(boolean ok) {
                if (ok) callback.onFollowed(true);
            }
        });
    }

    /** The menu's close entry: the menu has closed itself; nothing is sent. */
    public void closeVideo(long videoId) {
    }

    /**
     * Makes the video private on the server and reports the outcome, success or not, through
     * onCancelCollectChanged.
     */
    public void hideVideo(final String videoId) {
        request(new Call() {
            public boolean run() {
                return SocialApi.makePrivateVideo(context, videoId);
            }
        }, new Result() {
            public void done(boolean ok) {
                callback.onCancelCollectChanged(ok);
            }
        });
    }

    /**
     * Makes the video public and reports the outcome, success or not, through onCollectChanged.
     */
    public void showVideo(final String videoId) {
        request(new Call() {
            public boolean run() {
                return SocialApi.makePublicVideo(context, videoId);
            }
        }, new Result() {
            public void done(boolean ok) {
                callback.onCollectChanged(ok);
            }
        });
    }

    /**
     * The outcome is not passed on to the callback.
     */
    public void deleteVideo(final String videoId) {
        request(new Call() {
            public boolean run() {
                return SocialApi.deleteVideo(context, videoId);
            }
        }, new Result() {
            public void done(boolean ok) {
            }
        });
    }

    /**
     * showAnimation is only carried through to onUpvote, and only when the server call succeeded.
     */
    public void upvote(final String videoId, final boolean showAnimation) {
        request(new Call() {
            public boolean run() {
                return SocialApi.upvoteVideo(context, videoId);
            }
        }, new Result() {
            public void done(boolean ok) {
                if (ok) callback.onUpvote(showAnimation);
            }
        });
    }

    /**
     * The upvote is shown as cancelled only after the server confirms it.
     */
    public void cancelUpvote(final String videoId) {
        request(new Call() {
            public boolean run() {
                return SocialApi.cancelUpvoteVideo(context, videoId);
            }
        }, new Result() {
            public void done(boolean ok) {
                if (ok) callback.onUpvoteCancel();
            }
        });
    }

    /** Flips the stored sound setting, shows it and tells the other players. */
    public void toggleSound() {
        // Reads and writes on the caller's thread, so the screen and the stored value change
        // together.
        boolean enabled = !AppPreferences.getInstance().isSoundEnabled();
        AppPreferences.getInstance().setSoundEnabled(enabled);
        callback.setSoundEnabled(enabled);
        // The event carries no bundle; listeners read the new value from AppPreferences.
        EventBus.dispatch("event_sound_switcher_changed", (Bundle) null);
    }
}
