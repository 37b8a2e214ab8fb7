/*
 * Offers two ways to get a wallpaper download: spend coins or pay a price, and the price is shown
 * discounted for logged-in VIP users. The price, coin count and listener arrive through the
 * constructor, and onCreate builds both button labels from them. Exchange and buy each dismiss the
 * dialog and then call their own ExchangeListener method, while the close icon only dismisses.
 */
package com.dalneno.adsdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalneno.felinkadsdk.R;

import nordaria.common.ActivityLauncher;
import nordaria.reflect.AppReflectBridge;

public class ExchangeDownloadDialog extends Dialog {

    private long coins;
    private double price;
    private ExchangeListener listener;
    private TextView exchangeButton;
    private TextView buyButton;

    /**
     * The listener may be null, and then both action buttons only dismiss the dialog.
     */
    public ExchangeDownloadDialog(Activity context, double vipBuyPrice, long coins, ExchangeListener listener) {
        super(context, R.style.Dialog_No_Anim);
        this.price = vipBuyPrice;
        this.coins = coins;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_gold_coin_exchange_download_wallpaper);

        exchangeButton = (TextView) findViewById(R.id.tv_gold_coin_exchange);
        // The coin count is passed as a String argument to the gold_coin_exchange_btn format
        // string.
        exchangeButton.setText(getContext().getResources().getString(R.string.gold_coin_exchange_btn, String.valueOf(coins)));

        buyButton = (TextView) findViewById(R.id.tv_buy);
        // The discounted price applies only when the user is logged in and a VIP. Otherwise
        // the full price is shown with the other string.
        boolean isVIP = AppReflectBridge.hasLogined() && AppReflectBridge.isVip();
        String buyPriceStr;
        if (isVIP) {
            // The discounted price is the bridge's VIP discount times the base price, passed to
            // formatDecimal with 2. For example, a price of 10.0 with a discount of 0.8 passes
            // 8.0, and the "" + turns the result into a String.
            buyPriceStr =  "" + ActivityLauncher.formatDecimal(Double.valueOf(AppReflectBridge.getVipDiscount() * price), 2);
            buyButton.setText(getContext().getResources().getString(R.string.invite_friends_vip_buy_btn, buyPriceStr));
        } else {
            buyPriceStr =  "" + ActivityLauncher.formatDecimal(Double.valueOf(price), 2);
            buyButton.setText(getContext().getResources().getString(R.string.invite_friends_buy_btn, buyPriceStr));
        }

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onExchange();
                }
            }
        });
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onBuy();
                }
            }
        });

        View adView = AppReflectBridge.getBannerAdView(getContext());
        if (adView != null) {
            ViewGroup adContainer = (ViewGroup) findViewById(R.id.banner_ad_container);
            adContainer.addView(adView);
            AppReflectBridge.bindBannerAd(adView, 19);
        }
    }

    /**
     * Changes the button label only when called before onCreate, because that is where the coin
     * text is set.
     */
    public void setCoins(long coins) {
        this.coins = coins;
    }

    /*========================= Interface API ======================*/

    public interface ExchangeListener {
        void onExchange();
        void onBuy();
    }
}
