/*
 * Shows one effect with its title, a looping preview video, tips text, an adjustment panel, and a
 * button that both enables or disables the effect and shows download progress. The EffectInfo
 * comes from the "extra_data" argument or, when only "extra_effect_id" is given, arrives later
 * through setEffectInfo after the presenter loads it. A button tap may go through an unlock
 * dialog, then toggleEffect decides the path. Without a login it starts login; if the effect is
 * already set it calls applyRecentPaper; otherwise it applies local resources, loads a local file
 * or downloads through the presenter. The public download callbacks drive the button during a
 * load. A PaperSession and PropertyAdapter pair, built once in initPaperHelper, keep the panel and
 * the effect's stored config in step.
 */
package com.dalneno.videopaper.fragment;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellano.account.login.LoginManager;
import com.dalneno.adsdk.dialog.CoinLackDialog;
import com.dalneno.adsdk.dialog.UnlockDiyDialog;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.CvAnalysis;
import com.dalneno.corelib.video.AutosizeTexture;
import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.foregroundpaper.ForegroundPaperFacade;
import com.dalneno.foregroundpaper.PaperCallback;
import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;
import com.dalneno.foregroundpaper.mainbundle.views.adjustpannel.PropertyAdjustPannel;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.diymake.view.ProgressView;
import com.dalneno.videopaper.activity.effects.EffectInfo;
import com.dalneno.videopaper.activity.effects.EffectListDatabase;
import com.dalneno.videopaper.activity.vip.VipChargeActivity;
import com.dalneno.videopaper.activity.vip.VipInfo;
import com.dalneno.videopaper.base.AppPreferences;

import nordaria.bus.RxBus;
import nordaria.callback.ResultCallback;
import nordaria.common.ToastUtil;
import nordaria.subscriber.LoadError;
import nordaria.event.EventBus;
import nordaria.log.ErrorLogger;
import nordaria.preset.PaperSession;
import nordaria.paperconfig.PropertyAdapter;
import nordaria.paperconfig.PaperConfigModels;
import nordaria.presenter3.EffectDetailsPresenter;
import nordaria.session.LoginHelper;
import nordaria.subscription.Subscription;
import nordaria.unlock.UnlockDialogs;
import nordaria.common.ToastUtil2;

import java.io.File;

import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;

