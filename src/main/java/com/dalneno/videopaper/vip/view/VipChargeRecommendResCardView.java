/*
 * A card that shows a title, a "more" button and up to three recommended resources, built by
 * inflating the DIY topic list item layout. setData hides the card for an empty group; otherwise
 * it fills the first three items into three thumbnail slots and ignores the rest. A thumbnail
 * click logs an analytics event whose ids depend on mode, then opens a screen chosen by the item's
 * count: the template maker, a QQ/WeChat multi wallpaper detail, a static multi wallpaper detail,
 * or a video detail. Within each item, url is the title, path is the image and name is the id.
 */
package com.dalneno.videopaper.vip.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.diymake.DiyMakeActivity;
import com.dalneno.videopaper.detail.VideoDetailLauncher;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.dalneno.videopaper.wallpaper.qqwechat.QQWechatWallpaperMultiDetailActivity;
import com.dalneno.videopaper.wallpaper.staticpaper.StaticWallpaperMultiDetailActivity;
import com.dalneno.videopaper.widget.DiyThumbView;
import com.nostra13.universalimageloader.core.ImageLoader;

import nordaria.app.AppGlobals;
import nordaria.common.ActivityLauncher;
import nordaria.common.DisplayUtil;
import nordaria.image.ImageOptions;
import nordaria.model4.ItemGroup;
import nordaria.model4.ItemInfo;
import nordaria.resource.ResId;

import java.util.ArrayList;

public class VipChargeRecommendResCardView extends LinearLayout {

  /**
   * Only the two-argument constructor sets mode; the XML constructors leave it at 0.
   */
  private int mode = 0; //0 = vip, otherwise super vip
  private Context context;
  private TextView titleView;
  private TextView moreButton;
  private DiyThumbView thumbFirst;
  private DiyThumbView thumbSecond;
  private DiyThumbView thumbThird;

  public VipChargeRecommendResCardView(Context context, int mode) {
    super(context);
    this.mode = mode;
    initViews(context);
  }

  public VipChargeRecommendResCardView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  public VipChargeRecommendResCardView(Context context, @Nullable AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews(context);
  }

  private void initViews(Context context) {
    this.context = context;
    // The layout is inflated without a parent and then added with explicit params, so its width
    // fills the card and its height wraps.
    View v = inflate(this.context, R.layout.diy_topic_list_item, null);
    addView(v, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

    titleView = (TextView) v.findViewById(R.id.diy_topic_title_view);
    // The title gets a 20dp left padding, black text and no compound icons.
    titleView.setPadding(DisplayUtil.dipToPx(this.context, 20), 0, 0, 0);
    titleView.setTextColor(this.context.getResources().getColor(android.R.color.black));
    titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null ,null);

    moreButton = (TextView) v.findViewById(R.id.diy_topic_more_btn);

    thumbFirst = (DiyThumbView) v.findViewById(R.id.diy_thumb_view1);
    thumbSecond = (DiyThumbView) v.findViewById(R.id.diy_thumb_view2);
    thumbThird = (DiyThumbView) v.findViewById(R.id.diy_thumb_view3);
  }

