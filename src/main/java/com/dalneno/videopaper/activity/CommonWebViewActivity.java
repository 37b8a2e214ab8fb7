/*
 * Hosts a WebView for the URL passed under WEBVIEWSTRKEY, with an optional toolbar title under
 * COMMON_TITLE, and exposes a JavaScript bridge to the loaded pages. A page can ask to save an
 * image. When its host matches the launch URL's host, the image is downloaded in the background to
 * a file named from the MD5 hex of its URL, added to the gallery, announced to the media scanner,
 * and WeChat is then opened. A page can also open WeChat directly. With no URL the activity
 * finishes at once.
 */
package com.dalneno.videopaper.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.widget.ToolbarUtils;

import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.common.ToastUtil2;
import nordaria.io.AsyncExecutor;
import nordaria.io.DeviceInfo;
import nordaria.log.ErrorLogger;
import com.dalneno.corelib.util.ToastUtils;

import java.io.File;
import java.security.MessageDigest;

import com.dalneno.corelib.base.BaseAppCompatActivity;

public class CommonWebViewActivity extends BaseAppCompatActivity {


    public static final String WEBVIEWSTRKEY = "webviewstrkey";//webview的url key值
    public static final String COMMON_TITLE = "common_title";//webview的title key值

    @Bind(R.id.toolbar)//标题栏
    Toolbar toolbar;

    @Override
    public int getThemeColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public boolean isTitleEnabled() {
        return true;
    }

    @Bind(R.id.profile_webview)
    WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_webview_layout);


        ButterKnife.bind(this);

        // The toolbar is visible only when a title is given, but it is still set as the action bar
        // and given back navigation either way.
        String title = getIntent().getStringExtra(COMMON_TITLE);
        if(!TextUtils.isEmpty(title)){
            toolbar.setVisibility(View.VISIBLE);
            ToolbarUtils.setToolbarTitle(toolbar,title);
        }else{
            toolbar.setVisibility(View.GONE);
        }

        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If onBackPressed throws, the error is logged and the activity finishes instead.
                try{
                   onBackPressed();
                }catch(Exception e){
                   ErrorLogger.logError(e);
                   CommonWebViewActivity.this.finish();
                }
            }
        });

        String strUrl = getIntent().getStringExtra(WEBVIEWSTRKEY);
        if(!TextUtils.isEmpty( strUrl )){
            setupWebView(); // setup 首先
            webView.loadUrl( strUrl ); //setup后，才能去加载这个地址url
        }else{
           // A missing or empty URL ends the activity before anything is loaded.
           finish();
        }
    }


    //初始化构建的相关组件
    @SuppressLint("JavascriptInterface")
    private void  setupWebView(){
       WebSettings settings = webView.getSettings();
       settings.setDefaultTextEncodingName("utf-8");
       settings.setJavaScriptEnabled(true);//开启JavaScript支持
       JavascriptBridge javascriptInterface = new JavascriptBridge();
       // Pages reach the bridge as a global object under the name that toString returns, so
       // changing toString changes the name scripts must use.
       webView.addJavascriptInterface(javascriptInterface,javascriptInterface.toString());

       // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
       // a browser.
       webView.setWebViewClient(new WebViewClient());//浏览器在加载网页的时候,我们使用WebViewClient进行辅助
    }

    /**
     * 供网页 JS 调用的接口
     */
    class JavascriptBridge{

        @JavascriptInterface
        public void saveBitmap(final String url){
            // Bridge methods run on a WebView background thread; posting moves the check and the
            // save to the UI thread, where webView.getUrl must be called.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // 只给本页打开的主机上的页面存图
                    if (isOwnPage()) {
                        saveImage(url);
                    }
                }
            });

        }

        @JavascriptInterface
        public void go2weixin(){
           openWeChat();
        }


        // 同时作为注册到 WebView 的接口名
        @Override
        @JavascriptInterface
        public String toString(){
           return "commonJavascriptInterface";
        }

    }
    /**
     * 当前页是否在本页打开的地址(程序自己给的)的主机上
     */
    private boolean isOwnPage() {
        // The hosts are compared case-insensitively. A launch URL without a host gives false, and
        // a null current URL becomes the text null, which has no host and so also gives false.
        String host = Uri.parse(getIntent().getStringExtra(WEBVIEWSTRKEY)).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(String.valueOf(webView.getUrl())).getHost());
    }

    /**
     * 按 url 生成文件名
     */
    public static String hexDigest (String text) {
        // The name is the MD5 of the text's UTF-8 bytes as lowercase hex, with each byte below
        // 0x10 padded, so 0x0A gives 0a, not a, and the name is always 32 characters; on an
        // exception it falls back to the current time in milliseconds.
        String filename = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] digestBytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder hexValue = new StringBuilder(digestBytes.length * 2);
            for (byte b : digestBytes) {
                if((b & 0xFF) < 0x10)
                    hexValue.append("0");
                hexValue.append(Integer.toHexString(b & 0xFF));
            }
            filename += hexValue.toString();
        } catch (Exception e) {
            ErrorLogger.logError(e);
            filename += System.currentTimeMillis();
        }
        return filename;
    }


    private void saveImage(final String url) {
        ToastUtil2.showToast(this, "正在启动微信..");
        // Download, decode and gallery insert all run on a background task so the UI thread is not
        // blocked.
        AsyncExecutor.runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(AppConfig.IMAGE_SOURCE_BASE_DIR);

                    // The base directory is created on first use.
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // name
                    String fileName = hexDigest(url);
                    String filePath = AppConfig.IMAGE_SOURCE_BASE_DIR + fileName + ".png";

                    Log.e("======","======url:"+url+"---path:"+filePath);

                    File image = new File(filePath);

                    // The same URL always gives the same file name, so an existing file is reused
                    // and a repeated request skips the download.
                    if(!image.exists()){
                        DeviceInfo.downloadImage(url, filePath);
                    }

                    // Decoding only checks that the file holds a readable image; a null result
                    // skips the gallery step and WeChat.
                    Bitmap lowBitmap = BitmapFactory.decodeFile(filePath);

                    if (lowBitmap != null) {
                        // 存相册
                        MediaStore.Images.Media.insertImage(getContentResolver(), filePath, fileName, null);
                        // 刷新相册
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));

                        // 打开微信
                        AppGlobals.runOnMainThread(new Runnable() {
                            // Starting the WeChat activity is posted back to the main thread from
                            // the background task.
                            @Override
                            public void run() {
                                openWeChat();
                            }
                        });

                    }
                } catch (Exception e) {
                    // Any failure while downloading or saving is only logged; the page gets no
                    // result and no message is shown.
                    ErrorLogger.logError(e);
                }
            }
        });

    }


    /**
     * 打开微信主界面
     */
    private void openWeChat(){
        // An explicit launcher intent for WeChat's main component is built with NEW_TASK; if
        // WeChat is not installed, the start throws, and the exception is turned into a toast.
        try{
            Intent it = new Intent();
            ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            it.setAction("android.intent.action.MAIN");
            it.addCategory("android.intent.category.LAUNCHER");
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.setComponent(cn);
            startActivityForResult(it, 0);
        }catch(Exception e){
            ToastUtils.makeText(getApplicationContext(), "无法跳转到微信，请检查您是否安装了微信！", Toast.LENGTH_SHORT).show();
        }
    }
}
