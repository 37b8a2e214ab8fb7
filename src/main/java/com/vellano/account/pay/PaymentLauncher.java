/*
 * Starts the payment screens by packing order details into Intent extras, and forwards account,
 * recharge and display-text queries to PaymentCore. Before any screen is launched, the caller's
 * PaymentCallback is placed in the static PaymentCore.callback. The panel flow also stores its
 * config in PaymentCenterActivity.config. Because these are static fields, a second launch
 * replaces the callback of the first. The two startPayment variants and startPaymentCenter all end
 * in openPaymentCenter, filling in defaults for the arguments they do not take.
 */
package com.vellano.account.pay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.vellano.account.pay.bean.AccountInfo;
import com.vellano.account.pay.bean.PayResourceItem;

import nordaria.image.ImageUtils;
import nordaria.paycenter.PaymentCenterConfig;
import nordaria.payment.PaymentCore;
import nordaria.payment.PaymentCore.PaymentCallback;
import nordaria.io.DeviceInfo;
import nordaria.log.ErrorLogger;

import java.util.ArrayList;

public class PaymentLauncher {

	public static final int PAY_TYPE_WX_ZFB = 0;
	public static final int PAY_TYPE_WX = 1;
	public static final int PAY_TYPE_ZFB = 2;

	/**充值*/
	public static final int ACTION_TYPE_RECHARGE = 1;
	/**购买*/
	public static final int ACTION_TYPE_PURCHASE = 2;
	/**余额付款*/
	public static final int ACTION_TYPE_BALANCE = 3;

	/**
	 * Created eagerly when the class loads, so getInstance needs no locking.
	 */
	private static PaymentLauncher instance = new PaymentLauncher();

	/**成功*/
	public static final int PAY_RESULT_CODE_SUCCESS = 0;
	/**失败*/
	public static final int PAY_RESULT_CODE_FAIL = 1;
	/**取消*/
	public static final int PAY_RESULT_CODE_CANCEL = 2;
	/**无效*/
	public static final int PAY_RESULT_CODE_INVALID = 3;

	public static PaymentLauncher getInstance() {
		return instance;
	}

	/**
	 * 述：有支付中心面板的支付
	 * @param buttonType 充值类型
	 * @param goodId 商品id
	 * @param goodType 商品类型
	 * @param itemName 商品名称
	 * @param onlyOnce 是否只能支付一次
	 * @param settleupWay 结算渠道
	 * @param overseaPrice 价格
	 */
	public void startPayment(Context context,
			final int buttonType,
			long goodId,
			int goodType,
			String itemName,
			boolean onlyOnce,
			int settleupWay,
			float overseaPrice,
			final PaymentCallback payCallback) {
		// Fixes payType at 0.
		startPaymentWithSettleWay(context,
				buttonType,
				goodId,
				goodType,
				itemName,
				onlyOnce,
				settleupWay,
				overseaPrice,
				0,
				payCallback);
	}

	/**
	 * 有支付中心面板的支付
	 * @param buttonType 充值类型
	 * @param goodId 商品id
	 * @param goodType 商品类型
	 * @param itemName 商品名称
	 * @param onlyOnce 是否只能支付一次
	 * @param settleupWay 结算渠道
	 * @param overseaPrice 价格
	 * @param payType 支付方式
	 */
	public void startPaymentWithSettleWay(Context context,
										  final int buttonType,
										  long goodId,
										  int goodType,
										  String itemName,
										  boolean onlyOnce,
										  int settleupWay,
										  float overseaPrice,
										  int payType,
										  final PaymentCallback payCallback) {
		// Fills defaults: goodType2, client original price and server original price become -1.
		// Description, icon URL, icon bitmap, config and resource list become null. overseaPrice
		// is sent as the client real price.
		openPaymentCenter(   context,
				buttonType,
				goodId,
				goodType,
				-1,
				itemName,
				null,
				null,
				null,
				onlyOnce,
				settleupWay,
				overseaPrice, -1, -1,
				payType,
				null,
				null,
				payCallback);
	}

	public void startPaymentCenter(Context context,
			int buttonType,
			long goodId,
			int goodType,
			int goodType2,
			String itemName,
			String itemDesc,
			String itemIconUrl,
			boolean onlyOnce,
			int settleupWay,
			float priceClientReal, float priceClientOriginal, float priceServerOriginal,
			int payType,
			PaymentCenterConfig config,
			ArrayList<PayResourceItem> payResources,
			PaymentCallback payCallback) {
		// Same as the panel call above, but the caller supplies every value except the icon
		// bitmap, which stays null.
		openPaymentCenter(context,
				buttonType,
				goodId,
				goodType,
				goodType2,
				itemName,
				itemDesc, itemIconUrl, null,
				onlyOnce,
				settleupWay,
				priceClientReal, priceClientOriginal, priceServerOriginal,
				payType,
				config,
				payResources,
				payCallback);
	}

