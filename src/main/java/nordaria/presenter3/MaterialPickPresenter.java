/*
 * Builds the bucket list for the material picker from the device media store and video buckets. It
 * puts an "all videos" entry and then an "all media" entry in front of the real buckets, and
 * delivers the list to MaterialPickFragment through BasePresenter.subscribe. queryMaterialBuckets
 * runs the queries and wraps them in a successful HttpResult. loadMaterialBuckets adds the first
 * entry and passes the list to the view only while one is attached. The GalleryImageAdapter
 * handles saving and restoring the Bundle state.
 */
package nordaria.presenter3;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.GalleryImageAdapter;
import com.dalneno.videopaper.fragment.MaterialPickFragment;
import com.dalneno.videopaper.loader.NativeHelper;

import nordaria.request4.HttpResult;
import nordaria.subscriber.LoadError;
import nordaria.subscriber.ResultSubscriber;

import java.util.List;

import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class MaterialPickPresenter extends BasePresenter<MaterialPickFragment> {

    /**
     * Negative ids for the two entries built here, so the view can tell them apart by id.
     */
    public static final long BUCKET_ID_ALL_MEDIA = -100;
    public static final long BUCKET_ID_ALL_VIDEO = -101;

    private GalleryImageAdapter adapter ;

    public MaterialPickPresenter(GalleryImageAdapter adapter){
        this.adapter = adapter;
    }

    /**
     * Passes the Bundle to adapter.reload. saveState below passes it to adapter.loadMore.
     */
    public void restoreState(Bundle bundle){
        adapter.reload(bundle);
    }

    public void saveState(Bundle bundle){
        adapter.loadMore(bundle);
    }

    public void loadMaterialBuckets(final Context context) {
        subscribe(queryMaterialBuckets(context), new ResultSubscriber() {
            @Override
            public void onResult(Object o) {
                onBucketsLoaded((List) o);
            }

            public void onBucketsLoaded(List<MediaItem> result){
                if(MaterialPickPresenter.this.getView() != null) {
                    // An empty result gets no "all media" entry and is passed on as it is.
                    if(!result.isEmpty()) {
                        MediaItem all = new MediaItem();
                        all.bucketId = BUCKET_ID_ALL_MEDIA;
                        all.bucketName = context.getString(R.string.diy_make_material_pick_title);
                        all.bucketType = -1;
                        // The cover is taken from index 1 when there are two or more entries,
                        // because index 0 may be the "all videos" entry. For example, [allVideo,
                        // Camera, Shots] takes Camera's cover and becomes [allMedia, allVideo,
                        // Camera, Shots]. A single entry lends its own cover.
                        all.coverUri = result.get(result.size()<=1? 0 : 1).coverUri;
                        result.add(0, all);
                    }
                    MaterialPickPresenter.this.getView().onBucketsLoaded(result);
                }
            }

            @Override
            public void onError(LoadError error) {
                if(MaterialPickPresenter.this.getView() != null){
                    MaterialPickPresenter.this.getView().onBucketLoadFailed(error);
                }
            }
        });
    }

    private Observable<HttpResult<List<MediaItem>>> queryMaterialBuckets(final Context context) {
        // Emits one successful result and then completes. There is no error path in this method.
        return Observable.create(new ObservableOnSubscribe<HttpResult<List<MediaItem>>>() {
            @Override
            public void subscribe(ObservableEmitter<HttpResult<List<MediaItem>>> emitter) {
                List<MediaItem> media = NativeHelper.queryMediaStoreBuckets(context, true);
                List<MediaItem> videos = NativeHelper.queryVideoBuckets(context, true, true);
                // The "all videos" entry is added only when at least one video bucket exists.
                if(videos != null && !videos.isEmpty()){
                        MediaItem all = new MediaItem();
                        all.bucketId = BUCKET_ID_ALL_VIDEO;
                        all.bucketName = context.getString(R.string.diy_make_material_pick_all_video);
                        all.bucketType = 0;
                        String tumbnail = videos.get(0).coverUri;
                        if(TextUtils.isEmpty(tumbnail)){
                            for(MediaItem v : videos){
                                if(!TextUtils.isEmpty(v.path)){
                                    tumbnail = "videothumb://" + v.path;
                                    break;
                                }
                            }
                        }
                        all.coverUri = tumbnail;
                        media.add(0,all);
                }

                final HttpResult<List<MediaItem>> result = new HttpResult<>();
                // Always code 0, "success", so failures can only reach onError through exceptions.
                result.code = 0;
                result.message = "success";
                result.setData(media);
                emitter.onNext(result);
                emitter.onComplete();
            }
        });
    }

}