public class EffectDetailsFragment extends video.plugin.felink.com.lib_core_extend.mvp.BaseFragment
        implements PropertyAdapter.ChangeListener, PropertyAdapter.StopListener, PaperSession.ConfigListener {

    private TextView titleView;
    /**
     * Doubles as the enable/disable toggle and the download progress bar; updateProgress sets its
     * state and label.
     */
    private ProgressView enableButton;
    private TextView tipsView;
    private AutosizeTexture mediaPreview;
    private ImageView backButton;
    private PropertyAdjustPannel adjustPannel;
    private View adjustPannelMask;

    /**
     * Key this fragment registers with the shared VideoPlayerManager in bindEffect; onStart,
     * onStop and onDestroy act on the player only while its current tag equals this one, so
     * playback owned by another screen is left alone.
     */
    private String effectTag = "";
    private EffectInfo effectInfo;
    /**
     * Subscription to VipInfo bus events made in initViews; onDestroy unsubscribes it.
     */
    private Subscription vipSubscription;

    /**
     * Kept so the VIP event handler and onDestroy can dismiss the unlock dialog if it is still
     * showing.
     */
    private UnlockDiyDialog payDialog;
    /**
     * Coin-shortage dialog built in onDiyResult, kept so onDestroy can dismiss it.
     */
    private CoinLackDialog progressDialog;

    /**
     * Created together with paperController in initPaperHelper; both stay null until an EffectInfo
     * is known, which is why their uses are null-checked.
     */
    private PaperSession paperHelper;
    private PropertyAdapter paperController;

    /**
     * Counts download progress callbacks so only every 30th one redraws the button;
     * onDownloadStart resets it.
     */
    private int progressCalls;
    /**
     * Passed to the presenter's openEffect.
     */
    private Handler handler = new Handler();
    /**
     * Set when an apply finishes, so the first panel change after it logs exactly one swipe
     * analytics event.
     */
    private boolean swipePending;
    /**
     * True once initPaperHelper has run, which stops setEffectInfo from rebuilding the session and
     * controller pair.
     */
    private boolean configured = false;

    @Override
    protected BasePresenter createPresenter() {
        return createEffectPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null when the screen was opened with only an effect id; the session setup is then
        // deferred to setEffectInfo.
        effectInfo = getArguments().getParcelable("extra_data");
        if (effectInfo != null) {
            // Built here so that bindAdjustController, called from initViews, already has a
            // controller to attach to the panel.
            initPaperHelper();
        }
    }

    protected EffectDetailsPresenter createEffectPresenter() {
        return new EffectDetailsPresenter();
    }

    @Override
    protected View createView() {
        // Inflated with the application context and no parent view.
        return View.inflate(getActivity().getApplicationContext(), R.layout.diy_effect_details_fragment, null);
    }

    @Override
    protected void initViews(ViewGroup root) {
        backButton = (ImageView) root.findViewById(R.id.back_btn);
        titleView = (TextView) root.findViewById(R.id.title_view);
        enableButton = (ProgressView) root.findViewById(R.id.effect_enable_btn);
        tipsView = (TextView) root.findViewById(R.id.tips_view);
        mediaPreview = (AutosizeTexture) root.findViewById(R.id.media_preview);
        mediaPreview.setResizeMode(5);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // While the effect is not set, this mask covers the panel (see updateAdjustPannel) and a
        // tap on it shows a tip instead of letting the panel be used.
        adjustPannelMask = root.findViewById(R.id.adjust_pannel_mask);
        adjustPannelMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil2.show(R.string.fp_adjust_pannel_unusable_tips);
            }
        });

        adjustPannel = (PropertyAdjustPannel) root.findViewById(R.id.adjust_pannel);
        // Does nothing when the effect is not known yet; setEffectInfo calls it again once it is.
        bindAdjustController();

        // When a VipInfo event arrives and the user now has VIP access, the pending unlock dialog
        // is closed; isAdded keeps late events from touching a detached fragment.
        vipSubscription = RxBus.getInstance().toObservable(VipInfo.class).subscribe(new ResultCallback<VipInfo>() {
            @Override
            public void onResult(VipInfo data) {
                if (isAdded() && effectInfo != null) {
                    if (AppPreferences.getInstance().hasVipAccess()) {
                        try {
                            if (payDialog != null && payDialog.isShowing()) {
                                payDialog.dismiss();
                            }
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // The id is read as a string and parsed to an int only on the branch that needs it.
        String effectId = getArguments().getString("extra_effect_id", "");
        if (effectInfo != null) {
            bindEffect();
        } else {
            // With only an id, the presenter is asked to load the effect; nothing is bound until
            // setEffectInfo supplies it.
            if (!TextUtils.isEmpty(effectId)) {
                ((EffectDetailsPresenter) presenter).loadModuleEffects(getActivity().getApplicationContext(), Integer.parseInt(effectId));
            }
        }
    }

    /**
     * Link span without underline that keeps the link color.
     */
    public static class PlainLinkSpan extends ClickableSpan {

        /**
         * Does nothing by default; the span built in showTips overrides it with the real action.
         */
        @Override
        public void onClick(View widget) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Keeps the paint's link color but drops the underline a ClickableSpan normally draws.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (effectTag.equals(VideoPlayerManager.getInstance().getCurrentTag())) {
            VideoPlayerManager.getInstance().resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (effectTag.equals(VideoPlayerManager.getInstance().getCurrentTag())) {
            VideoPlayerManager.getInstance().pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released only if this fragment still owns it; the dialogs below are
        // dismissed in try blocks so a failing dismiss is only logged.
        if (effectTag.equals(VideoPlayerManager.getInstance().getCurrentTag())) {
            VideoPlayerManager.getInstance().release();
        }

        if (vipSubscription != null && !vipSubscription.isUnsubscribed()) {
            vipSubscription.unsubscribe();
        }

        try {
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * On the first call after an id-only start, this builds the session pair, binds it to the
     * panel, reloads it and shows the tips, since onCreate and onResume skipped those while
     * effectInfo was null. Later calls only rebind the views, and keep the existing session even
     * if the new effect has another type.
     */
    public void setEffectInfo(EffectInfo effectInfo) {
        this.effectInfo = effectInfo;
        if (!configured && this.effectInfo != null) {
            initPaperHelper();
            bindAdjustController();
            if (paperHelper != null) {
                paperHelper.reload();
            }
            showTips();
        }
        bindEffect();
    }

    /**
     * Shows the load error as a toast and closes the screen.
     */
    public void handleError(LoadError error) {
        ToastUtil.showToast(getActivity(), error.message);
        getActivity().finish();
    }

    private void bindEffect() {
        getActivity().getApplicationContext();

        if (effectInfo != null) {
            titleView.setText(effectInfo.name);
            // A value of 100 does not mean a download here; it makes updateProgress show the
            // enable or disable label for the current state.
            updateProgress(100);

            updateAdjustPannel();

            // For an effectId of "12" the tag becomes "Effect12"; it is claimed before play so the
            // lifecycle checks see this fragment as the owner.
            effectTag = "Effect" + effectInfo.effectId;
            VideoPlayerManager.getInstance().setCurrentTag(effectTag);
            VideoPlayerManager.getInstance().play(effectInfo.videoPath, mediaPreview, true, true);

            // The click listener is attached only once an effect is bound, so taps before that do
            // nothing.
            enableButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEnableClicked();
                }
            });
        }
    }

    private void onEnableClicked() {
        if (effectInfo != null) {
            // An effect that is already set skips the unlock dialog and goes straight to
            // toggleEffect, which disables it.
            if (ForegroundPaperFacade.isPaperSet(effectInfo.effectId, effectInfo.type)) {
                toggleEffect();
            } else {
                payDialog = UnlockDialogs.showDiyUnlockDialog(getActivity(), "",
                        6, effectInfo.vip, effectInfo.effectId
                        , String.valueOf(80030), new UnlockDialogs.DiyUnlockListener() {
                            @Override
                            public void onDiyResult(int code, int coin) {
                                // Builds the coin-shortage dialog from the two values: with coin
                                // 50 and code 20 it shows 50 needed and 30 available.
                                progressDialog = new CoinLackDialog(getActivity());
                                progressDialog.setCoinNeed(coin);
                                progressDialog.setCoinAvailable(coin - code);
                                try {
                                    progressDialog.show();
                                } catch (Exception e) {
                                    ErrorLogger.log(e);
                                }
                            }

                            @Override
                            public void onDiyUnlock(String path, boolean ok) {
                                // A non-empty path replaces the effect's sourceUrl. The dialog is
                                // dismissed only when ok is true, but toggleEffect runs either
                                // way.
                                if (!TextUtils.isEmpty(path)) {
                                    effectInfo.sourceUrl = path;
                                }
                                if (ok)
                                    payDialog.dismiss();
                                toggleEffect();
                            }

                            @Override
                            public void onDiyClosed() {
                                // Closing the unlock dialog this way opens the VIP charge page.
                                VipChargeActivity.startVipCharge(getActivity());
                            }
                        });
            }
        }
    }

    private void toggleEffect() {
        try {
            // Wrapped so that a failure in the click report, including a non-numeric effectId, is
            // logged and the toggle still goes on.
            CvAnalysis.submitClickEvent(getActivity().getApplicationContext(), 98030238, 98030239, Integer.parseInt(effectInfo.effectId), 80030);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        // Without a logged-in user, only login is started. Nothing is toggled and the button is
        // not refreshed, so the user has to tap again afterwards.
        if (!LoginManager.getInstance().hasUserInfo()) {
            LoginHelper.loginWithListener(getActivity(), new LoginHelper.LoginListener(getActivity()));
        } else {
            if (!ForegroundPaperFacade.isPaperSet(effectInfo.effectId, effectInfo.type)) {
                Analytics.onEvent(getActivity().getApplicationContext(), 31000003, R.string.effect_details_enable);

                Cursor cursor = null;
                EffectListDatabase database = null;
                try {
                    database = EffectListDatabase.getInstance(getActivity().getApplicationContext());
                    // A row in effect_list marks the effect as fetched before; no row means it has
                    // to be downloaded.
                    cursor = database.query("SELECT * FROM effect_list where effect_id = ?", new String[]{effectInfo.effectId});
                    if (cursor.moveToFirst()) {
                        // Three fallbacks are tried in order: an existing resource dir is applied
                        // at once; else an existing effect dir is loaded locally by the presenter;
                        // else the stale row is removed and the effect is downloaded again.
                        File effectRes = new File(effectInfo.getResDir());
                        if (effectRes.exists()) {
                            applyDownloaded(effectInfo);
                        } else {
                            File effectFile = new File(effectInfo.getEffectDir() + "");
                            if (effectFile.exists()) {
                                ((EffectDetailsPresenter) presenter).loadLocalEffect(effectInfo);
                            } else {
                                // The row is deleted so a later check does not treat the effect as
                                // present while its files are gone.
                                database.delete("effect_list", "effect_id = ?", new String[]{effectInfo.effectId});
                                ((EffectDetailsPresenter) presenter).openEffect(getActivity(), handler, effectInfo);
                            }
                        }
                    } else {
                        // A different click event is reported on this branch, then the download
                        // starts.
                        try {
                            CvAnalysis.submitClickEvent(getActivity().getApplicationContext(),
                                    98030238, 98030240, Integer.parseInt(effectInfo.effectId), 80030);
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                        ((EffectDetailsPresenter) presenter).openEffect(getActivity(), handler, effectInfo);
                    }
                } catch (Exception e) {
                    // Any failure in the lookup or in starting the load is only logged; the
                    // finally block still closes the cursor and the database.
                    ErrorLogger.log(e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (database != null) {
                        database.close();
                    }
                }
            } else {
                try {
                    CvAnalysis.submitClickEvent(getActivity().getApplicationContext(), 98030238, 98030241, Integer.parseInt(effectInfo.effectId), 80030);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }

                Analytics.onEvent(getActivity().getApplicationContext(), 31000003, R.string.effect_details_disable);

                // Disabling calls applyRecentPaper for this effect and then broadcasts
                // event_effect_changed.
                ForegroundPaperFacade.applyRecentPaper(effectInfo.effectId, effectInfo.type);
                EventBus.getInstance().post("event_effect_changed", null);
            }

            // Redraws the button label and panel mask from the current set state; after an
            // asynchronous apply, applyEffect's onDone redraws them again.
            updateProgress(100);
            updateAdjustPannel();
        }
    }

    private int calcPercent(long count, long max) {
        // Float math avoids integer division: count 512 of max 2048 gives 0.25 * 100 = 25.
        return (int) (count * 1.0F / max * 100);
    }

    public void onDownloadStart(String savePath) {
        // The counter is reset so the first progress callback of this download redraws the button.
        progressCalls = 0;
        updateProgress(0);
    }

    public void onDownloadProgress(long count, long max, String savePath) {
        // Redraws on calls 0, 30, 60 and so on, plus the call where count equals max. That last
        // redraw reaches 100, which re-enables the button with its label.
        if ((progressCalls++) % 30 == 0 || count == max) {
            updateProgress(calcPercent(count, max));
        }
    }

    public void onDownloadFailed(EffectInfo info, Exception e) {
        ToastUtil.showToast(getActivity(), getString(R.string.diy_effect_download_failed));
    }

    public void applyDownloaded(EffectInfo effectInfo) {
        applyEffect(effectInfo);
    }

    private void applyEffect(EffectInfo effectInfo) {
        // The session is handed to the facade with the resource dir. On completion, onDone
        // broadcasts the change, redraws the button and mask, and arms swipePending.
        ForegroundPaperFacade.applyPaperWithCallback(getActivity(), effectInfo.effectId, effectInfo.getResDir(), effectInfo.type, paperHelper, new PaperCallback() {
            @Override
            public void onDone() {
                EventBus.getInstance().post("event_effect_changed", null);
                updateProgress(100);
                updateAdjustPannel();

                swipePending = true;
            }
        });
    }

    /**
     * There are three states: 100 or more enables the button with a disable or enable label,
     * depending on whether the effect is set; 1 to 99 disables it and shows that progress, so 45
     * shows 45 with the downloading label; 0 or less disables it at 0 with the begin-download
     * label.
     */
    private void updateProgress(int value) {
        if (value >= 100) {
            if (ForegroundPaperFacade.isPaperSet(effectInfo.effectId, effectInfo.type)) {
                enableButton.setEnabled(true);
                enableButton.setProgress(100, getString(R.string.diy_effect_disable));
            } else {
                enableButton.setEnabled(true);
                enableButton.setProgress(100, getString(R.string.diy_effect_enable));

            }
        } else {
            enableButton.setEnabled(false);
            if (value <= 0) {
                enableButton.setProgress(0, getString(R.string.diy_make_begin_download));
            } else {
                enableButton.setProgress(value, getString(R.string.save_downloading));
            }
        }
    }

    private void updateAdjustPannel() {
        // The mask is hidden only while this effect is set, so the panel can only be used on an
        // active effect.
        if (ForegroundPaperFacade.isPaperSet(effectInfo.effectId, effectInfo.type)) {
            adjustPannelMask.setVisibility(View.GONE);
        } else {
            adjustPannelMask.setVisibility(View.VISIBLE);
        }
    }

    private void showTips() {
        if (effectInfo != null) {
            // Runs 300 ms later on the tips view's queue. A non-VIP effect shows tips4; a VIP
            // effect shows tips3 to a logged-in VIP or super-VIP user, and a clickable tips1
            // followed by tips2 to anyone else.
            tipsView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The user may have left within the delay: a detached fragment has no resources.
                    if (!isAdded()) {
                        return;
                    }
                    if (!effectInfo.vip) {
                        tipsView.setText(R.string.diy_effect_details_tips4);
                    } else {
                        if (!LoginManager.getInstance().hasUserInfo() ||
                                !(AppPreferences.getInstance().isVip() ||
                                        AppPreferences.getInstance().isSuperVip())) {
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.diy_make_btn_bg));
                            SpannableStringBuilder builder = new SpannableStringBuilder();
                            builder.append(getString(R.string.diy_effect_details_tips1));
                            // Both spans cover only tips1, because they are set before tips2 is
                            // appended.
                            builder.setSpan(new PlainLinkSpan() {
                                @Override
                                public void onClick(@NonNull View widget) {
                                    Analytics.onEvent(getActivity().getApplicationContext(), 31000003, R.string.effect_details_open_vip);
                                    // The link leads to login when no user is logged in, otherwise
                                    // to the VIP charge page.
                                    if (!LoginManager.getInstance().hasUserInfo()) {
                                        LoginHelper.loginWithListener(getActivity(), new LoginHelper.LoginListener(getActivity()));
                                    } else {
                                        VipChargeActivity.startVipCharge(getActivity().getApplicationContext());
                                    }
                                }
                            }, 0, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            builder.setSpan(colorSpan, 0, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            builder.append(getString(R.string.diy_effect_details_tips2));
                            // A LinkMovementMethod is needed for the ClickableSpan to get taps;
                            // the transparent highlight hides the pressed background.
                            tipsView.setMovementMethod(LinkMovementMethod.getInstance());
                            tipsView.setHighlightColor(Color.TRANSPARENT);
                            tipsView.setText(builder);

                        } else {
                            tipsView.setText(R.string.diy_effect_details_tips3);
                        }
                    }
                }
            }, 300);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading and re-showing the tips on each resume picks up config, login or VIP changes
        // made on other screens.
        if (paperHelper != null) {
            paperHelper.reload();
        }
        showTips();
    }

    private void initPaperHelper() {
        // The effect id must be numeric. Each of the three handled types pairs a PaperSession
        // constructor value with its own panel model list.
        int paperId = Integer.parseInt(effectInfo.effectId);

        switch (effectInfo.type) {
            case 401:
                paperHelper = new PaperSession(131074, paperId);
                paperController = new PropertyAdapter(PaperConfigModels.getBasicModels());
                break;
            case 402:
                paperHelper = new PaperSession(131088, paperId);
                paperController = new PropertyAdapter(PaperConfigModels.getEmitModels());
                break;
            case 403:
                paperHelper = new PaperSession(131080, paperId);
                paperController = new PropertyAdapter(PaperConfigModels.getLeftTopModels());
                break;
        }

        // The fragment listens to both sides: session config changes, and the panel's change and
        // stop events.
        paperHelper.setListener(this);
        paperController.setChangeListener(this);
        paperController.setStopListener(this);

        configured = true;
    }

    private void bindAdjustController() {
        if (paperController != null) {
            // Attaches the panel and seeds it with the config the session currently holds.
            paperController.attachPannel(adjustPannel);
            paperController.setConfig(paperHelper.getConfig());
        }
    }

    @Override
    public void onChanged(PaperConfig config) {
        // Logs the swipe event only for the first change after an apply.
        if (swipePending) {
            Analytics.onEvent(getActivity().getApplicationContext(), 31000003, R.string.effect_details_swipe_pannel);
            swipePending = false;
        }
        if (paperHelper != null) {
            // Each panel change is previewed at once through the session.
            paperHelper.showAt(getActivity(), config);
        }
    }

    @Override
    public void onStopped(PaperConfig config) {
        if (paperHelper != null) {
            // The config is saved only when the adjustment stops, not on every intermediate
            // change.
            paperHelper.saveConfig(config);
        }
    }

    @Override
    public void onConfigChanged(PaperConfig config) {
        if (paperController != null) {
            // Changes reported by the session are pushed back into the panel so it shows them.
            paperController.setConfig(config);
        }
    }
}
