/*
 * Loads the super VIP charge sets and the recommended VIP goods for SuperVipChargeFragment.
 * loadVipItems goes through BasePresenter.subscribe and a ChargeSetRequest that is created lazily
 * and then reused. loadVipUserInfo fetches on TaskExecutor and posts to the main thread. Each
 * result goes to the view only if one is still attached.
 */
package nordaria.presenter3;

import android.content.Context;
import android.os.Bundle;

import com.dalneno.videopaper.activity.vip.ChargeSet;
import com.dalneno.videopaper.activity.vip.ChargeSetRequest;
import com.dalneno.videopaper.fragment.SuperVipChargeFragment;
import com.dalneno.videopaper.util.ItemList;

import nordaria.api4.ContentApi;
import nordaria.app.AppGlobals;
import nordaria.common.TaskExecutor;
import nordaria.core2.ListResult;
import nordaria.request3.BaseRequest;
import nordaria.subscriber.LoadError;
import nordaria.subscriber.ResultSubscriber;

import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;

/**
 * 超级会员充值逻辑
 */
public class SuperVipPresenter extends BasePresenter<SuperVipChargeFragment> {

	/**
	 * Created on first use by getVipProvider and reused for every later load.
	 */
	private BaseRequest<ItemList<ChargeSet>> vipProvider;

	/**
	 * 加载充值套餐
	 */
	public void loadVipItems(Context context) {
		Bundle arguments = new Bundle();
		// VipType 1 selects the plan set the request asks for.
		arguments.putInt("VipType", 1);
		subscribe(getVipProvider().request(context, arguments), new ResultSubscriber() {
			@Override
			public void onResult(Object o) {
				ItemList<ChargeSet> result = (ItemList<ChargeSet>) o;
				onChargeSetsLoaded(result);
			}

			public void onChargeSetsLoaded(ItemList<ChargeSet> result){
				// Results arriving after the view has detached are dropped.
				if(SuperVipPresenter.this.getView() != null) {
					SuperVipPresenter.this.getView().showChargeSets(result);
				}
			}

			@Override
			public void onError(LoadError error) {
				if(SuperVipPresenter.this.getView() != null) {
					SuperVipPresenter.this.getView().showLoadError(error);
				}
			}
		});

	}

	private BaseRequest getVipProvider() {
		if (vipProvider == null) {
			vipProvider = new ChargeSetRequest();
		}
		return vipProvider;
	}

	/**
	 * 加载vip用户信息
	 */
	public void loadVipUserInfo(final int vipType) {
		TaskExecutor.execute(new Runnable() {

			@Override
			public void run() {
				// The result may be null, and it is still passed to showRecommendCards.
				final ListResult result = ContentApi.getVipGoods(vipType);
				AppGlobals.runOnMainThread(new Runnable() {

					@Override
					public void run() {
						if(SuperVipPresenter.this.getView() != null){
							SuperVipPresenter.this.getView().showRecommendCards(result);
						}
					}
				});
			}
		});
	}
}
