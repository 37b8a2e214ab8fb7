/*
 * Connects the nine view fields of a PersonalCenterCommonVideoListView to the views in its
 * inflated layout, and releases them again. bind looks up each resource id in source through the
 * Finder, casts the view it finds to the field's declared type and assigns it to target. The
 * quoted field name is used only to describe a failed lookup or cast. unbind sets the same nine
 * fields to null so the target stops referring to those views. ButterKnife.bind on the view class
 * is what calls bind, which is why the bound fields there are not private.
 */
package com.dalneno.videopaper.personalcenter;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalneno.videopaper.R;

public class PersonalCenterCommonVideoListView$$ViewBinder<T extends PersonalCenterCommonVideoListView> implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup is required: findRequiredView fails instead of returning null when an id is
     * missing from source. A layout that lacks any of these nine ids therefore makes binding fail
     * at once, rather than leaving a null field to be hit later.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        LinearLayout view;
        view = finder.castView(finder.findRequiredView(source, R.id.personal_center_video_list_btn, "field 'listBtn'"), R.id.personal_center_video_list_btn, "field 'listBtn'");
        target.listBtn = view;
        ImageView view1;
        view1 = finder.castView(finder.findRequiredView(source, R.id.personal_center_video_list_btn_img, "field 'listBtnImg'"), R.id.personal_center_video_list_btn_img, "field 'listBtnImg'");
        target.listBtnImg = view1;
        TextView view2;
        view2 = finder.castView(finder.findRequiredView(source, R.id.personal_center_video_list_btn_txt, "field 'listBtnTxt'"), R.id.personal_center_video_list_btn_txt, "field 'listBtnTxt'");
        target.listBtnTxt = view2;
        LinearLayout view3;
        view3 = finder.castView(finder.findRequiredView(source, R.id.personal_center_video_thum_btn, "field 'thumBtn'"), R.id.personal_center_video_thum_btn, "field 'thumBtn'");
        target.thumBtn = view3;
        ImageView view4;
        view4 = finder.castView(finder.findRequiredView(source, R.id.personal_center_video_thum_img, "field 'thumBtnImg'"), R.id.personal_center_video_thum_img, "field 'thumBtnImg'");
        target.thumBtnImg = view4;
        TextView view5;
        view5 = finder.castView(finder.findRequiredView(source, R.id.personal_center_video_thum_txt, "field 'thumBtnTxt'"), R.id.personal_center_video_thum_txt, "field 'thumBtnTxt'");
        target.thumBtnTxt = view5;
        LinearLayout view6;
        view6 = finder.castView(finder.findRequiredView(source, R.id.personal_center_video_nodata_view, "field 'videoNodataView'"), R.id.personal_center_video_nodata_view, "field 'videoNodataView'");
        target.videoNodataView = view6;
        RecyclerView view7;
        view7 = finder.castView(finder.findRequiredView(source, R.id.personal_center_video_thum_recycler_gridview, "field 'videoThumGridview'"), R.id.personal_center_video_thum_recycler_gridview, "field 'videoThumGridview'");
        target.videoThumGridview = view7;
        RecyclerView view8;
        view8 = finder.castView(finder.findRequiredView(source, R.id.personal_center_video_video_recycler_listview, "field 'videoListview'"), R.id.personal_center_video_video_recycler_listview, "field 'videoListview'");
        target.videoListview = view8;
    }

    /**
     * Clears exactly the fields that bind sets, so any of them used after this call is null.
     */
    @Override
    public void unbind(T target) {
        target.listBtn = null;
        target.listBtnImg = null;
        target.listBtnTxt = null;
        target.thumBtn = null;
        target.thumBtnImg = null;
        target.thumBtnTxt = null;
        target.videoNodataView = null;
        target.videoThumGridview = null;
        target.videoListview = null;
    }
}
