/*
 * Points RankListActivity at the WeChat moments cover type with its own title, opening each ranked
 * cover in WXCircleCoverMultiDetailActivity by its resId.
 */
package com.dalneno.videopaper.wallpaper.circlecover;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.wallpaper.RankListActivity;

import nordaria.constant.ResourceType;

/**
 * 朋友圈封面榜单
 */
public class WXCircleCoverRankListActivity extends RankListActivity {
    @Override
    protected int getResType() {
        return ResourceType.WX_CIRCLE_COVER;
    }

    @Override
    protected int getTitleRes() {
        return R.string.rank_title_wxcircle;
    }

    @Override
    protected Class<?> getDetailClass() {
        return WXCircleCoverMultiDetailActivity.class;
    }
}
