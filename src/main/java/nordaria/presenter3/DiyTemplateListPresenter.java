/*
 * Loads one page of template categories for the list fragment. The type string picks the ResTypes
 * filter, and the list or error is passed back to the fragment along with the caller's tag.
 */
package nordaria.presenter3;

import android.content.Context;
import android.os.Bundle;

import com.dalneno.videopaper.fragment.DiyTemplateListFragment;

import nordaria.request3.VideoRequest;
import nordaria.subscriber.LoadError;
import nordaria.callback.ResultCallback;
import nordaria.theme2.TemplateList;
import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;

public class DiyTemplateListPresenter extends BasePresenter<DiyTemplateListFragment> {
    private VideoRequest api;
    public DiyTemplateListPresenter(){
        api = new VideoRequest();
    }
    public void loadTemplates(Context context , String type , int pageIndex , final int tag){

        Bundle bundle = new Bundle();
        // Each of the three known type strings selects a single resource type; any other string
        // asks for two types with Recommended set to 1.
        if("diy_static_template".equals(type)){
            bundle.putString("ResTypes", "80028");
        }else if("diy_dynamic_template".equals(type)){
            bundle.putString("ResTypes", "80029");
        }else if("diy_coolalbum".equals(type)){
            bundle.putString("ResTypes", "80031");
        }else{
            bundle.putString("ResTypes", "80028,80029");
            bundle.putInt("Recommended", 1);
        }
        // pageIndex is sent as given, and the page size is fixed at 10.
        bundle.putInt("PageIndex", pageIndex);
        bundle.putInt("PageSize", 10);
        bundle.putInt("ClientSDKVer", 6);
        subscribe(api.fetchCategories(context, bundle), new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                TemplateList templateList = (TemplateList)data;
                if(getView() != null){
                    // The tag is returned to the fragment unchanged with the list.
                    getView().showTemplates(templateList , tag);
                }
            }

            @Override
            public void onError(LoadError error) {
                if(getView() != null){
                    getView().onLoadFailed(error);
                }
            }

        });
    }
}
