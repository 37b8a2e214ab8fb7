/*
 * Builds the general VIP purchase screen from the shared layout and drives
 * GeneralVipChargePresenter. createView finds the views and wires clicks, and initViews makes the
 * agreement text link to a web page. loadData starts two requests: the first answers in
 * onChargeSetsLoaded or onLoadFailed, the second in onVipInfoLoaded. onClick switches between the
 * two payment methods. startCharge checks the selected set and the login before launching payment
 * with the chosen method. Recommendation cards built in onVipInfoLoaded jump to a main-screen tab
 * through callbacks made by group().
 */
package com.dalneno.videopaper.fragment;

import nordaria.account.AccountUrls;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.CommonWebViewActivity;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.activity.vip.ChargeSet;
import com.dalneno.videopaper.activity.vip.view.VipChargeSetView;
import com.dalneno.videopaper.util.ItemList;
import com.dalneno.videopaper.vip.view.VipChargeRecommendResCardView;
import com.vellano.account.login.LoginManager;
import com.vellano.account.pay.PaymentLauncher;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import nordaria.app.AppGlobals;
import nordaria.common.ActivityLauncher;
import nordaria.common.ToastUtil2;
import nordaria.constants.ResourceTypes;
import nordaria.core2.ListResult;
import nordaria.model4.ItemGroup;
import nordaria.model4.ItemInfo;
import nordaria.payment.PaymentCore.PaymentCallback;
import nordaria.presenter3.GeneralVipChargePresenter;
import nordaria.session.LoginHelper;
import nordaria.subscriber.LoadError;

import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;

/**
 * 普通会员充值页面: 充值套餐(GeneralVipChargePresenter.loadVipProducts)、支付方式、充值协议, 以及会员可用的
 * 推荐资源卡片(loadVipInfo, 每类至少三个资源才显示). 与超级会员页共用布局general_vip_charge_fragment.
 */
public class GeneralVipChargeFragment extends video.plugin.felink.com.lib_core_extend.mvp.BaseFragment {

    /** 普通会员 */
    static final int VIP_TYPE_GENERAL = 0;

    /**
     * View references filled in createView and read by the other methods.
     */
    TextView tvTitle;
    TextView chargeNowView;
    RadioButton wechatPay;
    RadioButton alipay;
    VipChargeSetView chargeSetView;
    TextView protocolView;
    LinearLayout layoutRecommendResource;

    @Override
    protected BasePresenter createPresenter() {
        return new GeneralVipChargePresenter();
    }

