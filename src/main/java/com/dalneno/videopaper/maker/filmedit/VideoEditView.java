/*
 * UI callbacks the presenter uses: toggle progress, finish editing, close the page.
 */
package com.dalneno.videopaper.maker.filmedit;

/**
 * 负责视频截取界面UI表现
 */
public interface VideoEditView {

    void showProgress(boolean show);

    void onCutFinished();

    void closePage();
}
