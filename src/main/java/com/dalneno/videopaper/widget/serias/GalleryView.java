package com.dalneno.videopaper.widget.serias;

import java.util.ArrayList;

/**
 * Implemented by the gallery widget. The presenter calls it to redraw buttons, progress and
 * previews.
 */
public interface GalleryView {

    /**
     * Per-item button state, advanced in this order: init, downloading, download_finish,
     * translating (verifying), apply. Failures go back to init.
     */
    public enum ViewState {
        state_no_init, state_init, state_downloading,
        state_download_finish, state_translating, state_apply
    }


    /**
     * 更新主题数据
     *
     * @param data
     */
    public void setItems(ArrayList<?> data);

    /**
     * 更新按钮的状态
     *
     * @param state
     */
    public void setState(ViewState state);

    /**
     * 设置title
     *
     * @param title
     */
    public void setTitle(String title);

    /**
     * 设置当前的total size和voice
     */
    public void setSizeAndVoice();

    /**
     * 显示左按钮
     *
     * @param visible
     */
    public void setPrevVisible(boolean visible);

    /**
     * 显示右按钮
     *
     * @param visible
     */
    public void setNextVisible(boolean visible);

    /**
     * 更新按下载状态
     *
     * @param process
     * @param text
     * @param color
     */
    public void setDownloadProcess(int process, String text, int color);

    /**
     * 设置当前的预览位置
     *
     * @param index
     */
    public void setCurrentIndex(int index);

    /**
     * 暂停当前的预览
     *
     * @param index
     */
    public void stopPreview(int index);

    /**
     * 显示预览
     *
     * @param index
     * @param path
     */
    public void showPreview(int index, String path, boolean libEnabled);
}
