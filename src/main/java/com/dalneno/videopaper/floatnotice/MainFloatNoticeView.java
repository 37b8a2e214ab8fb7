package com.dalneno.videopaper.floatnotice;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.message.MessageCenterActivity;
import com.vellano.account.login.LoginManager;

import nordaria.app.AppGlobals;
import nordaria.common.TaskExecutor;
import nordaria.social.SocialApi;

/**
 * The floating notice over the main screen's tabs: it tells a signed-in user there are unread
 * messages; a tap opens the message center, the close mark hides it until the next start.
 */
public class MainFloatNoticeView extends LinearLayout {

    private final TextView textView;
    private boolean closed = false;

    public MainFloatNoticeView(Context context) {
        this(context, null);
    }

    public MainFloatNoticeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        textView = new TextView(context);
        textView.setText(R.string.main_float_notice_unread);
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        ImageView close = new ImageView(context);
        close.setImageResource(R.drawable.main_float_notice_close);
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closed = true;
                setVisibility(GONE);
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                Intent intent = new Intent(getContext(), MessageCenterActivity.class);
                if (!(getContext() instanceof android.app.Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                getContext().startActivity(intent);
            }
        });
        setVisibility(GONE);
    }

    /**
     * Checks for unread messages in the background and shows the notice when there are some.
     */
    public void init() {
        if (closed || !LoginManager.getInstance().hasUserInfo()) {
            setVisibility(GONE);
            return;
        }
        final Context context = getContext();
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final boolean unread = SocialApi.hasUnreadMessages(context);
                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(unread && !closed ? VISIBLE : GONE);
                    }
                });
            }
        });
    }
}
