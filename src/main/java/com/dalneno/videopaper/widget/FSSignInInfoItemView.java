/*
 * One day cell in a sign-in detail list. The constructor inflates the cell layout and binds its
 * views through ButterKnife, after which setMode switches icons, backgrounds, visibility and the
 * label between four modes: default, extra reward, completed and patch.
 */
package com.dalneno.videopaper.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.videopaper.R;

/**
 * 签到明细单个条目
 */
public class FSSignInInfoItemView extends FrameLayout {
    public static final int MODE_DEFAULT = 1;
    public static final int MODE_EXTRA_REWARD = 2;
    public static final int MODE_COMPLETED = 3;
    public static final int MODE_PATCH = 4;

    @Bind(R.id.layout_extra_reward_tip)
    View layoutExtraRewardTip;
    @Bind(R.id.tv_extra_reward_tip)
    TextView extraRewardTipView;
    @Bind(R.id.day_icon_bg)
    ImageView dayIconBg;
    @Bind(R.id.iv_day_icon)
    ImageView dayIcon;
    @Bind(R.id.iv_play_icon)
    View playIcon;
    @Bind(R.id.day_text_bg)
    View dayTextBg;
    @Bind(R.id.tv_day_text)
    TextView dayTextView;

    /**
     * Field initializers run after the FrameLayout constructor returns, so getResources() is
     * usable here. The array is loaded once per cell and indexed by day in MODE_DEFAULT.
     */
    private final String[] dayTexts = getResources().getStringArray(R.array.sign_info_day_text_default);

    private int mode = MODE_DEFAULT;

    public FSSignInInfoItemView(@NonNull Context context) {
        this(context, null);
    }

    public FSSignInInfoItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_fs_sign_in_item, this);
        // Fills the @Bind fields through the generated binder. It must come after inflate, because
        // the ids are looked up among the inflated children.
        ButterKnife.bind(this, this);
    }

    public int getMode() {
        return mode;
    }

    /**
     * mode is stored even when it matches no case, and the views then stay as they were. day is
     * used only in MODE_DEFAULT, as an index into dayTexts, so it must be from 0 to the array
     * length minus one; for example, setMode(MODE_DEFAULT, 2, 0) shows dayTexts[2]. rewardCoin is
     * used only in MODE_EXTRA_REWARD, where it is formatted into the tip text.
     */
    public void setMode(int mode, int day, int rewardCoin) {
        this.mode = mode;
        switch (mode) {
            case MODE_DEFAULT:
                // INVISIBLE rather than GONE, so the tip keeps its layout space while hidden.
                layoutExtraRewardTip.setVisibility(INVISIBLE);
                dayIconBg.setImageResource(R.drawable.sign_in_item_default_bg);
                dayIcon.setImageResource(R.drawable.card_icon_sign_in_unfinished);
                playIcon.setVisibility(GONE);
                dayTextBg.setVisibility(GONE);
                dayTextView.setText(dayTexts[day]);
                break;
            case MODE_EXTRA_REWARD:
                layoutExtraRewardTip.setVisibility(VISIBLE);
                extraRewardTipView.setText(String.format(getResources().getString(R.string.sign_info_extra_coin), rewardCoin));
                dayIconBg.setImageResource(R.drawable.sign_in_item_completed_bg);
                dayIcon.setImageResource(R.drawable.card_icon_sign_in_finished);
                // Only the extra-reward mode shows the play icon.
                playIcon.setVisibility(VISIBLE);
                dayTextBg.setVisibility(GONE);
                dayTextView.setText(getResources().getString(R.string.fs_sign_info_extra_reward_tip));
                break;
            case MODE_COMPLETED:
                layoutExtraRewardTip.setVisibility(INVISIBLE);
                dayIconBg.setImageResource(R.drawable.sign_in_item_completed_bg);
                dayIcon.setImageResource(R.drawable.card_icon_sign_in_finished);
                playIcon.setVisibility(GONE);
                dayTextBg.setVisibility(GONE);
                dayTextView.setText(getResources().getString(R.string.sign_info_status_completed));
                break;
            case MODE_PATCH:
                layoutExtraRewardTip.setVisibility(INVISIBLE);
                dayIconBg.setImageResource(R.drawable.sign_in_item_default_bg);
                dayIcon.setImageResource(R.drawable.card_icon_sign_in_patch);
                playIcon.setVisibility(GONE);
                // Only the patch mode shows the text background.
                dayTextBg.setVisibility(VISIBLE);
                dayTextView.setText(getResources().getString(R.string.fs_sign_info_status_patch));
                break;
        }
    }
}
