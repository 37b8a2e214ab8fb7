/*
 * Super VIP purchase screen. A SuperVipPresenter created for this fragment loads the charge plans
 * and user info. The fragment itself fills in the rights list, the highlighted title, the
 * agreement link, and recommended-resource cards that jump to main app tabs. The user picks a plan
 * in the charge-set view and a payment method with two radio buttons, and the charge button checks
 * the plan and login state before handing the plan to the payment launcher. The public show
 * methods are entry points that are not called from this class itself.
 */
package com.dalneno.videopaper.fragment;

import nordaria.account.AccountUrls;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.CommonWebViewActivity;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.activity.vip.ChargeSet;
import com.dalneno.videopaper.activity.vip.view.VipChargeSetView;
import com.dalneno.videopaper.adapter.VipRightsAdapter;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.diy.tile.view.HorizontalGridItemDecoration;
import com.dalneno.videopaper.util.ItemList;
import com.dalneno.videopaper.vip.view.VipChargeRecommendResCardView;

import com.dalneno.corelib.analytics.Analytics;
import com.vellano.account.login.LoginManager;
import com.vellano.account.pay.PaymentLauncher;

import nordaria.app.AppGlobals;
import nordaria.common.ActivityLauncher;
import nordaria.common.ToastUtil2;
import nordaria.core2.ListResult;
import nordaria.subscriber.LoadError;
import nordaria.session.LoginHelper;
import nordaria.model4.ItemGroup;
import nordaria.model4.ItemInfo;
import nordaria.model4.TagInfo;
import nordaria.payment.PaymentCore.PaymentCallback;
import nordaria.constants.ResourceTypes;
import nordaria.presenter3.SuperVipPresenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;

/**
 * 超级会员充值页面
 */
public class SuperVipChargeFragment extends video.plugin.felink.com.lib_core_extend.mvp.BaseFragment {

    @Bind(R.id.vip_title)
    TextView tvTitle;
    @Bind(R.id.btn_charge_now)
    TextView chargeNowView;
    @Bind(R.id.rb_webchat_pay)
    RadioButton wechatPay;
    @Bind(R.id.rb_alipay)
    RadioButton alipay;
    @Bind(R.id.vcsv_chargeset_view)
    VipChargeSetView chargeSetView;
    @Bind(R.id.tv_charge_protocol_view)
    TextView protocolView;
    @Bind(R.id.vip_rights_title)
    TextView tvRightsTitle;
    @Bind(R.id.layout_recommend_resource)
    LinearLayout layoutRecommendResource;
    @Bind(R.id.vip_rights_recycler_view)
    RecyclerView vipRightsRecyclerView;

