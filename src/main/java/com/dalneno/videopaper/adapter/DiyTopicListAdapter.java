/*
 * Renders a list of ThemeCategory rows, each drawn as a template topic, an effect topic or a
 * template-works collection according to the category's channel type. getItemViewType turns the
 * channel type into one of the three view-type constants. layoutProvider turns that constant into
 * a layout, and onBindHolder sends the holder to the matching bind method. The template and effect
 * binders fill up to three fixed thumbnail slots, and each click handler logs an analytics event
 * before opening a list, detail or maker screen. The Context stored by the constructor is shared
 * by every binder for resources, sizing and launches.
 */
package com.dalneno.videopaper.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.rv.BaseRecyclerAdapter;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.DiyTemplateCommonListActivity;
import com.dalneno.videopaper.activity.DiyTemplateTagListActivity;
import com.dalneno.videopaper.activity.diymake.DiyMakeActivity;
import com.dalneno.videopaper.activity.effects.EffectDetailsActivity;
import com.dalneno.videopaper.activity.effects.EffectInfo;
import com.dalneno.videopaper.activity.effects.EffectsListActivity;
import com.dalneno.videopaper.diy.coolalbum.DiyCoolAlbumActivity;
import com.dalneno.videopaper.diy.coolalbum.DiyCoolAlbumListActivity;
import com.dalneno.videopaper.diy.tile.view.HorizontalGridItemDecoration;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.dalneno.videopaper.wallpaper.templateworks.TemplateWorksCollectionActivity;
import com.dalneno.videopaper.widget.DiyEffectThumbView;
import com.dalneno.videopaper.widget.DiyThumbView;
import com.nostra13.universalimageloader.core.ImageLoader;

import nordaria.common.ActivityLauncher;
import nordaria.common.DisplayUtil;
import nordaria.event.EventBus;
import nordaria.app.AppGlobals;
import nordaria.image.ImageOptions;
import nordaria.theme2.ThemeCategory;

import java.util.List;

public class DiyTopicListAdapter extends EnhanceRecyclerAdapter<ThemeCategory> {

    /**
     * View-type constants. getItemViewType returns them, and getLayoutId maps each one to a row
     * layout.
     */
    public static final int ITEM_TYPE_TEMPLATE = 0;
    public static final int ITEM_TYPE_EFFECT = 1;
    public static final int ITEM_TYPE_TEMPLATE_WORKS_COLLECTION = 2;

    private Context context;

    /**
     * Shared by every instance; getLayoutId resolves the layout for each of the three view-type
     * constants.
     */
    private static BaseRecyclerAdapter.ItemViewTypeProvider layoutProvider = new BaseRecyclerAdapter.ItemViewTypeProvider() {

        @Override
        public int getViewType(int position) {
            // Returns 0, which is ITEM_TYPE_TEMPLATE, for any position; the class also overrides
            // getItemViewType further down.
            return 0;
        }

        @Override
        public int getLayoutId(int viewType) {
            // Starts at 0, so a view type outside the three constants returns 0 instead of a
            // layout resource.
            int layoutId = 0;
            switch (viewType) {
                case ITEM_TYPE_TEMPLATE:
                    layoutId = R.layout.diy_topic_list_item;
                    break;
                case ITEM_TYPE_EFFECT:
                    layoutId = R.layout.diy_hot_effects_view;
                    break;
                case ITEM_TYPE_TEMPLATE_WORKS_COLLECTION:
                    layoutId = R.layout.diy_template_works_collection_view;
                    break;
            }
            return layoutId;
        }
    };

    /**
     * The static provider goes to the base class, and the initial list is applied at once through
     * setItems.
     */
    public DiyTopicListAdapter(Context context, List<ThemeCategory> dataList) {
        super(context, layoutProvider);
        this.context = context;
        setItems(dataList);
    }

    @Override
    public void setItems(List<ThemeCategory> dataList) {
        super.setItems(dataList);
    }

    @Override
    public void onBindHolder(BaseRecyclerViewHolder holder, int position) {
        // The base binding runs first; a null item then leaves the row with only that base
        // binding.
        super.onBindHolder(holder, position);
        final ThemeCategory category = getItem(position);
        if (category == null) {
            return;
        }

        // Uses the type stored on the holder, which came from getItemViewType when the holder was
        // created.
        switch (holder.getViewType()) {
            case ITEM_TYPE_TEMPLATE:
                bindTemplateTopic(holder, category);
                break;
            case ITEM_TYPE_EFFECT:
                bindEffectTopic(holder, category);
                break;
            case ITEM_TYPE_TEMPLATE_WORKS_COLLECTION:
                bindWorksCollectionTopic(holder, category);
                break;
        }
    }

