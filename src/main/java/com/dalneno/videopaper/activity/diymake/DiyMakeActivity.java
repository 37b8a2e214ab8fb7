/*
 * Hosts the DIY maker fragment, passing it the launch extras, and forwards activity results and
 * back presses to it. The fragment is found everywhere by the empty tag, so onCreate,
 * onActivityResult and onBackPressed all reach the same instance. Page start and end analytics
 * events are sent from onCreate and onDestroy. The static starters open the screen by type, or
 * with a page of template ids plus the paging, category, keyword, sort and source values.
 */
package com.dalneno.videopaper.activity.diymake;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.dalneno.corelib.analytics.CvAnalysis;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.fragment.DiyMakeFragment;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;

import nordaria.app.AppGlobals;
import nordaria.log.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

import com.dalneno.corelib.base.BaseAppCompatActivity;

public class DiyMakeActivity extends BaseAppCompatActivity {
    /**
     * Extra keys read by DiyMakeFragment through its arguments.
     */
    public static final String EXTRA_DIY_TYPE = "extra_type";
    /**
     * Values for EXTRA_DIY_TYPE. startWithType writes only positive types, so the NONE value is
     * never put into the intent.
     */
    public static final int EXTRA_DIY_TYPE_NONE = -1;
    public static final int EXTRA_DIY_TYPE_STATIC = 80028;
    public static final int EXTRA_DIY_TYPE_DYNAMIC = 80029;
    public static final String EXTRA_DIY_DATA = "extra_data";
    public static final String EXTRA_DIY_GET_CARD_POINT = "extra_get_card_point";

    public static final String EXTRA_DIY_FROM_SP = "extra_from_sp";

    public static final String EXTRA_DIY_INIT_ID_LIST = "extra_init_id_list";
    public static final String EXTRA_DIY_ID = "extra_temp_id";
    public static final String EXTRA_DIY_PAGE_INDEX = "extra_page_index";
    public static final String EXTRA_DIY_HAS_NEXT = "extra_has_next";

    public static final String EXTRA_DIY_CATE_ID = "extra_cate_id";
    public static final String EXTRA_DIY_KEY = "extra_key";
    public static final String EXTRA_DIY_SORT = "extra_sort";

    /**
     * Source codes passed under EXTRA_DIY_FROM_SP to say which page opened the maker.
     */
    public static final int SP_VIP_CHARGE_RECOMMEND = 1;
    public static final int SP_TEMPLATE_WORKS_COLLECTION = 2;
    public static final int SP_TEMPLATE_TOPIC = 3;
    public static final int SP_DIY_MAIN = 4;
    public static final int SP_RANK_STATIC = 5;
    public static final int SP_RANK_DYNAMIC = 6;
    public static final int SP_BANNER_RECOMMEND = 7;
    public static final int SP_SEARCH_HOT = 8;
    public static final int SP_SEARCH_RESULT_MULTI = 9;
    public static final int SP_SEARCH_RESULT = 10;
    public static final int SP_TAGS = 11;

    DiyMakeFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When AppGlobals.isEnabled() is true the orientation is left unspecified. Otherwise
        // FLAG_SECURE is added, which stops the window content from appearing in screenshots and
        // on non-secure displays.
        if (AppGlobals.isEnabled()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            try {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }

        setContentView(R.layout.activity_diy_make);


        // After a restore, the fragment the framework already re-added is reused, so a second copy
        // is not stacked on top of it.
        Fragment fg = getSupportFragmentManager().findFragmentByTag("");
        if (savedInstanceState == null || fg == null || !(fg instanceof DiyMakeFragment)) {
            fragment = new DiyMakeFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment_container, fragment, "").commit();
        } else {
            fragment = (DiyMakeFragment) fg;
        }


        // The same page id must be used in onDestroy so that the start and end events pair up.
        CvAnalysis.submitPageStartEvent(this, 98030221);
    }

    @Override
    protected void onDestroy() {
        CvAnalysis.submitPageEndEvent(this, 98030221);
        super.onDestroy();
    }

    @Override
    public int getStatusBarColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public boolean isStatusBarColorEnabled() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go straight to the fragment, and super is not called. This relies on the
        // fragment being present.
        getSupportFragmentManager().findFragmentByTag("").onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        DiyMakeFragment fg = (DiyMakeFragment) getSupportFragmentManager().findFragmentByTag("");

        // While the fragment reports it is not ready, back presses are swallowed completely.
        if (fg != null && !fg.isMakeReady())
            return;

        // The fragment gets the back press first; the activity closes only when there is no
        // fragment or the fragment does not handle it.
        if (fg == null || !fg.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * 指定type打开
     */
    public static void startWithType(Context context, int type, boolean fromVipPage) {
        Intent intent = new Intent(context, DiyMakeActivity.class);
        // NEW_TASK lets a Context that is not an Activity start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (fromVipPage)
            intent.putExtra(EXTRA_DIY_GET_CARD_POINT, true);
        if (type > 0)
            intent.putExtra(EXTRA_DIY_TYPE, type);
        context.startActivity(intent);
    }

    /**
     * 指定分页模板列表类型打开
     *
     * @param tempId         启动模板id
     * @param pageIndex      当前分页索引
     * @param hasNext        是否有下一页
     * @param templateBeans  分页列表
     * @param detailCateId   模板列表分类id
     * @param detailWikiWord 模板列表关键字
     */
    public static void startWithTemplates(Context context, String tempId, int pageIndex, boolean hasNext, List<TemplateBean> templateBeans, String detailCateId, String detailWikiWord, int spType) {
        // Same as the sorted variant with sort fixed to false.
        startWithTemplatesSorted(context, tempId, pageIndex, hasNext, templateBeans, detailCateId, detailWikiWord, false, spType);
    }

    /**
     * 指定分页模板列表类型打开
     *
     * @param tempId         启动模板id
     * @param pageIndex      当前分页索引
     * @param hasNext        是否有下一页
     * @param templateBeans  分页列表
     * @param detailCateId   模板列表分类id
     * @param detailWikiWord 模板列表关键字
     */
    public static void startWithTemplatesSorted(Context context, String tempId, int pageIndex, boolean hasNext, List<TemplateBean> templateBeans, String detailCateId, String detailWikiWord, boolean sort, int spType) {
        Intent intent = new Intent(context, DiyMakeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra(EXTRA_DIY_ID, tempId);
        intent.putExtra(EXTRA_DIY_PAGE_INDEX, pageIndex);
        intent.putExtra(EXTRA_DIY_HAS_NEXT, hasNext);

        // Only the template ids go into the intent, as strings and in list order. A null list
        // leaves EXTRA_DIY_INIT_ID_LIST out.
        if (templateBeans != null) {
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < templateBeans.size(); i++) {
                list.add(String.valueOf(templateBeans.get(i).id));
            }
            intent.putStringArrayListExtra(EXTRA_DIY_INIT_ID_LIST, list);
        }

        intent.putExtra(EXTRA_DIY_CATE_ID, detailCateId);
        intent.putExtra(EXTRA_DIY_KEY, detailWikiWord);
        intent.putExtra(EXTRA_DIY_SORT, sort);

        intent.putExtra(EXTRA_DIY_FROM_SP, spType);
        context.startActivity(intent);
    }


}