    /**
     * Adapter for the horizontal rights list; it is created and filled once, in initViews.
     */
    VipRightsAdapter vipRightsAdapter;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter so a subclass can supply another SuperVipPresenter while the
        // casts in loadData still hold.
        return newPresenter();
    }

    protected SuperVipPresenter newPresenter() {
        return new SuperVipPresenter();
    }

    @Override
    protected View createView() {
        // ButterKnife.bind must run on the inflated root before any bound field, such as
        // chargeSetView just below, is touched; until then those fields are null.
        View rootView = View.inflate(getActivity(), R.layout.general_vip_charge_fragment, null);
        ButterKnife.bind(this, rootView);
        chargeSetView.setVipType(1);
        return rootView;
    }

    @Override
    protected void initViews(ViewGroup parent) {
        // A one-row horizontal grid, so the rights scroll sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL,
                false);
        HorizontalGridItemDecoration itemDecoration = new HorizontalGridItemDecoration();
        itemDecoration.setSpacing(16, 5, 16, 5);
        vipRightsRecyclerView.setLayoutManager(layoutManager);
        vipRightsRecyclerView.addItemDecoration(itemDecoration);
        vipRightsAdapter = new VipRightsAdapter(getActivity());
        // Builds one TagInfo per right from three parallel resource arrays: the title becomes key,
        // the summary becomes value and the icon resource id becomes id.
        List<TagInfo> vipRightsInfoList = new ArrayList<>();
        String[] titles = getResources().getStringArray(R.array.vip_super_membership_rights_title_array);
        String[] summaries = getResources().getStringArray(R.array.vip_super_membership_rights_summary_array);
        // Icon ids are copied into a plain int array first, because the TypedArray is recycled
        // right after and must not be read again.
        final TypedArray iconCollection = getResources().obtainTypedArray(R.array.vip_super_membership_rights_icon_array);
        final int len = iconCollection.length();
        final int[] icons = new int[len];
        for (int i = 0; i < len; i++) {
            icons[i] = iconCollection.getResourceId(i, 0);
        }
        iconCollection.recycle();
        // Only the length of the shortest array is used, so extra entries are dropped; for example
        // 6 titles, 6 summaries and 5 icons give 5 rights.
        int min = Math.min(titles.length, summaries.length);
        min = Math.min(min, icons.length);
        for (int i = 0; i < min; i++) {
            try {
                TagInfo vipRightsInfo = new TagInfo();
                vipRightsInfo.key = titles[i];
                vipRightsInfo.value = summaries[i];
                vipRightsInfo.id = icons[i];
                vipRightsInfoList.add(vipRightsInfo);
            } catch (Exception ignore) {
            }
        }
        vipRightsAdapter.setItems(vipRightsInfoList);
        vipRightsRecyclerView.setAdapter(vipRightsAdapter);

        // Colors the characters at indices 4 through 7 of the title (end index 8 is exclusive), so
        // the string resource must be at least 8 characters long or setSpan throws.
        SpannableString ss = new SpannableString(AppGlobals.getContext().getResources().getString(R.string.vip_super_title));
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#fc3a5f")), 4, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTitle.setText(ss);
        tvRightsTitle.setText(R.string.vip_super_membership_rights_label);
        tvRightsTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vip_super_icon_small, 0, 0, 0);
        String charge_protocol = getString(R.string.vip_charge_protocol);
        SpannableString spannableString = new SpannableString(charge_protocol);
        // The color span and the click span both run from the first 《 to the end of the agreement
        // text, so only the bracketed title part looks and acts like a link.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#c9a567")), charge_protocol.indexOf("《"), charge_protocol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // Opens the agreement in the in-app web view, passing its title and the URL that
                // AccountUrls.page builds from the resource URL.
                Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
                intent.putExtra("common_title", getString(R.string.vip_charge_protocol_mini));
                intent.putExtra("webviewstrkey", AccountUrls.page(getResources().getString(R.string.vip_charge_protocol_url)));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false); //去掉下划线
            }
        }, charge_protocol.indexOf("《"), charge_protocol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolView.setText(spannableString);
        // LinkMovementMethod routes taps on the TextView to the ClickableSpan; without it the link
        // text would not respond.
        protocolView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The casts are valid because createPresenter returns the SuperVipPresenter from newPresenter.
     * The user-info request passes 1, the same value given to setVipType in createView.
     */
    @Override
    protected void loadData() {
        ((SuperVipPresenter) presenter).loadVipItems(getActivity());
        ((SuperVipPresenter) presenter).loadVipUserInfo(1);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Gives the plans to the charge-set view, with 0 as the second argument; startCharge later
     * reads the user's pick back through getChargeSetSelected.
     */
    public void showChargeSets(ItemList<ChargeSet> chargeSets) {
        chargeSetView.setChargeSet(chargeSets, 0);
    }

    /**
     * Without plans nothing can be bought, so the page shows a toast and closes its host activity.
     */
    public void showLoadError(LoadError error) {
        ToastUtil2.show(getActivity(), R.string.vip_charge_load_super_vip_set_error);
        getActivity().finish();
    }

    /**
     * Returns without adding any card in these cases: the result is null, its page info is null or
     * reports failure, or its item list is null or empty.
     */
    public void showRecommendCards(ListResult<ItemInfo> recommendResources) {
        if (recommendResources == null || recommendResources.getPageInfo() == null || !recommendResources.getPageInfo().isSuccess() || recommendResources.items
                == null || recommendResources.items.isEmpty()) {
            return;
        }
        // Four groups are built in fixed order. Each callback logs an analytics label, then opens
        // MainActivity with an action bundle asking it to jump to a tab (an index, plus a
        // sub-index for the wallpaper tabs) with empty JSON data. It then finishes this activity.
        List<ItemGroup> groups = new ArrayList<>();
        ItemGroup zhutigroup = new ItemGroup();
        zhutigroup.title = AppGlobals.getContext().getResources().getString(R.string.vip_recommend_card_template);
        zhutigroup.callback = new ItemGroup.Callback2() {
            @Override
            public void onDone() {
                Analytics.onEventWithLabel(AppGlobals.getContext(), 32620106, R.string.super_vip_charge_more_template);
                Bundle b = new Bundle();
                b.putString("action", "intent.jump.to.tab");
                b.putInt("index", 2);
                b.putString("data", new JSONObject().toString());
                Intent subIntent = new Intent(getActivity(), MainActivity.class);
                subIntent.putExtra("extra_action_event", b);
                ActivityLauncher.start(getActivity(), subIntent);
                getActivity().finish();
            }
        };
        groups.add(zhutigroup);
        ItemGroup qiaoqiaowechat = new ItemGroup();
        qiaoqiaowechat.title = AppGlobals.getContext().getResources().getString(R.string.vip_super_recommend_card_qqwechat);
        qiaoqiaowechat.callback = new ItemGroup.Callback2() {
            @Override
            public void onDone() {
                Analytics.onEventWithLabel(AppGlobals.getContext(), 32620106, R.string.super_vip_charge_more_qqwechat_wallpaper);
                Bundle b = new Bundle();
                b.putString("action", "intent.jump.to.tab");
                b.putInt("index", 1);
                b.putInt("sub-index", 0);
                b.putString("data", new JSONObject().toString());
                Intent subIntent = new Intent(getActivity(), MainActivity.class);
                subIntent.putExtra("extra_action_event", b);
                ActivityLauncher.start(getActivity(), subIntent);
                getActivity().finish();
            }
        };
        groups.add(qiaoqiaowechat);
        ItemGroup jingtaigroup = new ItemGroup();
        jingtaigroup.title = AppGlobals.getContext().getResources().getString(R.string.vip_super_recommend_card_static);
        jingtaigroup.callback = new ItemGroup.Callback2() {
            @Override
            public void onDone() {
                Analytics.onEventWithLabel(AppGlobals.getContext(), 32620106, R.string.super_vip_charge_more_static_wallpaper);
                Bundle b = new Bundle();
                b.putString("action", "intent.jump.to.tab");
                b.putInt("index", 1);
                b.putInt("sub-index", 2);
                b.putString("data", new JSONObject().toString());
                Intent subIntent = new Intent(getActivity(), MainActivity.class);
                subIntent.putExtra("extra_action_event", b);
                ActivityLauncher.start(getActivity(), subIntent);
                getActivity().finish();
            }
        };
        groups.add(jingtaigroup);
        ItemGroup dongtaigroup = new ItemGroup();
        dongtaigroup.title = AppGlobals.getContext().getResources().getString(R.string.vip_super_recommend_card_dynamic);
        dongtaigroup.callback = new ItemGroup.Callback2() {
            @Override
            public void onDone() {
                Analytics.onEventWithLabel(AppGlobals.getContext(), 32620106, R.string.super_vip_charge_more_dynamic_wallpaper);
                Bundle b = new Bundle();
                b.putString("action", "intent.jump.to.tab");
                b.putInt("index", 1);
                b.putInt("sub-index", 3);
                b.putString("data", new JSONObject().toString());
                Intent subIntent = new Intent(getActivity(), MainActivity.class);
                subIntent.putExtra("extra_action_event", b);
                ActivityLauncher.start(getActivity(), subIntent);
                getActivity().finish();
            }
        };
        groups.add(dongtaigroup);

        // Each item goes to the first group whose type matches its count field, and items of any
        // other type are dropped. Cards are later added in group order.
        for (int i = 0; i < recommendResources.items.size(); i++) {
            ItemInfo item = recommendResources.items.get(i);
            if (item.count == 80029) {
                zhutigroup.items.add(item);
            } else if (item.count == ResourceTypes.QQ_WECHAT_WALLPAPER) {
                qiaoqiaowechat.items.add(item);
            } else if (item.count == ResourceTypes.STATIC_WALLPAPER) {
                jingtaigroup.items.add(item);
            } else if (item.count == ResourceTypes.DYNAMIC_WALLPAPER) {
                dongtaigroup.items.add(item);
            }
        }
        // a card is only shown for a group with at least three resources
        for (int i = 0; i < groups.size(); i++) {
            ItemGroup group = groups.get(i);
            // For example, 5 static and 2 dynamic items yield a single static card, and the
            // dynamic items are not shown.
            if (group.items.size() >= 3) {
                VipChargeRecommendResCardView recommendResCardView = new VipChargeRecommendResCardView(AppGlobals.getContext(), 1);
                recommendResCardView.setData(group);
                layoutRecommendResource.addView(recommendResCardView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                        .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * The payment method lives only in the two RadioButtons' checked state, so each branch sets
     * both buttons by hand to keep exactly one checked. Tapping a label text acts the same as
     * tapping its button.
     */
    @OnClick({R.id.btn_charge_now, R.id.rb_webchat_pay, R.id.tv_webchat_pay, R.id.rb_alipay, R.id.tv_alipay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_charge_now:
                startCharge();
                break;
            case R.id.rb_webchat_pay:
            case R.id.tv_webchat_pay:
                wechatPay.setChecked(true);
                alipay.setChecked(false);
                Analytics.onEventWithLabel(view.getContext(), 32620106, R.string.super_vip_charge_method_wechat_select);
                break;
            case R.id.rb_alipay:
            case R.id.tv_alipay:
                alipay.setChecked(true);
                wechatPay.setChecked(false);
                Analytics.onEventWithLabel(view.getContext(), 32620106, R.string.super_vip_charge_method_alipay_select);
                break;
        }
    }

    public void startCharge() {
        // The payment method is captured now in a final local, so the result callback logs the
        // method chosen at tap time.
        final boolean alipayselected = alipay.isChecked();
        // Logged-in super VIP users are counted as renewing and everyone else as a new charge;
        // this only picks the analytics label.
        final boolean supervip = LoginManager.getInstance().isLoggedIn() && AppPreferences.getInstance().isSuperVip();
        Analytics.onEventWithLabel(AppGlobals.getContext(), 32620106, supervip ? R.string.super_vip_charge_renew_now : R.string.super_vip_charge_charge_now);
        final ChargeSet chargeSetSelected = chargeSetView.getChargeSetSelected();
        // A null selection means no plan is available or picked, so nothing proceeds.
        if (chargeSetSelected == null) {
            ToastUtil2.show(getActivity(), R.string.vip_charge_load_super_vip_set_error);
            return;
        }
        // Logging in does not resume the charge here; the user must tap charge again afterwards.
        if (!LoginManager.getInstance().isLoggedIn()) {
            ToastUtil2.show(getActivity(), R.string.vip_charge_login_first);
            LoginHelper.loginWithListener(getActivity(), new LoginHelper.LoginListener(getActivity()));
        } else {
            // The plan title must parse as a decimal long, or Long.parseLong throws
            // NumberFormatException. The plan description, the discount price and the pay type
            // from getPayType are passed along with it.
            PaymentLauncher.getInstance()
                    .startDirectPayment(getActivity(), 2, Long.parseLong(chargeSetSelected.title), 100, 0, chargeSetSelected.desc, false, 0,
                            (float) chargeSetSelected.discountPrice, getPayType(), new PaymentCallback() {
                @Override
                public void onPaymentResult(int result, String msg) {
                    Log.e("pdw", "pay error:" + result + "," + msg);
                    // Only result 0 counts as success, giving a toast and a method-specific
                    // success event; other results produce no visible message.
                    if (result == 0) {
                        ToastUtil2.show(getActivity(), R.string.vip_charge_success);
                        Analytics.onEventWithLabel(getActivity(), 32620106, alipayselected ? R.string.super_vip_charge_method_alipay_success : R.string
                                .super_vip_charge_method_wechat_success);
                    }
                }
            });
        }
    }

    /**
     * Returns 1 for Alipay and 2 otherwise, so if neither button were checked the WeChat code
     * would be sent.
     */
    private int getPayType() {
        return alipay.isChecked() ? 1 : 2;
    }
}
