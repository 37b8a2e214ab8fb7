package com.dalneno.videopaper.adapter.recyclerview;

import android.os.Bundle;

import com.dalneno.corelib.net.result.LoadResult;

/**
 * 数据加载器
 */
public interface DataLoader<T> {
    /**
     * 加载数据，子线程
     */
    LoadResult<T> load(Bundle args);

    /**
     * 返回结果
     */
    void onResult(LoadResult<T> result);
}
