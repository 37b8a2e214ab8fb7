/*
 * Fills the title bar from the "title" extra, or leaves it empty when that is absent. Its back
 * view finishes the screen, and the "url" extra is loaded into a WebView; with no url the screen
 * finishes at once.
 */
package com.vellano.account.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dian91.account.R;

import nordaria.ui.StatusBarHelper;

/**
 * Shows an agreement or policy page: extras "url" and "title".
 */
public class RegisterInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_info_activity);
        StatusBarHelper.setupStatusBar(this);
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.top_pannel_title)).setText(title == null ? "" : title);
        findViewById(R.id.top_pannel_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.register_info_webview);
        // A plain WebViewClient keeps followed links inside this WebView rather than handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        // Null and empty url both count as missing, and the screen closes before anything is
        // loaded.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }
}
