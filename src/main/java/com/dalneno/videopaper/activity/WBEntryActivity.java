/*
 * Receives the result of a Weibo share. The client is created and registered with the app key from
 * resources, then it handles the launching intent, or a later one from onNewIntent, and calls
 * onResponse. Error code 0 shows a short success toast, and every response then finishes the
 * activity.
 */
package com.dalneno.videopaper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

public class WBEntryActivity extends Activity implements IWeiboHandler.Response {

    private IWeiboShareAPI shareApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appkey = getString(2131165511);
        shareApi = WeiboShareSDK.createWeiboAPI(this, appkey);
        shareApi.registerApp();
        shareApi.handleWeiboResponse(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent being handled.
        this.setIntent(intent);
        shareApi.handleWeiboResponse(intent, this);
    }

    @Override
    public final void onResponse(BaseResponse rsp) {
        switch (rsp.errCode) {
            case 0:
                Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        finish();
    }
}
