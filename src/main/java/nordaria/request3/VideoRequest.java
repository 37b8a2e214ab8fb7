/*
 * Fetches theme and template data, with one method per endpoint. Each method builds its own
 * Observable: it tags a loader with ContentApi.buildThemeActionUrl for one action code, copies
 * params through the inherited applyParams, executes the call for a fixed result type, emits the
 * result and completes. None of them calls prepare. An exception thrown inside subscribe is caught
 * by Observable.create and delivered to the subscriber as onError.
 */
package nordaria.request3;

import android.content.Context;
import android.os.Bundle;

import com.dalneno.http.HttpManager;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;

import nordaria.api4.ContentApi;
import nordaria.request.ContextRequest;
import nordaria.request4.HttpResult;
import nordaria.theme2.TemplateList;
import nordaria.theme2.ThemeCategory;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;

public class VideoRequest extends BaseRequest {

    /**
     * The empty key matters only for the inherited request method, since every fetch method here
     * sets its own URL as the tag.
     */
    public VideoRequest() {
        this("");
    }

    public VideoRequest(String requestKey) {
        super(requestKey);
    }

    /**
     * A generic list result needs a TypeReference to keep its element type; the raw
     * ObservableOnSubscribe is why the unchecked warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    public Observable<HttpResult<ArrayList<ThemeCategory>>> fetchVideoList(
            final Context context, final Bundle params) {
        return Observable.create(
                new ObservableOnSubscribe() {
                    @Override
                    public void subscribe(
                            ObservableEmitter emitter)
                            throws Exception {

                        ContextRequest request = HttpManager
                                .newLoader(context)
                                .setTag(ContentApi
                                        .buildThemeActionUrl("4151"));
                        applyParams(request, params);

                        // The anonymous TypeReference subclass captures ArrayList<ThemeCategory>,
                        // so the parser builds ThemeCategory elements rather than generic maps.
                        emitter.onNext(request.toCall()
                                .executeTyped(new com.alibaba.fastjson.TypeReference<ArrayList<ThemeCategory>>() {}.getType()));
                        emitter.onComplete();
                    }
                });
    }

    /**
     * Shares the TemplateList result type with fetchHotList and differs from it only in the action
     * code.
     */
    public Observable<HttpResult<TemplateList>> fetchCategories(final Context context,
                                                       final Bundle params) {
        return Observable.create(new ObservableOnSubscribe<HttpResult<TemplateList>>() {
            @Override
            public void subscribe(ObservableEmitter<HttpResult<TemplateList>> emitter)
                    throws Exception {
                ContextRequest request = HttpManager
                        .newLoader(context)
                        .setTag(ContentApi
                                .buildThemeActionUrl("4148"));
                applyParams(request, params);
                emitter.onNext(request.toCall()
                        .executeTyped(TemplateList.class));
                emitter.onComplete();
            }
        });
    }

    /**
     * Differs from fetchCategories only in the action code passed to buildThemeActionUrl.
     */
    public Observable<HttpResult<TemplateList>> fetchHotList(final Context context,
                                                    final Bundle params) {
        return Observable.create(new ObservableOnSubscribe<HttpResult<TemplateList>>() {
            @Override
            public void subscribe(ObservableEmitter<HttpResult<TemplateList>> emitter)
                    throws Exception {
                ContextRequest request = HttpManager
                        .newLoader(context)
                        .setTag(ContentApi
                                .buildThemeActionUrl("4032"));
                applyParams(request, params);
                emitter.onNext(request.toCall()
                        .executeTyped(TemplateList.class));
                emitter.onComplete();
            }
        });
    }

    /**
     * Follows the same steps as the other fetch methods but parses a single TemplateBean.
     */
    public Observable<HttpResult<TemplateBean>> fetchTemplates(final Context context,
                                                      final Bundle params) {
        return Observable.create(new ObservableOnSubscribe<HttpResult<TemplateBean>>() {
            @Override
            public void subscribe(ObservableEmitter<HttpResult<TemplateBean>> emitter)
                    throws Exception {
                ContextRequest request = HttpManager
                        .newLoader(context)
                        .setTag(ContentApi
                                .buildThemeActionUrl("4022"));
                applyParams(request, params);
                emitter.onNext(request.toCall().executeTyped(TemplateBean.class));
                emitter.onComplete();
            }
        });
    }
}