    @Override
    protected View createView() {
        View rootView = View.inflate(getActivity(), R.layout.general_vip_charge_fragment, null);
        tvTitle = (TextView) rootView.findViewById(R.id.vip_title);
        chargeNowView = (TextView) rootView.findViewById(R.id.btn_charge_now);
        wechatPay = (RadioButton) rootView.findViewById(R.id.rb_webchat_pay);
        alipay = (RadioButton) rootView.findViewById(R.id.rb_alipay);
        chargeSetView = (VipChargeSetView) rootView.findViewById(R.id.vcsv_chargeset_view);
        protocolView = (TextView) rootView.findViewById(R.id.tv_charge_protocol_view);
        layoutRecommendResource = (LinearLayout) rootView.findViewById(R.id.layout_recommend_resource);
        // The set view is told to show general VIP sets.
        chargeSetView.setVipType(VIP_TYPE_GENERAL);
        // The rights list belongs to the super VIP tab.
        rootView.findViewById(R.id.vip_rights_title).setVisibility(View.GONE);
        rootView.findViewById(R.id.vip_rights_recycler_view).setVisibility(View.GONE);
        View.OnClickListener clicks = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GeneralVipChargeFragment.this.onClick(view);
            }
        };
        // Both the radio buttons and their text labels are wired, so tapping a label selects its
        // method; ids missing from the layout are skipped.
        int[] clickable = {R.id.btn_charge_now, R.id.rb_webchat_pay, R.id.tv_webchat_pay, R.id.rb_alipay, R.id.tv_alipay};
        for (int id : clickable) {
            View v = rootView.findViewById(id);
            if (v != null) {
                v.setOnClickListener(clicks);
            }
        }
        return rootView;
    }

    @Override
    protected void initViews(ViewGroup parent) {
        tvTitle.setText(R.string.vip_charge_title);
        String protocol = getString(R.string.vip_charge_protocol);
        // Everything from the first 《 to the end of the text is coloured and made tappable;
        // without a 《 the text is shown plain.
        int start = protocol.indexOf("《");
        SpannableString spannableString = new SpannableString(protocol);
        if (start >= 0) {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#c9a567")), start, protocol.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
                    intent.putExtra("common_title", getString(R.string.vip_charge_protocol_mini));
                    // AccountUrls.page builds the page address from the URL string resource.
                    intent.putExtra("webviewstrkey", AccountUrls.page(getResources().getString(R.string.vip_charge_protocol_url)));
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Drops the default underline from the link.
                    ds.setUnderlineText(false);
                }
            }, start, protocol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        protocolView.setText(spannableString);
        // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the link text
        // does not respond.
        protocolView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void loadData() {
        ((GeneralVipChargePresenter) presenter).loadVipProducts(getActivity());
        ((GeneralVipChargePresenter) presenter).loadVipInfo(VIP_TYPE_GENERAL);
    }

    /** 套餐取回后显示, 默认选中第一个 */
    public void onChargeSetsLoaded(ItemList<ChargeSet> chargeSets) {
        chargeSetView.setChargeSet(chargeSets, 0);
    }

    /** 套餐取不到时提示并关闭页面 */
    public void onLoadFailed(LoadError error) {
        // A failed set load closes the screen, since nothing can be bought without sets.
        ToastUtil2.show(getActivity(), R.string.vip_charge_load_super_vip_set_error);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /** 会员可用的推荐资源, 按类型分组, 每组至少三个资源才加一张卡片 */
    public void onVipInfoLoaded(ListResult<ItemInfo> result) {
        // Any failed or empty answer leaves the recommendation area empty.
        if (result == null || result.getPageInfo() == null || !result.getPageInfo().isSuccess()
                || result.items == null || result.items.isEmpty()) {
            return;
        }
        // The template card opens tab 2 with no sub-tab; the other three open tab 1 at sub-tabs 0,
        // 2 and 3.
        ItemGroup template = group(R.string.vip_recommend_card_template, 2, -1);
        ItemGroup qqWechat = group(R.string.vip_super_recommend_card_qqwechat, 1, 0);
        ItemGroup staticPaper = group(R.string.vip_super_recommend_card_static, 1, 2);
        ItemGroup dynamic = group(R.string.vip_super_recommend_card_dynamic, 1, 3);
        for (ItemInfo item : result.items) {
            // Items are sorted by their count field. The first group is matched by a literal
            // value, the rest by ResourceTypes constants, and items matching none are dropped.
            if (item.count == 80029) {
                template.items.add(item);
            } else if (item.count == ResourceTypes.QQ_WECHAT_WALLPAPER) {
                qqWechat.items.add(item);
            } else if (item.count == ResourceTypes.STATIC_WALLPAPER) {
                staticPaper.items.add(item);
            } else if (item.count == ResourceTypes.DYNAMIC_WALLPAPER) {
                dynamic.items.add(item);
            }
        }
        // This list fixes the card order: template, QQ/WeChat, static, dynamic.
        List<ItemGroup> groups = new ArrayList<>();
        groups.add(template);
        groups.add(qqWechat);
        groups.add(staticPaper);
        groups.add(dynamic);
        for (ItemGroup group : groups) {
            // Example: 5 template items and 2 dynamic ones add only the template card. Cards are
            // appended to the container, which is not cleared first.
            if (group.items.size() >= 3) {
                VipChargeRecommendResCardView card = new VipChargeRecommendResCardView(AppGlobals.getContext(), VIP_TYPE_GENERAL);
                card.setData(group);
                layoutRecommendResource.addView(card, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /** A card group whose "more" opens the main screen at tab index (and sub-tab subIndex, if >= 0). */
    private ItemGroup group(int titleRes, final int index, final int subIndex) {
        ItemGroup group = new ItemGroup();
        group.title = AppGlobals.getContext().getResources().getString(titleRes);
        group.callback = new ItemGroup.Callback2() {
            @Override
            public void onDone() {
                // MainActivity reads this bundle from extra_action_event; sub-index is put only
                // when subIndex >= 0.
                Bundle b = new Bundle();
                b.putString("action", "intent.jump.to.tab");
                b.putInt("index", index);
                if (subIndex >= 0) {
                    b.putInt("sub-index", subIndex);
                }
                b.putString("data", new JSONObject().toString());
                Intent subIntent = new Intent(getActivity(), MainActivity.class);
                subIntent.putExtra("extra_action_event", b);
                ActivityLauncher.start(getActivity(), subIntent);
                // This screen closes after the main screen is opened.
                getActivity().finish();
            }
        };
        return group;
    }

    void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_charge_now) {
            startCharge();
        } else if (id == R.id.rb_webchat_pay || id == R.id.tv_webchat_pay) {
            // The two methods are kept exclusive here by hand, for both button and label taps.
            wechatPay.setChecked(true);
            alipay.setChecked(false);
        } else if (id == R.id.rb_alipay || id == R.id.tv_alipay) {
            alipay.setChecked(true);
            wechatPay.setChecked(false);
        }
    }

    /** 需登录; 选中的套餐title为月数 */
    public void startCharge() {
        final ChargeSet chargeSetSelected = chargeSetView.getChargeSetSelected();
        if (chargeSetSelected == null) {
            ToastUtil2.show(getActivity(), R.string.vip_charge_pick_set);
            return;
        }
        // Without a login the user is asked to sign in, and no payment starts on this tap.
        if (!LoginManager.getInstance().isLoggedIn()) {
            ToastUtil2.show(getActivity(), R.string.vip_charge_login_first);
            LoginHelper.loginWithListener(getActivity(), new LoginHelper.LoginListener(getActivity()));
        } else {
            // The pay method is 1 when Alipay is checked and 2 otherwise, including when neither
            // button is checked. The set's title is parsed as a long, and its discount price is
            // passed as a float.
            PaymentLauncher.getInstance()
                    .startDirectPayment(getActivity(), 2, Long.parseLong(chargeSetSelected.title), 100, 0, chargeSetSelected.desc, false, 0,
                            (float) chargeSetSelected.discountPrice, alipay.isChecked() ? 1 : 2, new PaymentCallback() {
                                @Override
                                public void onPaymentResult(int result, String msg) {
                                    // Only result 0 shows a message; other results are silent
                                    // here.
                                    if (result == 0) {
                                        ToastUtil2.show(getActivity(), R.string.vip_charge_success);
                                    }
                                }
                            });
        }
    }
}
