/*
 * Wraps a template-list HTTP request in an RxJava Observable, and nothing runs until someone
 * subscribes. On subscription, subscribe prepares the loader and builds a request tagged with a
 * theme action URL. It applies the bundle as parameters, executes the request and emits the single
 * parsed result followed by completion. If anything fails, it emits an error instead.
 */
package com.dalneno.videopaper.activity.effects;

import android.content.Context;
import android.os.Bundle;

import com.dalneno.http.HttpManager;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;

import nordaria.api4.ContentApi;
import nordaria.request4.HttpResult;
import nordaria.log.ErrorLogger;
import nordaria.request.ContextRequest;
import nordaria.request3.BaseRequest;
import nordaria.theme2.TemplateList;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * @desc 特效列表-模板加载器
 */
public class EffectTemplateLoader extends BaseRequest<TemplateList> {

    public EffectTemplateLoader() {
        super(ContentApi.buildThemeActionUrl("4148"));
    }

    public Observable<HttpResult<TemplateBean>> loadTemplates(final Context context, final Bundle bundle) {
        Observable<HttpResult<TemplateBean>> result = null;
        try {
            result = Observable.create(new ObservableOnSubscribe() {
                @Override
                public void subscribe(ObservableEmitter emitter) {
                    try {
                        // Runs on whichever thread subscribes, because Observable.create does not
                        // switch threads itself.
                        prepare(context);

                        ContextRequest request = HttpManager.newLoader(context).setTag(ContentApi.buildThemeActionUrl("4022"));
                        applyParams(request, bundle);
                        // The response is parsed as the TemplateBean the result is typed with.
                        Object obj = request.toCall().executeTyped(TemplateBean.class);
                        emitter.onNext(obj);
                        emitter.onComplete();
                    } catch (Exception ex) {
                        // Exceptions are logged and then passed to the subscriber as an error.
                        ErrorLogger.log(ex);
                        emitter.onError(ex);
                    }
                }
            });
        } catch (Exception ex) {
            // If building the Observable throws, the exception is logged and null is returned
            // instead of an Observable.
            ErrorLogger.log(ex);
        }

        return result;
    }
}
