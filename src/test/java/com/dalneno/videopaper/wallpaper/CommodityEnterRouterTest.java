/*
 * Calls CommodityEnterRouter.route on a bare Activity with beans built by bean(), then reads each
 * started intent with getNextStartedActivity. That call consumes the intent, so the route calls
 * and the reads must stay in the same order. The first test covers a single static wallpaper, a
 * static list, and a general recommendation whose action mixes resource keys with other keys. The
 * second clears the active network and expects nothing to start.
 */
package com.dalneno.videopaper.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dalneno.corelib.bean.CommodityEnterBean;
import com.dalneno.videopaper.wallpaper.staticpaper.StaticWallpaperCommonListActivity;
import com.dalneno.videopaper.wallpaper.staticpaper.StaticWallpaperMultiDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nordaria.constant.ResourceType;

/**
 * A commodity entrance (banner, recommendation) opens the page its resource type names: a detail
 * page on the id, a list page marked as opened from a resource, a general recommendation list
 * with only the three resource ids in its action; offline, nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CommodityEnterRouterTest {

    /**
     * Sets only type, id and title. action keeps its default unless a test assigns it.
     */
    private static CommodityEnterBean bean(int resType, long resId, String title) {
        CommodityEnterBean bean = new CommodityEnterBean();
        bean.resType = resType;
        bean.resId = resId;
        bean.title = title;
        return bean;
    }

    @Test
    public void eachResourceTypeOpensItsPage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The second argument, 1, comes back as the detail's pageIndex. The 9 is not asserted
        // anywhere.
        CommodityEnterRouter.route(activity, 1, 9, bean(ResourceType.STATIC, 123, null));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(StaticWallpaperMultiDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The long id 123 reaches the detail page as the string "123".
        assertEquals("123", detail.getStringExtra("resId"));
        assertEquals(1, detail.getIntExtra("pageIndex", -1));

        CommodityEnterRouter.route(activity, 1, 9, bean(ResourceType.STATIC_LIST, 45, "Cats"));
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(StaticWallpaperCommonListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("Cats", list.getStringExtra(StaticWallpaperCommonListActivity.EXTRA_TITLE));
        // The list page's type extra is asserted as 7 regardless of the bean's id, which travels
        // separately as the string "45".
        assertEquals(7, list.getIntExtra(StaticWallpaperCommonListActivity.EXTRA_PAGE_TYPE, -1));
        assertEquals("45", list.getStringExtra(StaticWallpaperCommonListActivity.EXTRA_RES_ID));

        CommodityEnterBean recommend = bean(ResourceType.GENERAL_RECOMMEND, 0, null);
        // Four keys go in: STATIC mapped to 5, a title, OTHER mapped to a string, and "junk". The
        // forwarded category param must hold exactly three entries, with STATIC kept as 5 and
        // VIDEO present as 0 although it was never given. The title leaves the action and goes
        // into its own extra.
        recommend.action = new JSONObject().put("" + ResourceType.STATIC, 5).put("title", "Mix")
                .put("" + ResourceType.OTHER, "x").put("junk", 1).toString();
        // pageIndex 3 here; it is not asserted for this page.
        CommodityEnterRouter.route(activity, 3, 9, recommend);
        Intent general = shadowOf(activity).getNextStartedActivity();
        assertEquals(GeneralRecommendListActivity.class.getName(), general.getComponent().getClassName());
        JSONObject action = new JSONObject(general.getStringExtra(GeneralRecommendListActivity.EXTRA_CATEGORY_PARAM));
        assertEquals(3, action.length());
        assertEquals(5, action.getLong("" + ResourceType.STATIC));
        assertEquals(0, action.getLong("" + ResourceType.VIDEO));
        assertEquals("Mix", general.getStringExtra(GeneralRecommendListActivity.EXTRA_TITLE));
    }

    @Test
    public void offlineNothingOpens() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        CommodityEnterRouter.route(activity, 1, 9, bean(ResourceType.STATIC, 123, null));

        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
