package com.dalneno.videopaper.adapter.recyclerview;

import java.util.List;

/**
 * 列表项匹配器
 */
public interface ListItemMatcher<T> {

    /**
     * 判定指定的项是否匹配数据集列表的返回值
     */
    boolean matches(List<T> adapterDataSet, T item);
}
