/*
 * Loads one page of effect templates and hands the fragment either a PagedList of EffectInfo built
 * from them or the load error. Each request asks for ten items of the effect resource type. The
 * caller's mode value is passed back unchanged with the page.
 */
package nordaria.presenter3;

import android.content.Context;
import android.os.Bundle;

import com.dalneno.videopaper.activity.diymake.DiyMakeConstants;
import com.dalneno.videopaper.activity.effects.EffectInfo;
import com.dalneno.videopaper.activity.effects.EffectTemplateLoader;
import com.dalneno.videopaper.fragment.EffectsListFragment;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;

import nordaria.theme2.PagedList;
import nordaria.theme2.TemplateList;
import nordaria.subscriber.LoadError;
import nordaria.callback.ResultCallback;

import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;

public class EffectsListPresenter extends BasePresenter<EffectsListFragment> {
    private EffectTemplateLoader effectRepository = new EffectTemplateLoader();
    /**
     * Sent as ClientSDKVer with every page request.
     */
    public static final int CLIENT_SDK_VERSION = 6;

    public void loadEffectPage(Context context, int page, final int mode) {
        Bundle args = new Bundle();
        args.putString("ResTypes", DiyMakeConstants.EFFECT_RES_TYPE);
        args.putInt("PageIndex", page);
        args.putInt("PageSize", 10);
        args.putInt("ClientSDKVer", CLIENT_SDK_VERSION);
        subscribe(effectRepository.request(context, args), new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                onTemplateListLoaded((TemplateList) data);
            }

            public void onTemplateListLoaded(TemplateList list) {
                if (getView() != null) {
                    // The view is called even when list is null; it then gets an empty page whose
                    // hasNext keeps PagedList's default.
                    PagedList<EffectInfo> pagedList = new PagedList<>();
                    if (null != list) {
                        pagedList.hasNext = list.hasNext;
                    }
                    // A non-null list is assumed to have a non-null items collection.
                    if (null != list && !list.items.isEmpty()) {
                        for (TemplateBean bean : list.items) {
                            pagedList.items.add(new EffectInfo(bean));
                        }
                    }
                    getView().onEffectsLoaded(pagedList, mode);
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

}
