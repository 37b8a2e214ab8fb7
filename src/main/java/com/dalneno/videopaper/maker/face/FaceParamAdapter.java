/*
 * Feeds a RecyclerView from a FaceParam list, inflating one row layout per holder and configuring
 * its BeautyBox from the FaceParam at that position. Each bound box carries its FaceParam as its
 * view tag, and every callback reads that tag back to get the paramId it forwards. Callers set the
 * list with setItems, and may also call setItemSize, setSelectionCallback and setBeautyListener; a
 * null list yields zero rows. onDoubleChanged also keeps at most one row checked through the
 * shared selectedItem field and notifyItemChanged.
 */
package com.dalneno.videopaper.maker.face;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.videomaker.R;

import java.util.List;

/**
 * Binds FaceParam rows to BeautyBox views and forwards each box event to one OnBeautyBoxListener as
 * a BeautyParamId.
 */
public class FaceParamAdapter extends RecyclerView.Adapter implements View.OnClickListener, BeautyBox.OnDoubleChangeListener, BeautyBox.OnOpenChangeListener, BeautyBox.OnCheckedChangeListener {

    Context     context;
    LayoutInflater inflater;

    List<FaceParam> items;

    int itemHeight;
    int itemWidth;


    OnBeautyBoxListener listener;
    /**
     * When set, each bind asks it whether the row's paramId is enabled and sets the box's open
     * state to match; while null, the open state is left untouched.
     */
    FaceView openStateProvider;

    public void setSelectionCallback(FaceView provider){
        openStateProvider = provider;
    }

    /**
     * 设置子项的宽高
     *
     * @param w 子项宽度
     * @param h 子项高度
     */
    public void setItemSize(int w, int h) {
        // Read only at bind time, where zero or negative values fall back to WRAP_CONTENT; rows
        // already bound keep their old size until they are rebound.
        this.itemWidth = w;
        this.itemHeight = h;
    }

    public void setItems(List<FaceParam> items) {
        // Stores the list reference itself without notifying, so rows change only when
        // RecyclerView next binds them.
        this.items = items;
    }


    /**
     * The FaceParam most recently switched into double state; it stays null until the first double
     * change.
     */
    FaceParam selectedItem = null;


    public FaceParamAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder2(inflater.inflate(R.layout.maker_face_iteml, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(items == null)
            return;
        ItemViewHolder2 pHolder = (ItemViewHolder2) holder;
        if (position < 0 || position >= items.size())
            return;

        // Sizes the item_bg child rather than the row root, by editing its existing LayoutParams
        // in place; if there are none, the size step is skipped.
        ViewGroup.LayoutParams params = pHolder.itemBg.getLayoutParams();
        if (params != null) {
            params.width = itemWidth > 0 ? itemWidth : ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = itemHeight > 0 ? itemHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        FaceParam item = items.get(position);
        if (item == null)
            return;

        // Recorded so onDoubleChanged can refresh this row by position later.
        item.setPosition(position);
        pHolder.beautyBox.setCheckMode(item.checkMode);
        pHolder.beautyBox.setTextNormalStr(context.getResources().getString(item.nameRes));
        pHolder.beautyBox.setStateDrawable(context.getResources().getDrawable(item.normalIcon)
                , context.getResources().getDrawable(item.pressedIcon), null, null);

        // Only the heavy-blur row uses the double text and starts in double state, when its
        // defaultValue is 1. Every other row resets both, so a recycled box does not keep
        // heavy-blur state.
        if (item.paramId == FaceParam.BeautyParamId.ID_HeavyBlur) {
            pHolder.beautyBox.setIsDouble(item.defaultValue == 1);
            pHolder.beautyBox.setTextDoubleStr(context.getString(R.string.beauty_box_heavy_blur_double));
        } else {
            pHolder.beautyBox.setIsDouble(false);
            pHolder.beautyBox.setTextDoubleStr(context.getResources().getString(item.nameRes));
        }
        pHolder.beautyBox.setTag(item);
        pHolder.beautyBox.setOnCheckedChangeListener(this);
        pHolder.beautyBox.setCustomOnClickListener(this);
        // The open and double listeners are attached only for check modes 2 and 3 respectively.
        if (item.checkMode == 2)
            pHolder.beautyBox.setOnOpenChangeListener(this);
        if (item.checkMode == 3)
            pHolder.beautyBox.setOnDoubleChangeListener(this);
        if(openStateProvider != null){
            pHolder.beautyBox.setOpen(openStateProvider.isParamEnabled(item.paramId));
        }
        // Checked state is applied last, after the tag and listeners are in place.
        pHolder.beautyBox.setCheckedunNotity(item.getChecked());

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // The cast assumes this listener is only ever attached to BeautyBox views whose tag is
            // a FaceParam, as onBindViewHolder does.
            FaceParam tag = (FaceParam) view.getTag();
            if (tag != null) {
                listener.onParamClick((BeautyBox) view, tag.paramId);
            }
        }
    }

    @Override
    public void onCheckedChanged(BeautyBox button, boolean isChecked) {
        if (listener != null) {
            FaceParam tag = (FaceParam) button.getTag();
            if (tag != null) {
                listener.onParamCheckedChanged(button, tag.paramId, isChecked);
            }
        }
    }

    @Override
    public void onOpenChanged(BeautyBox button, boolean isOpen) {
        if (listener != null) {
            FaceParam tag = (FaceParam) button.getTag();
            if (tag != null) {
                listener.onParamOpenChanged(button, tag.paramId, isOpen);
            }
        }
    }

    /**
     * Unlike the other callbacks, this one updates selection even with no listener set. Example:
     * row A is double and checked, then row B turns double; A is unchecked and refreshed, B is
     * checked, stored and refreshed, and the listener hears B. Turning double off changes neither
     * checked state nor selectedItem.
     */
    @Override
    public void onDoubleChanged(BeautyBox button, boolean isDoubble) {
        FaceParam tag = (FaceParam) button.getTag();
        if (tag != null) {
            if (isDoubble && selectedItem != null) {
                selectedItem.setChecked(false);
                notifyItemChanged(selectedItem.getPosition());
            }
            if (isDoubble) {
                tag.setChecked(true);
                selectedItem = tag;
                notifyItemChanged(selectedItem.getPosition());
            }
            if (listener != null)
                listener.onParamDoubleChanged(button, tag.paramId, isDoubble);
        }
    }


    public interface OnBeautyBoxListener {
        void onParamClick(BeautyBox beautyBox, FaceParam.BeautyParamId id);

        void onParamCheckedChanged(BeautyBox beautyBox, FaceParam.BeautyParamId id, boolean checked);

        void onParamOpenChanged(BeautyBox beautyBox, FaceParam.BeautyParamId id, boolean open);

        void onParamDoubleChanged(BeautyBox beautyBox, FaceParam.BeautyParamId id, boolean dobuble);
    }

    public void setBeautyListener(OnBeautyBoxListener listener) {
        this.listener = listener;
    }


    /**
     * Holds the two views each bind touches: the background that gets resized and the BeautyBox
     * that gets configured.
     */
    private class ItemViewHolder2 extends RecyclerView.ViewHolder {

        View itemBg;
        BeautyBox beautyBox;

        public ItemViewHolder2(View itemView) {
            super(itemView);
            itemBg = itemView.findViewById(R.id.item_bg);
            beautyBox = (BeautyBox) itemView.findViewById(R.id.beautyBox);
        }
    }
}
