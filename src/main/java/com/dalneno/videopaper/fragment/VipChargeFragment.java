/*
 * Shows the VIP purchase screen: a header with the user's avatar, name and membership status, two
 * tab pages (general and super VIP) in a ViewPager, a charge button and a tappable membership
 * agreement. initViews builds the pages and tabs once. onResume fills the header from LoginManager
 * and asks the VipChargePresenter for charge items, and updateVipInfo rewrites the header and the
 * stored VIP flags from a VipInfo. The selectedTab field is changed only by the pager's page
 * listener and read by updateChargeButtonText and chargeCurrentFragment, so the button label and
 * the charge action both follow the visible page. Actions that need an account start a login flow
 * when no user info is present.
 */
package com.dalneno.videopaper.fragment;

import nordaria.account.AccountUrls;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vellano.account.login.LoginManager;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.CommonWebViewActivity;
import com.dalneno.videopaper.activity.vip.VipInfo;
import com.dalneno.videopaper.adapter.VipFragmentPageAdapter;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.vip.VipOrderListActivity;
import com.dalneno.videopaper.widget.ToolbarUtils;

import nordaria.app.AppGlobals;
import nordaria.resource.ResourceInfo;
import nordaria.session.LoginHelper;
import com.dalneno.corelib.widget.CommonDialog;
import nordaria.avatar.AvatarLoader;
import nordaria.presenter3.VipChargePresenter;
import nordaria.subscriber.LoadError;

import java.util.ArrayList;
import java.util.List;

import video.plugin.felink.com.lib_core_extend.mvp.BaseFragment;
import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;
import video.plugin.felink.com.lib_core_extend.widget.EnhanceTabLayout;

/**
 * VIP充值主页
 */
