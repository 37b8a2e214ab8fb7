/*
 * Refreshes the user's VIP status in the background. startVipCheck starts the service, and its
 * worker handler subscribes to a VipInfoRequest on the io scheduler and receives the result on the
 * main thread. A successful result with data updates the VIP and super VIP flags in AppPreferences
 * and posts the VipInfo on RxBus for other listeners. Errors are only logged and unsuccessful
 * results are ignored, so the stored flags keep their old values.
 */
package com.dalneno.videopaper.activity.vip;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dalneno.videopaper.base.AppPreferences;
import nordaria.request4.HttpResult;
import nordaria.log.ErrorLogger;
import nordaria.bus.RxBus;
import io.reactivex.Observer;

/**
 * 更新用户的VIP信息
 *
 */
public class VipCheckService extends IntentService {

    private VipInfoRequest vipInfoRequest = new VipInfoRequest();

    public VipCheckService() {
        super("VipCheckService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // The handler returns right after subscribing; the response arrives later on the main
            // thread through the observer below.
            vipInfoRequest.request(getApplication(), new Bundle())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("pdw", "update vip info error");
                        }

                        @Override
                        public void onNext(Object result) {
                            handleVipInfo((HttpResult) result);
                        }

                        private void handleVipInfo(HttpResult<VipInfo> result) {
                            if(result!=null&&result.isSuccess()&&result.getData()!=null){
                                // The flags are stored negated, so expired false means the
                                // membership is active.
                                AppPreferences.getInstance().setVip(!result.getData().expired);
                                AppPreferences.getInstance().setSuperVip(!result.getData().superExpired);
                                RxBus.getInstance().post(result.getData());
                                Log.e("pdw","update vip info successfully");
                            }
                        }
                    });
        } catch (Exception e) {
            // Only exceptions thrown while building or subscribing the chain land here; request
            // failures go to onError instead.
            ErrorLogger.log(e);
        }
    }

    /**
     * 启动VipCheckService
     * @param ctx
     */
    public static void startVipCheck(Context ctx) {
        try {
            ctx.startService(new Intent(ctx, VipCheckService.class));
        } catch (Throwable e) {
            // Any Throwable from startService is logged, so a failed start never propagates to the
            // caller.
            ErrorLogger.log(e);
        }
    }
}
