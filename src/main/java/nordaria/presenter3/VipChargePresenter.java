/*
 * Loads VIP info through a VipInfoRequest that is created lazily and reused, subscribed via
 * BasePresenter. Each successful result is stored in VipStateHolder first and then shown on
 * VipChargeFragment if it is attached. Errors go only to the view.
 */
package nordaria.presenter3;

import android.content.Context;
import android.os.Bundle;

import com.dalneno.videopaper.activity.vip.VipInfo;
import com.dalneno.videopaper.activity.vip.VipInfoRequest;
import com.dalneno.videopaper.fragment.VipChargeFragment;

import nordaria.request3.BaseRequest;
import nordaria.subscriber.LoadError;
import nordaria.subscriber.ResultSubscriber;
import nordaria.vip.VipStateHolder;

import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;

/**
 * 会员充值逻辑
 * 
 */
public class VipChargePresenter extends BasePresenter<VipChargeFragment> {

	private BaseRequest<VipInfo> chargeProvider;

	public void loadChargeItems(Context context) {
		Bundle arguments = new Bundle();
		// The request gets an empty Bundle, with no parameters.
		subscribe(getChargeProvider().request(context, arguments), new ResultSubscriber() {
			@Override
			public void onResult(Object o) {
				VipInfo result = (VipInfo) o;
				onVipInfo(result);
			}

			public void onVipInfo(VipInfo vipInfo) {
				// Stored before the view check, so the shared VIP state updates even when no view
				// is attached.
				VipStateHolder.getInstance().update(vipInfo);
				if (VipChargePresenter.this.getView() != null) {
					VipChargePresenter.this.getView().updateVipInfo(vipInfo);
				}
			}

			@Override
			public void onError(LoadError error) {
				if (VipChargePresenter.this.getView() != null) {
					VipChargePresenter.this.getView().onVipInfoError(error);
				}
			}
		});
	}

	private BaseRequest getChargeProvider() {
		if (chargeProvider == null) {
			chargeProvider = new VipInfoRequest();
		}
		return chargeProvider;
	}
}