public class VipChargeFragment extends BaseFragment {


    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.btn_charge_now)
    TextView chargeNowView;
    @Bind(R.id.tv_charge_protocol_view)
    TextView protocolView;
    @Bind(R.id.tv_login)
    TextView loginView;
    @Bind(R.id.img_user_head)
    ImageView userHeadView;
    @Bind(R.id.user_icon_vip)
    ImageView userIconVip;
    @Bind(R.id.tv_user_name)
    TextView userNameView;
    @Bind(R.id.tv_expire_datetime)
    TextView userExpireDatetimeView;
    @Bind(R.id.tab_home)
    EnhanceTabLayout mTabLayout;
    @Bind(R.id.viewpaper_home)
    ViewPager mViewPager;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.toolbar_back)
    View toolbarBack;
    @Bind(R.id.appbar_layout)
    AppBarLayout appBarLayout;
    @Bind(R.id.rl_vip_info_layout)
    View headBackground;
    /**
     * Pages in tab order: index 0 is the GeneralVipChargeFragment and index 1 the
     * SuperVipChargeFragment, both added in initViews; the adapter, the tabs and selectedTab all
     * index into this list.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Position of the page the pager shows, kept in sync by onPageSelected and read to pick the
     * button text and the page to charge.
     */
    private int selectedTab = 0;
    /**
     * Tab to open first: the stored default from AppPreferences, replaced in initViews(ViewGroup)
     * whenever an argument bundle exists.
     */
    private int initialTab = AppPreferences.getInstance().getVipChargeDefaultTabIndex();

    @Override
    protected BasePresenter createBasePresenter() {
        // Delegates to createPresenter, so a subclass that overrides it changes the presenter the
        // base class keeps; onResume casts that presenter to VipChargePresenter.
        return createPresenter();
    }

    protected VipChargePresenter createPresenter() {
        return new VipChargePresenter();
    }

    @Override
    protected View createView() {
        View rootView = View.inflate(getActivity(), R.layout.fragment_vip_charge, null);
        // Binding must happen on the inflated root before any @Bind field is used; initViews and
        // onResume rely on these views being set.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initViews(ViewGroup rootView) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A bundle without tab_index yields 0, the general tab, which overrides the stored
            // preference.
            initialTab = arguments.getInt("tab_index", 0);
        }
        // Reads initialTab, so the argument has to be applied before this call.
        initViews();
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the header reflects a login finished on another screen; for a
        // logged-in user the expiry line shows the no-membership text until updateVipInfo replaces
        // it.
        if (LoginManager.getInstance().hasUserInfo()) {
            ResourceInfo loginInfo = LoginManager.getInstance().getUserInfo();
            AvatarLoader.loadAvatar(getContext(), userHeadView);
            userIconVip.setVisibility(View.GONE);
            userNameView.setText(loginInfo.name);
            userExpireDatetimeView.setText(R.string.vip_charge_no_membership);
            ((VipChargePresenter) presenter).loadChargeItems(getActivity());
        } else {
            // Logged-out header: default avatar, a login prompt in place of the name, and no
            // charge items requested.
            userHeadView.setImageResource(R.drawable.ic_default_user_icon);
            userNameView.setText(R.string.vip_login_now);
            userIconVip.setVisibility(View.GONE);
            userExpireDatetimeView.setText(R.string.vip_charge_login_first);
        }
        // Called after both branches so the login button and name visibility match the current
        // login state.
        updateLoginState();
    }

    /**
     * Logged in: white expiry text, name shown, login button hidden; logged out: grey #d8d8d8
     * text, with the login button shown in place of the name.
     */
    private void updateLoginState() {
        if (LoginManager.getInstance().hasUserInfo()) {
            userExpireDatetimeView.setTextColor(Color.WHITE);
            loginView.setVisibility(View.GONE);
            userNameView.setVisibility(View.VISIBLE);
        } else {
            userExpireDatetimeView.setTextColor(Color.parseColor("#d8d8d8"));
            loginView.setVisibility(View.VISIBLE);
            userNameView.setVisibility(View.GONE);
        }
    }

    /**
     * Expects a non-null info and picks one of three cases from its two flags. A valid super VIP
     * shows the super date and super icon whatever expired says; only general valid shows the
     * general date and general icon; both expired shows no membership and the unlogged background.
     * For example expired=false with superExpired=true takes the middle case, and the text becomes
     * the formatted vipExpireDate followed by " >".
     */
    public void updateVipInfo(final VipInfo info) {
        // The flags are stored first because updateChargeButtonText, called at the end, reads
        // isVip and isSuperVip from AppPreferences.
        AppPreferences.getInstance().setVip(!info.expired);
        AppPreferences.getInstance().setSuperVip(!info.superExpired);
        if (LoginManager.getInstance().hasUserInfo()) {
            ResourceInfo loginInfo = LoginManager.getInstance().getUserInfo();
            AvatarLoader.loadAvatar(getContext(), userHeadView);
            userNameView.setText(loginInfo.name);
        } else {
            userHeadView.setImageResource(R.drawable.ic_default_user_icon);
            userNameView.setText(R.string.vip_login_now);
            userIconVip.setVisibility(View.GONE);
            userExpireDatetimeView.setText(R.string.vip_charge_login_first);
            userExpireDatetimeView.setOnClickListener(null);
        }
        if (info.superExpired) {
            if (info.expired) {
                userExpireDatetimeView.setText(R.string.vip_charge_no_membership);
                userExpireDatetimeView.setOnClickListener(null);
                userIconVip.setVisibility(View.GONE);
                headBackground.setBackgroundResource(R.drawable.ic_mine_unlogin);
            } else {
                // The trailing " >" marks the line as tappable; the listener set next opens the
                // membership dialog.
                userExpireDatetimeView.setText(getString(R.string.vip_charge_membership_duration, info.vipExpireDate) + " >");
                userExpireDatetimeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.onEvent(AppGlobals.getContext(), 32620105,
                                R.string.vip_charge_view_validity);
                        showVipInfoDialog(info);
                    }
                });
                userIconVip.setVisibility(View.VISIBLE);
                userIconVip.setImageResource(R.drawable.ic_mine_vip_small_icon);
                headBackground.setBackgroundResource(R.drawable.ic_mine_login_bg);
            }
        } else {
            userExpireDatetimeView.setText(getString(R.string.vip_super_charge_membership_duration, info.superVipExpireDate) + " >");
            userExpireDatetimeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showVipInfoDialog(info);
                }
            });
            userIconVip.setVisibility(View.VISIBLE);
            userIconVip.setImageResource(R.drawable.ic_mine_super_vip_small_icon);
            headBackground.setBackgroundResource(R.drawable.ic_mine_login_bg);
        }
        updateChargeButtonText();
    }

    /**
     * Builds the dialog body from the flags. A valid super VIP fills the super date and, if
     * general is also valid, the combined status and general date; otherwise it hides the general
     * block and the divider. With super expired, the super block and divider are hidden and the
     * general block is filled only when general is valid. A null info shows nothing.
     */
    private void showVipInfoDialog(VipInfo info) {
        if (info != null) {
            CommonDialog dialog;
            
            View contentView = LayoutInflater.from(AppGlobals.getContext())
                    .inflate(R.layout.dialog_vip_info, null);
            if (!info.superExpired) {
                ((TextView) contentView.findViewById(R.id.tv_super_vip_validity_term))
                        .setText(info.superVipExpireDate);
                if (!info.expired) {
                    ((TextView) contentView.findViewById(R.id.tv_general_vip_status))
                            .setText(R.string.vip_info_is_super_and_general_vip);
                    ((TextView) contentView.findViewById(R.id.tv_general_vip_validity_term))
                            .setText(info.vipExpireDate);
                } else {
                    contentView.findViewById(R.id.layout_general_vip_info).setVisibility(View.GONE);
                    contentView.findViewById(R.id.line_split).setVisibility(View.GONE);
                }
            } else {
                contentView.findViewById(R.id.layout_super_vip_info).setVisibility(View.GONE);
                contentView.findViewById(R.id.line_split).setVisibility(View.GONE);
                if (!info.expired) {
                    ((TextView) contentView.findViewById(R.id.tv_general_vip_status))
                            .setText(R.string.vip_info_is_general_vip);
                    ((TextView) contentView.findViewById(R.id.tv_general_vip_validity_term))
                            .setText(info.vipExpireDate);
                }
            }
            
            // The i-know and view-more strings are passed as the button labels; onPositive opens
            // the order list, onNegative does nothing, and being cancelable lets the user dismiss
            // it without a button.
            dialog = new CommonDialog(getActivity(), null, null,
                    contentView, getResources().getString(R.string.common_i_know),
                    getResources().getString(R.string.common_view_more));
            dialog.setCancelable(true);
            dialog.setButtonListener(new CommonDialog.OnButtonClickListener() {
                @Override
                public void onPositive(View view) {
                    VipOrderListActivity.launch(AppGlobals.getContext());
                }
                
                @Override
                public void onNegative(View view) {
                
                }
            });
            
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Labels the button for the current page: renew when that page's stored flag is true (isVip
     * for the general page, isSuperVip for the super page), charge otherwise. An out-of-range
     * selectedTab leaves the label as it is.
     */
    private void updateChargeButtonText() {
        if (fragments != null && selectedTab < fragments.size()) {
            BaseFragment fragment = fragments.get(selectedTab);
            if (fragment instanceof GeneralVipChargeFragment) {
                if (AppPreferences.getInstance().isVip()) {
                    chargeNowView.setText(R.string.vip_renew_now);
                } else {
                    chargeNowView.setText(R.string.vip_charge_now);
                }
            } else if (fragment instanceof SuperVipChargeFragment) {
                if (AppPreferences.getInstance().isSuperVip()) {
                    chargeNowView.setText(R.string.vip_renew_now);
                } else {
                    chargeNowView.setText(R.string.vip_charge_now);
                }
            }
        }
    }

    public void onVipInfoError(LoadError loadError) {
        // Only logs; the header keeps whatever onResume last put there.
        Log.e("vip_charge", "vip info error");
    }

    /**
     * Charge, login, FAQ and order taps all arrive here; the avatar and the login text share one
     * case, which does nothing for a user who is already logged in.
     */
    @OnClick({R.id.btn_charge_now, R.id.img_user_head, R.id.iv_faq, R.id.tv_login, R.id.iv_order})
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_charge_now:
            chargeCurrentFragment();
            break;
        case R.id.tv_login:
        case R.id.img_user_head:
            if (!LoginManager.getInstance().hasUserInfo()) {
                LoginHelper.loginWithListener(getActivity(), new LoginHelper.LoginListener(getActivity()));
            }
            break;
        case R.id.iv_faq: {
            Analytics.onEvent(AppGlobals.getContext(), 32620105,
                    R.string.vip_charge_view_faq);
            // The FAQ opens in CommonWebViewActivity, with its title and address passed as the
            // common_title and webviewstrkey extras.
            Intent intentWebView = new Intent(getActivity(), CommonWebViewActivity.class);
            intentWebView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentWebView.putExtra("common_title", getString(R.string.vip_charge_faq));
            intentWebView.putExtra("webviewstrkey", "http://help.example/vipfaq.html");
            getActivity().startActivity(intentWebView);
        }
        break;
        case R.id.iv_order: {
            if (LoginManager.getInstance().hasUserInfo()) {
                Analytics.onEvent(AppGlobals.getContext(), 32620105,
                        R.string.vip_charge_view_order);
                VipOrderListActivity.launch(AppGlobals.getContext());
            } else {
                // Without user info the order list waits for login: the overridden
                // showLoginSuccess runs the base handling, then logs the same event and opens the
                // list.
                LoginHelper.loginWithListener(getActivity(), new LoginHelper.LoginListener(getActivity()) {
                    @Override
                    public void showLoginSuccess() {
                        super.showLoginSuccess();
                        Analytics.onEvent(AppGlobals.getContext(), 32620105,
                                R.string.vip_charge_view_order);
                        VipOrderListActivity.launch(AppGlobals.getContext());
                    }
                });
            }
        }
        break;
        }
    }

    private void chargeCurrentFragment() {
        // Starts payment on the visible page through its startCharge; the bounds check keeps
        // selectedTab from indexing past the list.
        if (fragments != null && selectedTab < fragments.size()) {
            BaseFragment fragment = fragments.get(selectedTab);
            if (fragment instanceof GeneralVipChargeFragment) {
                ((GeneralVipChargeFragment) fragment).startCharge();
            } else if (fragment instanceof SuperVipChargeFragment) {
                ((SuperVipChargeFragment) fragment).startCharge();
            }
        }
    }

    private void initViews() {
        // The host activity must be an AppCompatActivity, since the next line casts it to install
        // this toolbar as its action bar; the back view finishes the activity only while it is
        // still attached.
        ToolbarUtils.setToolbarTitle(toolbar, getString(R.string.vip_charge_title));
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar) ;
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        // Tab order is fixed here, general first and super second, matching the index test in
        // onPageSelected.
        GeneralVipChargeFragment vipChargeFragment = new GeneralVipChargeFragment();
        vipChargeFragment.setTitle(getResources().getString(R.string.vip_charge_general_tab));
        fragments.add(vipChargeFragment);
        SuperVipChargeFragment superVipChargeFragment = new SuperVipChargeFragment();
        superVipChargeFragment.setTitle(getResources().getString(R.string.vip_charge_super_tab));
        fragments.add(superVipChargeFragment);
        int count = fragments.size();
        for (int i = 0; i < count; i++) {
            BaseFragment baseFragment = fragments.get(i);
            // Tabs take each page's title in the same order, and only the super page gets the
            // extra flag drawable.
            mTabLayout.addTab(baseFragment.getTitle().toString());
            if (baseFragment instanceof SuperVipChargeFragment) {
                mTabLayout.setTabFlag(i, R.drawable.super_vip_all_free_flag, 0);
            }
        }

        // A limit equal to the page count keeps the other page alive while it is off screen
        // instead of letting it be destroyed.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Position 0 logs the general-tab events and any other position the super-tab
                // events; then the button text is refreshed for the new page.
                selectedTab = position;
                if (selectedTab == 0) {
                    Analytics.onEvent(AppGlobals.getContext(), 32620105,
                            R.string.vip_charge_view_vip_tab);
                    Analytics.onEvent(AppGlobals.getContext(), 30000119,
                            R.string.vip_charge_tab_view);
                } else {
                    Analytics.onEvent(AppGlobals.getContext(), 32620105,
                            R.string.vip_charge_view_super_vip_tab);
                    Analytics.onEvent(AppGlobals.getContext(), 30000119,
                            R.string.super_vip_charge_tab_view);
                }
                updateChargeButtonText();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });
        VipFragmentPageAdapter vipFragmentPageAdapter = new VipFragmentPageAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(vipFragmentPageAdapter);
        // Forwards swipes to the underlying TabLayout so the highlighted tab follows the pager,
        // while setupWithViewPager ties tab taps back to the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout.getTabLayout()));
        mTabLayout.setupWithViewPager(mViewPager);
        // Selects the first tab, since selectedTab is still 0 here; selectTab(initialTab) then
        // moves the pager, which updates selectedTab through onPageSelected when the page changes.
        mTabLayout.selectTab(selectedTab);
        // Pull-to-refresh is switched off on this screen.
        swipeRefreshLayout.setEnabled(false);
        selectTab(initialTab);

        // 会员协议
        String protocolText = getString(R.string.vip_charge_protocol);
        // Both spans run from the first 《 to the end of the text, so the string resource must
        // contain that character; for the text "agree 《Terms》" the colour and the link cover
        // "《Terms》".
        SpannableString spannableString = new SpannableString(protocolText);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#c9a567")),
                protocolText.indexOf("《"), protocolText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                Analytics.onEvent(AppGlobals.getContext(), 32620105,
                        R.string.vip_charge_view_protocol);
                Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
                intent.putExtra("common_title", getString(R.string.vip_charge_protocol_mini));
                // The agreement address comes from a string resource, turned into a page address
                // by AccountUrls.page.
                intent.putExtra("webviewstrkey", AccountUrls.page(getResources().getString(R.string.vip_charge_protocol_url)));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Drops the default link underline so that only the gold colour marks the link.
                ds.setUnderlineText(false);
            }
        }, protocolText.indexOf("《"), protocolText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolView.setText(spannableString);
        // LinkMovementMethod is what lets the ClickableSpan receive taps.
        protocolView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void selectTab(int index) {
        // Ignores indexes outside 0 to fragments.size()-1, such as 2 or -1, and calls made before
        // the pager is bound.
        if (mViewPager != null && index < fragments.size() && index >= 0) {
            mViewPager.setCurrentItem(index);
        }
    }

}
