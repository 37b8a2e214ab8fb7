/*
 * Holds the single active playback strategy and turns its next pick into a cached file path. The
 * strategy is chosen from the sequence type in SettingsStore at the first getInstance, on reset,
 * and on "event_playlist_sequence_type_change". switchSequenceAndNotify writes a new type and then
 * resets. getNextUrl asks the strategy for the next or previous video, remembers it as the current
 * video, and pickVideo skips entries whose file is not in the video cache.
 */
package nordaria.playlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dalneno.corelib.bean.WallpaperItem;

import nordaria.common.FileUtil;
import nordaria.event.EventBus;
import nordaria.event.EventListener;
import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.media3.VideoCache;

public class PlayManager implements EventListener {
    private static PlayManager instance;

    private PlayManager() {
        Log.e("======", "======PlayStrategy:" + SettingsStore.getInstance(AppGlobals.getContext()).getSequenceType());
        EventBus.getInstance().register("event_playlist_sequence_type_change", this);

        rebuildStrategy();
    }


    public synchronized static PlayManager getInstance() {
        if (instance == null) {
            instance = new PlayManager();
        }

        return instance;
    }

    /**
     * Clears the instance state, so it builds its strategy from the sequence type saved now.
     */
    public synchronized static void reset() {
        // With no instance yet, the constructor already builds the strategy from the saved type,
        // so nothing more is needed.
        if (instance == null) {
            getInstance();
            return;
        }
        // The old strategy is unregistered so it no longer reloads on playlist events. strategy is
        // nulled first, so a type with no case below leaves no strategy rather than the old one.
        EventBus.getInstance().unregister(instance.strategy);
        instance.strategy = null;
        instance.currentVideo = null;
        instance.rebuildStrategy();
    }

    public static void switchSequence(boolean orderSequence) {
        switchSequenceAndNotify(orderSequence, false);
    }

    /**
     * true selects type 5 (sequential) and false selects type 7 (loop video). The singleton's
     * strategy is rebuilt before listeners are notified, so they see the new strategy.
     */
    public static void switchSequenceAndNotify(boolean orderSequence, boolean notify) {
        if (orderSequence) {
            SettingsStore.getInstance(AppGlobals.getContext()).setSequenceType(5);
        } else {
            SettingsStore.getInstance(AppGlobals.getContext()).setSequenceType(7);
        }
        PlayManager.reset();

        if (notify) {
            EventBus.dispatch("event_playlist_change", null);
        }
    }



    public static WallpaperItem pickVideo(PlaylistStrategy strategy, boolean forward) {
        if (strategy == null) {
            return null;
        }

        // Tries at most as many entries as the playlist holds, and each try moves the cursor. For
        // example, with three items, the cursor at 0 and only the third cached, going forward
        // tries index 1, then index 2, and returns that one. When nothing is cached it returns
        // null, and the cursor has still moved through all the tries.
        for (int i = 0; i < strategy.getCount(); i++) {
            WallpaperItem video = strategy.getVideo(forward);
            if (video == null) {
                continue;
            }

            String videoPath = VideoCache.findExistingFile(video.videoUrl, video.videoId, video.identifier);

            if (!TextUtils.isEmpty(videoPath) && FileUtil.fileExists(videoPath)) {
                return video;
            }
        }

        return null;
    }

    PlaylistStrategy strategy;
    private WallpaperItem currentVideo = null;

    private void rebuildStrategy() {
        int strategyType = SettingsStore.getInstance(AppGlobals.getContext()).getSequenceType();
        // Types map as 1 ordered, 5 sequential, 6 shuffle, 3 single video and 7 loop video. Type 8
        // leaves no strategy, and any other value keeps whatever strategy was set before.
        switch (strategyType) {
            case 1: {
                strategy = new OrderedStrategy();
                break;
            }
            case 5: {
                strategy = new SequentialStrategy();
                break;
            }
            case 6: {
                strategy = new ShuffleStrategy();
                break;
            }
            case 3: {
                strategy = new SingleVideoStrategy();
                break;
            }
            case 7: {
                strategy = new LoopVideoStrategy();
                break;
            }
            case 8: {
                strategy = null;
                break;
            }
            default:
                break;
        }

    }

    public WallpaperItem getCurrentVideo() {
        return currentVideo;
    }

    public void setCurrentVideo(WallpaperItem currentVideo) {
        this.currentVideo = currentVideo;
    }

    public String getNextUrl(boolean forward) {
        // currentVideo changes only when a cached video was found; otherwise it keeps its old
        // value and null is returned.
        WallpaperItem video = pickVideo(strategy, forward);
        String nextUrl = null;
        if (video != null) {
            currentVideo = video;

            nextUrl = VideoCache.findExistingFile(currentVideo.videoUrl, currentVideo.videoId, currentVideo.identifier);
        }

        return nextUrl;
    }

    @Override
    public void dealEvent(String type, Bundle data) {
        if ("event_playlist_sequence_type_change".equals(type)) {
            PlaylistStrategy old = strategy;
            // Unlike reset, this keeps currentVideo. If the new type has no case, the strategy
            // object is unchanged and so is not unregistered.
            rebuildStrategy();
            if (old != strategy) {
                EventBus.getInstance().unregister(old);
            }
        }
    }

    public void selectLoopVideo(boolean forward) {
        if (strategy == null) {
            return;
        }

        // Has an effect only while the loop video strategy is active; other strategies ignore the
        // call.
        if (strategy instanceof LoopVideoStrategy) {
            ((LoopVideoStrategy) strategy).selectVideo(forward);
        }
    }
}
