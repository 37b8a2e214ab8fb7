/*
 * Builds a list of ThumbProvider beans for one MineItemView row on a TaskExecutor thread, choosing
 * the source by the ItemType given at construction, then posts the array to the listener on the
 * main thread. load is the entry point; loadBeans does the blocking reads. Server lists go through
 * SocialApi and the local store through SubscribeListBuilder, effects through
 * ForegroundPaperFacade and EffectListDatabase, and device videos through NativeHelper. A source
 * that returns null adds nothing, so the listener always gets an array, possibly empty.
 */
package nordaria.mine;

import android.app.Activity;
import android.content.Context;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.bean.ThumbProvider;
import com.dalneno.corelib.bean.VideoDetail;
import com.dalneno.foregroundpaper.ForegroundPaperFacade;
import com.dalneno.videopaper.activity.effects.EffectInfo;
import com.dalneno.videopaper.activity.effects.EffectListDatabase;
import com.dalneno.videopaper.loader.DisplaySubscribeBean;
import com.dalneno.videopaper.loader.NativeHelper;
import com.dalneno.videopaper.model.SubscribeListBuilder;
import com.dalneno.videopaper.my.BeanArrayListener;
import com.dalneno.videopaper.my.MineItemView;
import com.vellano.account.login.LoginManager;

import nordaria.app.AppGlobals;
import nordaria.common.TaskExecutor;
import nordaria.core2.ListResult;
import nordaria.core2.PageInfo;
import nordaria.social.SocialApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the items of one row of the "my" tab off the main thread and hands them to the row
 * (onBeansLoaded on the main thread): the user's upvoted and published videos from the social
 * server (none when logged out), the downloads and DIY works of the local store, the foreground
 * effects in use (newest first, as MyEffectsActivity lists them) and the device's videos. Each
 * load reads the first page of PAGE_SIZE items.
 */
public class MineItemLoader {

    /**
     * Both server and device queries ask for page 1 of this size, so a row shows at most this many
     * items per source.
     */
    static final int PAGE_SIZE = 20;

    private final Activity activity;
    private final BeanArrayListener listener;
    private final MineItemView.ItemType type;

    public MineItemLoader(Activity activity, BeanArrayListener listener, MineItemView.ItemType type) {
        this.activity = activity;
        this.listener = listener;
        this.type = type;
    }

    public void load() {
        // Only the application context is passed to the background work; the activity is read
        // here, on the calling thread.
        final Context context = activity.getApplicationContext();
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The array is built on the worker thread, so the main-thread runnable only
                // delivers a finished, unshared array.
                final ThumbProvider[] beans = loadBeans(context).toArray(new ThumbProvider[0]);
                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBeansLoaded(beans);
                    }
                });
            }
        });
    }

    List<ThumbProvider> loadBeans(Context context) {
        List<ThumbProvider> beans = new ArrayList<ThumbProvider>();
        switch (type) {
            // Upvotes take two server calls: first the page of resource ids, then the videos for
            // those ids. The second call is skipped when the first returns null or no ids.
            case UPVOTE:
                if (LoginManager.getInstance().hasUserInfo()) {
                    ListResult<Long> ids = SocialApi.listMyResourceIds(context, new PageInfo(1, PAGE_SIZE));
                    if (ids != null && ids.items.size() > 0) {
                        addVideos(beans, SocialApi.listVideosByIds(context, ids.items));
                    }
                }
                break;
            case PUBLISH:
                if (LoginManager.getInstance().hasUserInfo()) {
                    addVideos(beans, SocialApi.listPublicVideos(context, new PageInfo(1, PAGE_SIZE)));
                }
                break;
            case DOWNLOAD:
                addAll(beans, new SubscribeListBuilder().getVideoList());
                break;
            case DIY:
                addAll(beans, new SubscribeListBuilder().getBucketList());
                break;
            case EFFECT:
                List<Integer> effectIds = ForegroundPaperFacade.getPaperIds();
                List<EffectInfo> effects = EffectListDatabase.getInstance(context).queryEffects(effectIds);
                // Effects are matched to ids by comparing the id as a string with effectId. Each
                // match is inserted at index 0, which reverses the id order; for example, ids [5,
                // 9] give beans [9, 5]. An id without a stored effect is skipped, and an id listed
                // twice adds its effect twice.
                for (int id : effectIds) {
                    for (EffectInfo effect : effects) {
                        if (String.valueOf(id).equals(effect.effectId)) {
                            beans.add(0, effect);
                            break;
                        }
                    }
                }
                break;
            case LOCAL_PIC:
                List<MediaItem> videos = NativeHelper.queryLocal(context, 1, PAGE_SIZE, null, null, null);
                if (videos != null) {
                    for (final MediaItem video : videos) {
                        // MediaItem is wrapped so the row only needs a thumbnail address, its
                        // coverUri; video is final so the anonymous class can capture it.
                        beans.add(new ThumbProvider() {
                            @Override
                            public String getThumbUrl() {
                                return video.coverUri;
                            }
                        });
                    }
                }
                break;
            default:
                break;
        }
        return beans;
    }

    /**
     * A null result, for example a failed request, leaves beans as it is.
     */
    private static void addVideos(List<ThumbProvider> beans, ListResult<VideoDetail> videos) {
        if (videos != null) {
            beans.addAll(videos.items);
        }
    }

    private static void addAll(List<ThumbProvider> beans, List<DisplaySubscribeBean> items) {
        if (items != null) {
            beans.addAll(items);
        }
    }
}
