/*
 * Drives a RecyclerView of face filter items and tracks one selected item. Each bound row carries
 * its FaceFilter as the tag of its background view, and this adapter, as that view's click
 * listener, reads the tag back. A click on an unselected item selects it through the FaceView
 * callback, moves the selection flag and redraws both rows. A click on the already selected item
 * switches beauty mode instead, and every click is reported to analytics with a label derived from
 * the filter type.
 */
package com.dalneno.videopaper.maker.face;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalneno.corelib.analytics.AnalyticsReporter;
import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.videomaker.R;

import java.util.List;

/**
 * 美化adapter
 *
 */
public class CustomFaceAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    List<FaceFilter> items;
    /**
     * Holds a filter type, not a list position: setItems compares it with each item's type, and -1
     * matches none of the constants 0 to 5.
     */
    int selectedIndex = -1;
    int itemWidth;
    int itemHeight;
    LayoutInflater inflater;
    /**
     * Receives selectFace on a new selection and setBeautyMode on a repeat click; onClick calls it
     * unchecked, so it must be set before clicks arrive.
     */
    FaceView selectionCallback;
    OnFilterClickListener previewListener;
    FaceFilter selectedItem;

    public interface OnFilterClickListener {
        public void onPreviewClick(View view, int type);
    }

    public CustomFaceAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setPreviewListener(OnFilterClickListener listener) {
        previewListener = listener;
    }

    public void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
    }

    public void setSelectionCallback(FaceView callback) {
        selectionCallback = callback;
    }

    /**
     * Keeps the given list rather than copying it and only ever sets flags to true; if several
     * items share the selected type, the last becomes selectedItem. Call setSelectedIndex first,
     * and a null list throws here.
     */
    public void setItems(List<FaceFilter> itemList) {
        items = itemList;
        for (int i = 0; i < items.size(); i++) {
            FaceFilter ci = items.get(i);
            if (ci.type == selectedIndex) {
                ci.selected = true;
                selectedItem = ci;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return new FilterViewHolder(inflater.inflate(R.layout.maker_filter_iteml, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items == null) return;
        FilterViewHolder vh = (FilterViewHolder) holder;
        if (position < 0 || position >= items.size()) return;
        ViewGroup.LayoutParams params = vh.itemBackground.getLayoutParams();
        if (params != null) {
            // Recycled holders get the item size on every bind, or WRAP_CONTENT when none is set.
            params.width = itemWidth > 0 ? itemWidth : ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = itemHeight > 0 ? itemHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        FaceFilter fi = items.get(position);
        if (fi == null) return;
        fi.position = position;
        // Storing the position on the item and the item as the view's tag lets onClick find the
        // item and the row to notify.
        vh.itemBackground.setTag(fi);

        vh.nameText.setText(fi.nameRes);
        vh.previewImage.setImageResource(fi.iconRes);
        if (fi.selected) {
            // The face_ori type shows the indicator with its background cleared to resource 0,
            // while other types get the adjust drawable.
            if (fi.type == FaceFilter.face_ori) {
                vh.selectedIcon.setBackgroundResource(0);
            } else {
                vh.selectedIcon.setBackgroundResource(R.drawable.maker_face_adjust);
            }
            vh.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            vh.selectedIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View v) {
        FaceFilter fi = (FaceFilter) v.getTag();
        if (fi == null) return;
        // A repeat click reports face_ori under event 25280011 with getFilterName and other types
        // under 25280012 with getSkinFilterName.
        if (fi.selected) {
            selectionCallback.setBeautyMode(fi.type);
            if (fi.type == FaceFilter.face_ori) {
                AnalyticsReporter.report(AppGlobals.getAppContext(), 25280011, getFilterName(fi.type));
            } else {
                AnalyticsReporter.report(AppGlobals.getAppContext(), 25280012, getSkinFilterName(fi.type));
            }
        } else {
            if (previewListener != null) {
                View previewView = v.findViewById(R.id.preview);
                previewListener.onPreviewClick(previewView, fi.type);
            }
            selectionCallback.selectFace(fi.type);
            AnalyticsReporter.report(AppGlobals.getAppContext(), 25280011, getFilterName(fi.type));

            // The new item is flagged and redrawn before the old one is cleared, e.g. moving from
            // row 2 to row 5 notifies row 5, then row 2.
            fi.selected = true;
            notifyItemChanged(fi.position);
            // selectedItem is null when setItems matched nothing, so the first selection has no
            // old row to clear.
            if (selectedItem != null) {
                selectedItem.selected = false;
                notifyItemChanged(selectedItem.position);
            }
            selectedItem = fi;
        }
    }

    /**
     * Maps a filter type to its analytics label; types outside the six constants give "unknown".
     */
    private String getFilterName(int type) {
        String tagName = "unknown";
        if (type == FaceFilter.face_ori) {
            tagName = "ori";
        } else if (type == FaceFilter.face_custom) {
            tagName = "zdy";
        } else if (type == FaceFilter.face_nvsheng) {
            tagName = "nvsheng";
        } else if (type == FaceFilter.face_jingzhi) {
            tagName = "jinzhi";
        } else if (type == FaceFilter.face_keai) {
            tagName = "keai";
        } else if (type == FaceFilter.face_wanhong) {
            tagName = "wanghong";
        }
        return tagName;
    }

    private String getSkinFilterName(int type) {
        String tagName = "sunknown";
        if (type == FaceFilter.face_ori) {
            tagName = "sori";
        } else if (type == FaceFilter.face_custom) {
            tagName = "szdy";
        } else if (type == FaceFilter.face_nvsheng) {
            tagName = "snvsheng";
        } else if (type == FaceFilter.face_jingzhi) {
            tagName = "sjinzhi";
        } else if (type == FaceFilter.face_keai) {
            tagName = "skeai";
        } else if (type == FaceFilter.face_wanhong) {
            tagName = "swanhong";
        }
        return tagName;
    }

    /**
     * Every row registers this one adapter as its click listener, so clicks depend on the tag set
     * in onBindViewHolder.
     */
    private class FilterViewHolder extends RecyclerView.ViewHolder {
        ImageView previewImage;
        TextView nameText;
        View itemBackground;
        ImageView selectedIcon;

        public FilterViewHolder(View itemView) {
            super(itemView);
            previewImage = (ImageView) itemView.findViewById(R.id.preview);
            nameText = (TextView) itemView.findViewById(R.id.filter_name);
            itemBackground = itemView.findViewById(R.id.itme_bg);
            itemBackground.setOnClickListener(CustomFaceAdapter.this);
            selectedIcon = (ImageView) itemView.findViewById(R.id.selected_icon);
        }
    }

}
