/*
 * Shows the signed-in user's coin figures and a button that opens the welfare center. The counts
 * are fetched on a background thread and applied on the main thread. The needRefresh flag allows
 * only one request until the flag is re-armed, either by a failed request or by setRefresh(true).
 * The balance view shows info.today, and the second text view shows info.week formatted into a
 * string resource.
 */
package com.dalneno.videopaper.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.vellano.account.login.LoginManager;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.goldcoin.GoldCoinWelfareCenterActivity;

import nordaria.api3.ServerApi;
import nordaria.app.AppGlobals;
import nordaria.common.NetworkUtils;
import nordaria.common.TaskExecutor;
import nordaria.core2.Response2;
import nordaria.model3.CountInfo;

public class GoldCoinInfoView extends FrameLayout {
    @Bind(R.id.tv_coin_balance)
    TextView coinBalanceView;
    @Bind(R.id.tv_coin_today)
    TextView coinTodayView;
    @Bind(R.id.tv_exchange_welfare)
    View exchangeBtn;
    /**
     * Cleared when a request starts and set again on failure, so a successful load is not repeated
     * unless a caller re-arms it.
     */
    private boolean needRefresh = true;

    public GoldCoinInfoView(@NonNull Context context) {
        this(context, null);
    }

    public GoldCoinInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Inflation and binding must come first, because loadCoinInfo and the click listener use the
     * bound fields.
     */
    private void initView() {
        View.inflate(getContext(), R.layout.view_gold_coin_info, this);
        ButterKnife.bind(this, this);
        // When offline or logged out, nothing loads here; a later loadCoinInfo call is needed.
        loadCoinInfo();
        exchangeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent(AppGlobals.getContext(), 52000002, R.string.main_earn_coin_click_exchange);
                GoldCoinWelfareCenterActivity.start(getContext());
            }
        });
    }

    /**
     * Only sets the flag; call loadCoinInfo afterwards to fetch.
     */
    public void setRefresh(boolean refresh) {
        needRefresh = refresh;
    }

    public void loadCoinInfo() {
        if (NetworkUtils.isNetworkAvailable(getContext()) && LoginManager.getInstance().hasUserInfo() && needRefresh) {
            // Cleared before the request, so calls made while it is in flight start no second one.
            needRefresh = false;
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final Response2 response = ServerApi.getCoinInfo(false);
                    // Views are touched only on the main thread.
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (response != null && response.getPageInfo() != null && response.getPageInfo
                                    ().isSuccess()) {
                                // The cast assumes a successful response carries a CountInfo.
                                CountInfo info = (CountInfo) response.data;
                                coinBalanceView.setText(CountInfo.formatCount(info.today));
                                String todayCoinFormat = CountInfo.formatCount(info.week);
                                coinTodayView.setText(String.format(getResources().getString(R.string
                                        .coin_info_coin_today_num), todayCoinFormat));
                            } else {
                                // A null, page-info-less or failed response re-arms the next load.
                                needRefresh = true;
                            }
                        }
                    });
                }
            });
        }
    }
}
