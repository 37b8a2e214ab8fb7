/*
 * Hosts the VIP recharge screen. onCreate inflates the layout, adds a VipChargeFragment into the
 * container and installs the toolbar as the action bar. The two static starters build the
 * launching intent. Any extras they put, such as the tab index, reach the fragment because
 * onCreate passes the intent extras on as the fragment's arguments.
 */
package com.dalneno.videopaper.activity.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.fragment.VipChargeFragment;

import com.dalneno.corelib.base.BaseAppCompatActivity;

public class VipChargeActivity extends BaseAppCompatActivity {

    /**
     * VIP type codes; VipChargeSetView treats 1 as super VIP and any other value as general.
     */
    public static final int VIP_TYPE_GENERAL = 0;
    public static final int VIP_TYPE_SUPER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_charge);
        VipChargeFragment fragment = new VipChargeFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_fragment_container, fragment, "vipChargeFragment")
                .commit();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        Analytics.onEvent(this, 32620105, R.string.vip_charge_pv);
    }

    @Override
    public int getThemeColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public boolean useThemeColor() {
        return true;
    }

    /**
     * 启动VipChargeActivity
     * @param context
     */
    public static void startVipCharge(Context context) {
        Intent intent = new Intent(context, VipChargeActivity.class);
        // NEW_TASK lets callers start this activity from a context that is not an activity, such
        // as a service or the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 启动VipChargeActivity并显示指定的Tab
     * @param context
     * @param tabIndex tab的索引
     */
    public static void startVipChargeAtTab(Context context, int tabIndex) {
        Intent intent = new Intent(context, VipChargeActivity.class);
        // Carried into the fragment's arguments under the key tab_index by onCreate.
        intent.putExtra("tab_index", tabIndex);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
