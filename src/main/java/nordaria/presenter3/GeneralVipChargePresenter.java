/*
 * Fetches VIP charge data for GeneralVipChargeFragment in two ways. loadVipProducts runs a lazily
 * created ChargeSetRequest through the base presenter's subscribe. loadVipInfo calls
 * ContentApi.getVipGoods on a worker thread and posts the result to the main thread. Both deliver
 * only if a view is still attached.
 */
package nordaria.presenter3;

import android.content.Context;
import android.os.Bundle;

import com.dalneno.videopaper.activity.vip.ChargeSet;
import com.dalneno.videopaper.activity.vip.ChargeSetRequest;
import com.dalneno.videopaper.fragment.GeneralVipChargeFragment;
import com.dalneno.videopaper.util.ItemList;

import nordaria.api4.ContentApi;
import nordaria.app.AppGlobals;
import nordaria.subscriber.LoadError;
import nordaria.callback.ResultCallback;
import nordaria.common.TaskExecutor;
import nordaria.request3.BaseRequest;
import nordaria.core2.ListResult;

import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;

public class GeneralVipChargePresenter extends BasePresenter<GeneralVipChargeFragment> {

    /**
     * Null until getVipRepository first creates it.
     */
    private BaseRequest<ItemList<ChargeSet>> vipRepository;

    public void loadVipProducts(Context context) {
        // No arguments are passed; the Bundle is empty.
        subscribe(getVipRepository().request(context, new Bundle()), new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                onProductsLoaded((ItemList) data);
            }

            public void onProductsLoaded(ItemList<ChargeSet> items) {
                if (getView() != null) {
                    getView().onChargeSetsLoaded(items);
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

    /**
     * Creates the ChargeSetRequest on the first call and returns that same instance afterwards.
     */
    private BaseRequest getVipRepository() {
        if (vipRepository == null) {
            vipRepository = new ChargeSetRequest();
        }
        return vipRepository;
    }

    public void loadVipInfo(final int type) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // May be null; the view receives whatever getVipGoods returned, with no check.
                final ListResult result = ContentApi.getVipGoods(type);
                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null) {
                            getView().onVipInfoLoaded(result);
                        }
                    }
                });
            }
        });
    }
}
