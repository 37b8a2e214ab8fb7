/*
 * Shows a web page in an activity. onCreate reads the "title" and "url" extras, sets up the
 * toolbar and loads the URL into the bound web view, finishing at once when no URL is given. The
 * web view is paused and resumed with the activity, and the back arrow goes through
 * BackClickListener to onBackPressed.
 */
package com.dalneno.videopaper.search.banner;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.corelib.util.StatusBarUtil;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.widget.ToolbarHelper;

public class MessageWebViewActivity extends AppCompatActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.web_view)
    WebView webView;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_web_view);

        // Must follow setContentView, because it looks up toolbar and webView in the inflated
        // layout; both are null before this call.
        ButterKnife.bind(this);

        // The transparent status bar styling is applied only above API 19.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.with(this).setToolbar(toolbar).setTransparent(true).setDark(true).apply();
        }

        String title = getIntent().getStringExtra("title");

        // Without a title the toolbar is hidden, yet it still becomes the action bar with a back
        // arrow.
        if (!TextUtils.isEmpty(title)) {
            toolbar.setVisibility(View.VISIBLE);

            ToolbarHelper.setTitle(toolbar, title);
        } else {
            toolbar.setVisibility(View.GONE);
        }

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));

        url = getIntent().getStringExtra("url");

        if (!TextUtils.isEmpty(url)) {

            loadWebPage();
        } else {
            finish();
        }
    }

    private void loadWebPage() {
        webView.loadUrl(url);

        WebSettings webSettings = webView.getSettings();

        // Lets an https page load http resources; this setting exists only from API 21.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webSettings.setDomStorageEnabled(true);

        webView.setWebViewClient(new MessageWebViewClient(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        // The web view is paused before the activity's own pause and resumed after its resume.
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
