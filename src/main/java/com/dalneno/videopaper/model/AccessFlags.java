/*
 * Tracks three on/off permission flags in a SparseBooleanArray, each keyed by a single-bit value
 * (4, 8 and 16), with enable, disable and isEnabled as the only accessors.
 */
package com.dalneno.videopaper.model;

import android.util.SparseBooleanArray;

/**
 * 许可标识
 *
 */
public class AccessFlags{

    /**
     * 许可 - 官方
     */
    public static final int ACCESS_OFFICIAL = 1 << 2;

    /**
     * 许可 - 禁止评论
     */
    public static final int ACCESS_BANNED_COMMENT = 1 << 4;

    /**
     * 许可 - 违禁词
     */
    public static final int ACCESS_BANNED_WORDS = 1 << 3;

    private SparseBooleanArray flags;

    public AccessFlags() {
        flags = new SparseBooleanArray();
        flags.put(ACCESS_OFFICIAL,false);
        flags.put(ACCESS_BANNED_COMMENT,false);
        flags.put(ACCESS_BANNED_WORDS,false);
    }

    /**
     * 开启
     */
    public void enable(final int access){
        // Keys above 16 are ignored, but smaller values are still stored even if they are not one
        // of the defined flags.
        if(access > (1 << 4)){
            return;
        }
        flags.put(access,true);
    }

    /**
     * 关闭
     */
    public void disable(final int access){
        if(access > (1 << 4)){
            return;
        }
        flags.put(access,false);
    }

    /**
     * 返回是否开启
     */
    public boolean isEnabled(final int access){
        // A key that was never stored returns false, which is the array's default.
        return flags.get(access);
    }
}
