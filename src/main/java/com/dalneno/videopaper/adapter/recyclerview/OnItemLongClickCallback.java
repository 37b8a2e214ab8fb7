package com.dalneno.videopaper.adapter.recyclerview;

import android.view.View;
import android.view.ViewGroup;

/**
 * 条目长按回调
 */
public interface OnItemLongClickCallback {

    /**
     * 当条目被长按时触发
     * @param parent 适配器的 {@link android.view.View}.
     * @param itemView 适配器中被点中的 {@link android.view.View}.
     * @param position 被点中 item 的位置
     * @param id 被点击的{@link android.view.View}的id
     */
    boolean onItemLongClick(ViewGroup parent, View itemView, int position, long id);
}