	private void openPaymentCenter(Context context,
			int buttonType,
			long goodId,
			int goodType,
			int goodType2,
			String itemName,
			String itemDesc,
			String itemIconUrl,
			Bitmap itemIconBitmap,
			boolean onlyOnce,
			int settleupWay,
			float priceClientReal, float priceClientOriginal, float priceServerOriginal,
			int payType,
			PaymentCenterConfig config,
			ArrayList<PayResourceItem> payResources,
			PaymentCallback payCallback) {
		try {
			// 超过200k时压缩图标
			if (itemIconBitmap != null) {
				// getByteCount counts bytes per pixel times pixels. A 200x300 ARGB_8888 bitmap is
				// 240000 bytes, which is above the limit of 204800, so it is passed to
				// ImageUtils.compress with 60dp converted to pixels.
				if (itemIconBitmap.getByteCount() > 200 * 1024) {
					itemIconBitmap = ImageUtils.compress(itemIconBitmap, DeviceInfo.dipToPx(context, 60.0F));
				}
			}

			// Both static fields must be set before startActivity, since the opened screen reads
			// them from there rather than from the Intent.
			PaymentCore.callback = payCallback;
			PaymentCenterActivity.config = config;

			Intent intent = new Intent();
			intent.setClass(context, PaymentCenterActivity.class);
			intent.putExtra("useV2", true);
			intent.putExtra("pay_rechargeType", buttonType);
			intent.putExtra("pay_goodId", goodId);
			intent.putExtra("pay_goodType", goodType);
			intent.putExtra("pay_goodType2", goodType2);
			intent.putExtra("pay_item_name", itemName);
			intent.putExtra("pay_item_desc", itemDesc);
			intent.putExtra("pay_item_icon", itemIconBitmap);
			intent.putExtra("pay_item_icon_url", itemIconUrl);
			// onlyOnce travels as the int 1 or 0, not as a boolean.
			intent.putExtra("pay_onlyOnce", onlyOnce ? 1 : 0);
			intent.putExtra("pay_settleupWay", settleupWay);

			intent.putExtra("pay_price_client_real", priceClientReal);
			intent.putExtra("pay_price_client_original", priceClientOriginal);
			intent.putExtra("pay_price_server_original", priceServerOriginal);
			// The direct-payment screen receives this value under the key "pay_type", not
			// "payType".
			intent.putExtra("payType", payType);

			intent.putParcelableArrayListExtra("pay_resource_list", payResources);

			// NEW_TASK lets startActivity work when context is not an Activity, such as an
			// application context, which would otherwise throw.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			ErrorLogger.logError(e);
			ImageUtils.showToast(context, "打开页面失败");
		}
	}

	/**
	 * 述：无支付中心面板的支付
	 */
	public void startDirectPayment(Context context,
			int buttonType,
			long goodId,
			int goodType,
			int goodType2,
			String itemName,
			boolean onlyOnce,
			int settleupWay,
			float priceServerOriginal,
			int payType,
			PaymentCallback payCallback) {
		// Unlike the panel path, there is no try/catch here, so a failing startActivity throws to
		// the caller. No "useV2" extra is sent.
		PaymentCore.callback = payCallback;

		Intent intent = new Intent();
		intent.setClass(context, PaymentDirectV2Activity.class);
		intent.putExtra("pay_rechargeType", buttonType);
		intent.putExtra("pay_goodId", goodId);
		intent.putExtra("pay_goodType", goodType);
		intent.putExtra("pay_goodType2", goodType2);
		intent.putExtra("pay_item_name", itemName);
		intent.putExtra("pay_onlyOnce", onlyOnce ? 1 : 0);
		intent.putExtra("pay_settleupWay", settleupWay);
		intent.putExtra("pay_price_server_original", priceServerOriginal);
		intent.putExtra("pay_type", payType);

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void startPaymentAction(Context context, PaymentCallback callback) {
		// Uses payType 0.
		startPaymentActionWithType(context, callback, 0);
	}

	public void startPaymentActionWithType(Context context, PaymentCallback callback, int payType) {
		// Replaces any callback left by an earlier launch.
		PaymentCore.callback = callback;

		Intent intent = new Intent();
		intent.setClass(context, PaymentActionActivity.class);
		intent.putExtra("useV2", true);
		intent.putExtra("payType", payType);

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void startRecharge(Context context,
			long buyPrice,
			int settleupWay,
			String itemName,
			boolean onlyOnce,
			int payType,
			float overseaPrice,
			PaymentCallback payCallback) {
		// Hands the request straight to PaymentCore without opening a screen from this class,
		// always passing false for the flag after overseaPrice.
		PaymentCore.recharge(context,
				buyPrice,
				settleupWay,
				itemName,
				onlyOnce,
				payType,
				overseaPrice,
				false,
				payCallback);
	}

	public AccountInfo getAccountInfo(Context context) {
		// Passes the application context rather than the caller's context.
		return PaymentCore.loadAccountInfo(context.getApplicationContext());
	}

	/**
	 * 获取展示文字
	 */
	public String getDisplayText(Context context, int goodsType, int goodsDisplay) {
		return PaymentCore.getDisplayText(context.getApplicationContext(), goodsType, goodsDisplay);
	}
	/**
	 * 获取价格文字
	 */
	public String getPriceText(Context context, int goodsType, int goodsDisplay) {
		return PaymentCore.getPriceText(context.getApplicationContext(), goodsType, goodsDisplay);
	}
}
