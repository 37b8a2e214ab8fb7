/*
 * Downloads an online video from a pasted link and hands it to the publish dialog. The input is
 * prefilled from the intent's URL extra, or else from clipboard text that contains a web link.
 * parse pulls the first http or https URL from the text and downloads it on a background executor
 * into a cache file. Back on the main thread, success opens PublishDialogActivity with the file
 * and closes this screen, while failure deletes the file and shows an error. The parsing flag
 * allows only one download at a time.
 */
package com.dalneno.videopaper.publish.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalneno.videopaper.R;

import java.io.File;
import java.util.regex.Matcher;

import nordaria.app.AppGlobals;
import nordaria.common.TaskExecutor;
import nordaria.http.HttpClient;

/**
 * 在线视频发布: 用户粘贴视频链接(或一段含链接的分享文字), 从中取出第一个网址, 下载该视频到缓存目录,
 * 成功后打开发布对话框 (去发布即进入上传编辑页). 打开时可带入链接; 没有带入时取剪贴板中的文字.
 */
public class PublishUrlParseActivity extends Activity {

    public static final String EXTRA_FROM = "extra_from";
    public static final String EXTRA_URL = "extra_url";

    private EditText urlInput;
    private TextView stateView;
    private View parseButton;
    /**
     * Set when a download starts and cleared in the main-thread callback; parse returns early
     * while it is set, so repeated taps start no second download.
     */
    private boolean parsing;

    public static void start(Context context, int from, String url) {
        Intent intent = new Intent(context, PublishUrlParseActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_URL, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_url_parse);
        urlInput = (EditText) findViewById(R.id.publish_url_input);
        stateView = (TextView) findViewById(R.id.publish_url_state);
        parseButton = findViewById(R.id.publish_url_parse);
        findViewById(R.id.publish_url_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        parseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parse(urlInput.getText().toString());
            }
        });
        // An explicit URL extra wins; the clipboard is consulted only when the extra is null or
        // empty.
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            url = clipboardText();
        }
        if (!TextUtils.isEmpty(url)) {
            urlInput.setText(url);
        }
    }

    /**
     * Returns the whole clipboard text, not just the link, but only when extractUrl finds an
     * http(s) URL in it. Otherwise it returns null, as it does for an empty clipboard or a clip
     * with no text.
     */
    private String clipboardText() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || !clipboard.hasPrimaryClip()) {
            return null;
        }
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return null;
        }
        String text = clip.getItemAt(0).getText().toString();
        return extractUrl(text) != null ? text : null;
    }

    /** 文字中的第一个http(s)网址, 没有时为null */
    public static String extractUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            String url = matcher.group();
            if (url.startsWith("http://") || url.startsWith("https://")) {
                return url;
            }
        }
        return null;
    }

    /**
     * An invalid text only updates the state label. A valid one disables the button and shows the
     * parsing state until the callback runs.
     */
    private void parse(String text) {
        if (parsing) {
            return;
        }
        final String url = extractUrl(text);
        if (url == null) {
            stateView.setText(R.string.publish_url_invalid);
            return;
        }
        parsing = true;
        parseButton.setEnabled(false);
        stateView.setText(R.string.publish_url_parsing);
        // The name comes from the URL's hash, so downloading the same URL again reuses the same
        // cache file name.
        final File target = new File(getCacheDir(), "publish_online_" + Math.abs(url.hashCode()) + ".mp4");
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Success needs both a true download result and a non-empty file, so a zero-byte
                // file counts as failure.
                final boolean ok = HttpClient.downloadFile(url, target.getAbsolutePath()) && target.length() > 0;
                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is cleared before the isFinishing check, so a closing screen
                        // still leaves parsing false.
                        parsing = false;
                        if (isFinishing()) {
                            return;
                        }
                        parseButton.setEnabled(true);
                        if (ok) {
                            stateView.setText("");
                            PublishDialogActivity.start(PublishUrlParseActivity.this, target.getAbsolutePath());
                            finish();
                        } else {
                            // The failed or partial file is removed, so a retry starts from
                            // nothing.
                            target.delete();
                            stateView.setText(R.string.publish_url_parse_failed);
                        }
                    }
                });
            }
        });
    }
}