    /**
     * With a null or empty template list the method returns before touching any view, so a reused
     * holder keeps what it showed before.
     */
    private void bindTemplateTopic(BaseRecyclerViewHolder holder, final ThemeCategory category) {
        if (category.getTemplates() == null || category.getTemplates().size() == 0) {
            return;
        }

        TextView tvHead = (TextView) holder.getView(R.id.diy_topic_title_view);

        View more = holder.getView(R.id.diy_topic_more_btn);
        DiyThumbView thumbView1 = (DiyThumbView) holder.getView(R.id.diy_thumb_view1);
        DiyThumbView thumbView2 = (DiyThumbView) holder.getView(R.id.diy_thumb_view2);
        DiyThumbView thumbView3 = (DiyThumbView) holder.getView(R.id.diy_thumb_view3);

        // Static and dynamic channels have their name replaced by a localized string, and the
        // replacement is written into the category object itself, so the new name stays in the
        // data list.
        if (ThemeCategory.ChannelType.TYPE_STATIC == category.getType()) {
            category.setName(context.getResources().getString(R.string.diy_static_template));
        } else if (ThemeCategory.ChannelType.TYPE_DYNAMIC == category.getType()) {
            category.setName(context.getResources().getString(R.string.diy_dynamic_template));
        }
        tvHead.setText(category.getName());

        // All three slots are hidden first; the loop below makes one visible per template, so a
        // row with one template shows only slot 1.
        thumbView1.setVisibility(View.GONE);
        thumbView2.setVisibility(View.GONE);
        thumbView3.setVisibility(View.GONE);

        // Switches on the raw channel-type value. Values 1 and 2 open the tag list with fixed ids
        // 80028 and 80029, value 5 opens the cool-album list, and any other value opens the common
        // list with the category name, page type 10 and the category id as a string.
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (category.getType().getValue()) {
                    case 1:
                        Analytics.onEvent(context, 30000112, context.getString(R.string.diy_click_hot_static_template_more));
                        DiyTemplateTagListActivity.start(context, 80028, 0, false);
                        break;
                    case 2:
                        Analytics.onEvent(context, 30000112, context.getString(R.string.diy_click_hot_dynamic_template_more));
                        DiyTemplateTagListActivity.start(context, 80029, 0, false);
                        break;
                    case 5:
                        Analytics.onEvent(context, 30000112, context.getString(R.string.diy_click_hot_coolalbum_more));
                        DiyCoolAlbumListActivity.start(context);
                        break;
                    default:
                        Analytics.onEvent(context, 30000112, context.getString(R.string.diy_click_hot_topic_template_more));
                        Intent intent = new Intent();
                        intent.setClass(AppGlobals.getContext(), DiyTemplateCommonListActivity.class);
                        intent.putExtra("extra_title", category.getName());
                        intent.putExtra("extra_page_type", 10);
                        intent.putExtra("extra_res_id", String.valueOf(category.getId()));
                        ActivityLauncher.startActivity(AppGlobals.getContext(), intent);
                        break;
                }
            }
        });
        // Slot width is the screen width minus 30 dp, split three ways; for example, a 1080 px
        // screen where dipToPx returns 90 gives (1080 - 90) / 3 = 330 px.
        int thumbWidth = (DisplayUtil.getScreenWidth(context) - DisplayUtil.dipToPx(context, 30f)) / 3;
        if (category.getTemplates() == null || category.getTemplates().size() == 0) {
            return;
        }
        // i is the slot index; the fourth template breaks the loop, so at most three templates are
        // shown.
        int i = 0;
        for (final TemplateBean bean : category.getTemplates()) {
            DiyThumbView currentThumbView = null;
            if (i == 0) {
                currentThumbView = thumbView1;
            } else if (i == 1) {
                currentThumbView = thumbView2;
            } else if (i == 2) {
                currentThumbView = thumbView3;
            } else {
                break;
            }
            // Each shown slot gets the computed width before its content is set.
            currentThumbView.setThumbWidth(thumbWidth);
            currentThumbView.setVisibility(View.VISIBLE);
            currentThumbView.nameText.setText(bean.name);
            currentThumbView.idText.setVisibility(View.VISIBLE);
            // The template id is inserted into the diy_template_id format string.
            currentThumbView.idText.setText(String.format(context.getString(R.string.diy_template_id), bean.id));
            // Each branch sets both the text and the drawable, so a recycled slot never keeps the
            // icon or the text from its other state.
            if (bean.vip) {
                currentThumbView.vipText.setText(null);
                currentThumbView.vipText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.diy_vip, 0, 0, 0);
            } else {
                currentThumbView.vipText.setText(R.string.diy_trial);
                currentThumbView.vipText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // The thumbnail loads asynchronously through Universal Image Loader with the rounded
            // video options.
            ImageLoader.getInstance().displayImage(bean.thumbUrl, currentThumbView.thumbImage, ImageOptions.VIDEO_ROUNDED_OPTIONS);
            // bean and category are captured as final, so each slot opens its own template.
            currentThumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Value 5 logs, opens the cool-album screen for this bean and returns early;
                    // every other value logs and falls through to the maker launch below.
                    switch (category.getType().getValue()) {
                        case 1:
                            Analytics.onEvent(context, 30000112, context.getString(R.string.diy_click_hot_static_template));
                            break;
                        case 2:
                            Analytics.onEvent(context, 30000112, context.getString(R.string.diy_click_hot_dynamic_template));
                            break;
                        case 5:
                            Analytics.onEvent(context, 30000112, context.getString(R.string.diy_click_hot_coolalbum));
                            DiyCoolAlbumActivity.start(context, bean);
                            return;
                        default:
                            Analytics.onEvent(context, 30000112, context.getString(R.string.diy_click_hot_topic_template));
                            break;
                    }
                    // The maker receives the chosen template id along with the category's whole
                    // template list; the last argument is 5 for the static channel and 4 for any
                    // other.
                    DiyMakeActivity.startWithTemplates(context, String.valueOf(bean.id), 0, true, category.getTemplates(), "", "",
                            (ThemeCategory.ChannelType.TYPE_STATIC == category.getType() ? 5 : 4));
                }
            });
            ++i;
        }
    }

    /**
     * Follows the same slot pattern as bindTemplateTopic but keeps the category name unchanged; a
     * null or empty effect list returns before any view is touched.
     */
    private void bindEffectTopic(BaseRecyclerViewHolder holder, final ThemeCategory category) {
        if (category.getEffects() == null || category.getEffects().size() == 0) {
            return;
        }
        TextView tvHead = (TextView) holder.getView(R.id.diy_topic_title_view);
        TextView tvMore = (TextView) holder.getView(R.id.diy_topic_more_btn);
        DiyEffectThumbView thumbView1 = (DiyEffectThumbView) holder.getView(R.id.diy_thumb_view1);
        DiyEffectThumbView thumbView2 = (DiyEffectThumbView) holder.getView(R.id.diy_thumb_view2);
        DiyEffectThumbView thumbView3 = (DiyEffectThumbView) holder.getView(R.id.diy_thumb_view3);

        thumbView1.setVisibility(View.GONE);
        thumbView2.setVisibility(View.GONE);
        thumbView3.setVisibility(View.GONE);

        tvHead.setText(category.getName());

        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.onEvent(context, 31000001, context.getString(R.string.diy_click_hot_effect_more));
                // The effect list is started with the application context, not the adapter's
                // context.
                EffectsListActivity.start(AppGlobals.getAppContext());
            }
        });

        // Subtracts 50 dp, and the result is used for both width and height, so previews are
        // square; with 1080 px and dipToPx returning 150, (1080 - 150) / 3 = 310 px.
        int thumbWidth = (DisplayUtil.getScreenWidth(context) - DisplayUtil.dipToPx(context, 50f)) / 3;

        int i = 0;
        for (final EffectInfo effect : category.getEffects()) {
            DiyEffectThumbView currentThumbView = null;
            if (i == 0) {
                currentThumbView = thumbView1;
            } else if (i == 1) {
                currentThumbView = thumbView2;
            } else if (i == 2) {
                currentThumbView = thumbView3;
            } else {
                break;
            }
            currentThumbView.setVisibility(View.VISIBLE);
            // The cast requires previewContainer to sit inside a LinearLayout; the existing params
            // object is changed in place.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) currentThumbView.previewContainer.getLayoutParams();
            params.width = thumbWidth;
            params.height = thumbWidth;

            currentThumbView.nameText.setText(effect.name);
            if (effect.vip) {
                currentThumbView.vipText.setText(null);
                currentThumbView.vipText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.diy_vip, 0, 0, 0);

            } else {
                currentThumbView.vipText.setText(R.string.diy_trial);
                currentThumbView.vipText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // setData must come before loadPreview and startPlay so the preview knows its gif and
            // thumbnail URLs.
            currentThumbView.previewView.setData(effect.gifUrl, effect.thumbUrl, null);
            currentThumbView.previewView.setCornerRadius(DisplayUtil.dipToPx(AppGlobals.getContext(), 8f));
            currentThumbView.previewView.loadPreview();
            currentThumbView.previewView.startPlay();

            currentThumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.onEvent(context, 31000001, context.getString(R.string.diy_click_hot_effect));
                    // Opens the detail screen with the EffectInfo captured for this slot.
                    EffectDetailsActivity.startWithInfo(context, effect);
                }
            });
            ++i;
        }
    }

    /**
     * Has no empty-list check; each bind builds a fresh layout manager, decoration and child
     * adapter for the nested list.
     */
    private void bindWorksCollectionTopic(BaseRecyclerViewHolder holder, final ThemeCategory category) {
        // Replaces the container's params with FrameLayout params of full width and wrapped
        // height.
        holder.getView(R.id.layout_collection).setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tvHead = (TextView) holder.getView(R.id.diy_topic_title_view);
        TextView tvMore = (TextView) holder.getView(R.id.diy_topic_more_btn);
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.template_works_collection_recycler_view);

        // A span count of 1 in horizontal orientation gives a single row that scrolls sideways.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false);
        HorizontalGridItemDecoration decoration = new HorizontalGridItemDecoration();
        decoration.setMargins(5, 0, 5, 0);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The decoration is added only when none exists, because a rebound holder keeps its
        // RecyclerView and added decorations would otherwise pile up.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(decoration);
        }
        final DiyTemplateWorksCollectionListAdapter templateWorksCollectionListAdapter = new DiyTemplateWorksCollectionListAdapter(context);
        templateWorksCollectionListAdapter.setTemplates(category.getTemplates());
        templateWorksCollectionListAdapter.setOnTemplateClickListener(new DiyTemplateWorksCollectionListAdapter.OnTemplateClickListener() {
            @Override
            public void onTemplateClick(ViewGroup parent, View view, int position, int id) {
                // The position is checked against the child adapter's count, and a null bean is
                // ignored, before the collection screen opens.
                if (position < templateWorksCollectionListAdapter.getItemCount()) {
                    TemplateBean bean = templateWorksCollectionListAdapter.getTemplate(position);
                    if (null != bean) {
                        Analytics.onEvent(context, 30000112, context.getString(R.string.diy_click_today_template_works_collection));
                        TemplateWorksCollectionActivity.start(AppGlobals.getContext(), String.valueOf(bean.id));
                    }
                }
            }
        });
        recyclerView.setAdapter(templateWorksCollectionListAdapter);

        tvHead.setText(category.getName());
        // Instead of starting an activity, the "more" button posts a bus event with index 0 and
        // sub-index 4.
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(context, 30000112, context.getString(R.string.diy_click_today_template_works_collection_more));
                Bundle bundle = new Bundle();
                bundle.putInt("index", 0);
                bundle.putInt("sub-index", 4);
                EventBus.getInstance().post("event_start_main_and_jump_to_tab", bundle);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Null data, an out-of-range position or a null item all report type 0, the template type.
        if (getDataList() == null || position >= getItemCount() || null == getItem(position)) {
            return 0;
        }
        // Only the effect and works-collection channel types get their own views; every other
        // channel type renders as a template topic.
        if (ThemeCategory.ChannelType.TYPE_EFFECT.getValue() == getItem(position).getType().getValue()) {
            return ITEM_TYPE_EFFECT;
        }
        if (ThemeCategory.ChannelType.TYPE_TEMPLATE_WORKS_COLLECTION.getValue() == getItem(position).getType().getValue()) {
            return ITEM_TYPE_TEMPLATE_WORKS_COLLECTION;
        }
        return ITEM_TYPE_TEMPLATE;
    }
}
