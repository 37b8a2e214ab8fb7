/*
 * Feeds MainDiyFragment two lists. Topic categories come from a VideoRequest through the base
 * presenter's subscribe. Recommended module items are fetched with ContentApi on a worker thread
 * and posted back through a Handler created with the presenter, so they arrive on the thread that
 * built it.
 */
package nordaria.presenter3;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.dalneno.videopaper.fragment.MainDiyFragment;

import nordaria.api4.ContentApi;
import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.theme2.ThemeCategory;
import nordaria.subscriber.LoadError;
import nordaria.callback.ResultCallback;
import nordaria.common.TaskExecutor;
import nordaria.request3.VideoRequest;
import nordaria.core2.ListResult;

import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;

import java.util.ArrayList;

public class MainDiyPresenter extends BasePresenter<MainDiyFragment> {

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the presenter must be
     * created on a Looper thread.
     */
    private Handler handler = new Handler();
    private VideoRequest dataSource = new VideoRequest();

    /**
     * Requests page 1 with 30 entries; the result is passed to the view as a list of
     * ThemeCategory.
     */
    public void loadTopics(Context context) {
        Bundle args = new Bundle();
        args.putLong("PageIndex", 1);
        args.putLong("PageSize", 30);
        args.putLong("TopN", 3);
        args.putInt("ClientSDKVer", 6);
        args.putString("GetCustomSort", "wsp");
        args.putInt("getTodayTopic", 1);
        subscribe(dataSource.fetchVideoList(context, args), new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                onTopicsLoaded((ArrayList) data);
            }

            public void onTopicsLoaded(ArrayList<ThemeCategory> list) {
                if (getView() != null) {
                    getView().onTopicsLoaded(list);
                }
            }

            @Override
            public void onError(LoadError error) {
                if (getView() != null) {
                    getView().onLoadFailed(error);
                }
            }
        });
    }

    public void loadTemplates() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The second argument depends on the usePrimarySpec setting: 914 when true, 1298
                // otherwise.
                final ListResult result = ContentApi.getModuleItems(42, SettingsStore.getInstance(AppGlobals.getContext()).usePrimarySpec() ? 914 : 1298);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null) {
                            // A null result gives the view null rather than an empty list.
                            getView().onRecommendLoaded(result == null ? null : result.items);
                        }
                    }
                });
            }
        });
    }
}