  public void setData(final ItemGroup group) {
    // A null group, a null item list or an empty item list all hide the card.
    if(group == null || group.items == null || group.items.isEmpty()) {
      setVisibility(GONE);
      return;
    }
    setVisibility(VISIBLE);
    titleView.setText(group.title);
    // When the group has no callback, the button does nothing.
    moreButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (group.callback != null) {
          group.callback.onDone();
        }
      }
    });
    // Three slots share the screen width minus 30dp. For example, at 1080px and density 3, 30dp is
    // 90px, so each slot is (1080 - 90) / 3 = 330px.
    int thumbWidth =
        (DisplayUtil.getScreenWidth(context) - DisplayUtil.dipToPx(context, 30)) / 3;
    int idx = 0;
    for (final ItemInfo item : group.items) {
      DiyThumbView thumbView = null;
      switch (idx) {
        case 0:
          thumbView = thumbFirst;
          break;
        case 1:
          thumbView = thumbSecond;
          break;
        case 2:
          thumbView = thumbThird;
          break;
      }
      // From the fourth item on there is no slot, so the loop stops.
      if(thumbView == null) {
        break;
      }
      thumbView.setThumbWidth(thumbWidth);
      // Only filled slots are made visible; unused slots keep whatever visibility they had before.
      thumbView.setVisibility(VISIBLE);
      thumbView.titleText.setText(item.url);
      // An item with count 80029 gets the VIP tag icon, and its click takes the template branch.
      // All other items have the tag cleared.
      if (item.count == 80029) {
        thumbView.tagText.setText(null);
        thumbView.tagText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.diy_vip, 0, 0, 0);
      } else {
        thumbView.tagText.setText(null);
        thumbView.tagText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0 ,0);
      }
      ImageLoader.getInstance().displayImage(item.path, thumbView.thumbImage, ImageOptions.VIDEO_ROUNDED_OPTIONS);
      thumbView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          if (item.count == 80029) {
            if(mode == 0) {
              Analytics.onEvent(AppGlobals.getContext(),
                  30000119,
                  R.string.vip_charge_click_template);
            }else {
              Analytics.onEvent(AppGlobals.getContext(),
                  32620106,
                  R.string.super_vip_charge_click_template);
            }
            // The list is built from every item in the group, not just the three shown.
            // Integer.parseInt throws NumberFormatException for a name that is not numeric.
            ArrayList<TemplateBean> list = new ArrayList<>();
            for (ItemInfo it : group.items) {
              TemplateBean data = new TemplateBean();
              data.templateId = Integer.parseInt(it.name);
              list.add(data);
            }
            // The clicked item's name is passed along with the full template list.
            DiyMakeActivity.startWithTemplates(context, item.name, 1, false, list, "", "", 1);
          } else if (item.count == ResId.QQ_WECHAT_WALLPAPER_MULTI) {
            if(mode == 0) {
              Analytics.onEvent(AppGlobals.getContext(),
                  30000119,
                  item.locked ? R.string.vip_charge_view_wallpaper :
                      R.string.vip_charge_click_discount_wallpaper);
            }else {
              Analytics.onEvent(AppGlobals.getContext(),
                  32620106,
                  R.string.super_vip_charge_view_wallpaper);
            }

            Intent intent = new Intent();
            intent.setClass(AppGlobals.getContext(), QQWechatWallpaperMultiDetailActivity.class);
            // The resId extra is the name string, not parsed.
            intent.putExtra("resId", item.name);
            ActivityLauncher.start(AppGlobals.getContext(), intent);
          } else if (item.count == ResId.STATIC_WALLPAPER_MULTI) {
            if(mode == 0) {
              Analytics.onEvent(AppGlobals.getContext(),
                  30000119,
                  R.string.vip_charge_view_wallpaper);
            }else {
              Analytics.onEvent(AppGlobals.getContext(),
                  32620106,
                  R.string.super_vip_charge_view_wallpaper);
            }

            Intent intent = new Intent();
            intent.setClass(AppGlobals.getContext(), StaticWallpaperMultiDetailActivity.class);
            intent.putExtra("resId", item.name);
            ActivityLauncher.start(AppGlobals.getContext(), intent);
          } else if (item.count == ResId.VIDEO_WALLPAPER) {
            if(mode == 0) {
              Analytics.onEvent(AppGlobals.getContext(),
                  30000119,
                  R.string.vip_charge_view_wallpaper);
            }else {
              Analytics.onEvent(AppGlobals.getContext(),
                  32620106,
                  R.string.super_vip_charge_view_wallpaper);
            }

            // The name is parsed as a long and launched as the only entry of the array, at index
            // 0. When count matches none of these branches, the click does nothing.
            long resId = Long.parseLong(item.name);
            VideoDetailLauncher.launch(getContext(), new long[]{resId}, 0);
          }
        }
      });
      ++idx;
    }
  }
}
