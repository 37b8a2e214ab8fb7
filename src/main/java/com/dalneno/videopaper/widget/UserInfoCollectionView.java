package com.dalneno.videopaper.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.videopaper.R;

/**
 * The first-start card of the main screen that asks the user's gender, so the feeds can be
 * suited to it. It shows until a choice is made or skipped, once per install; afterwards it stays
 * hidden. The load listener is told when the card is done (at once when it does not show).
 */
public class UserInfoCollectionView extends LinearLayout {

    private static final String PREFS = "user_info_collection";
    private static final String KEY_DONE = "collected";
    private static final String KEY_GENDER = "gender";

    private ActionCallback onLoadListener;

    public UserInfoCollectionView(Context context) {
        this(context, null);
    }

    public UserInfoCollectionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        TextView title = new TextView(context);
        title.setText(R.string.user_info_collection_title);
        addView(title);
        LinearLayout choices = new LinearLayout(context);
        choices.setOrientation(HORIZONTAL);
        choices.addView(choiceButton(context, R.string.user_info_collection_male, "male"));
        choices.addView(choiceButton(context, R.string.user_info_collection_female, "female"));
        choices.addView(choiceButton(context, R.string.user_info_collection_skip, ""));
        addView(choices);
        setVisibility(isCollected(context) ? GONE : VISIBLE);
    }

    private Button choiceButton(Context context, int text, final String gender) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(gender);
            }
        });
        return button;
    }

    public static boolean isCollected(Context context) {
        return prefs(context).getBoolean(KEY_DONE, false);
    }

    /**
     * The gender chosen, "" when skipped or not asked yet.
     */
    public static String getGender(Context context) {
        return prefs(context).getString(KEY_GENDER, "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void finish(String gender) {
        prefs(getContext()).edit().putBoolean(KEY_DONE, true).putString(KEY_GENDER, gender).apply();
        setVisibility(GONE);
        if (onLoadListener != null) {
            onLoadListener.invoke();
        }
    }

    /**
     * When the card is not showing, the listener is called right after this returns.
     */
    public void setOnLoadListener(final ActionCallback listener) {
        this.onLoadListener = listener;
        if (getVisibility() != VISIBLE && listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.invoke();
                }
            });
        }
    }
}
