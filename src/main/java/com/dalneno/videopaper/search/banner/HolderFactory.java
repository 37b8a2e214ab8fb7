/*
 * Creates a new binder instance each time the pager needs one.
 */
package com.dalneno.videopaper.search.banner;

public interface HolderFactory<VH extends BannerItemBinder> {

    /**
     * 创建 VH 实例
     */
    VH createHolder();
}
