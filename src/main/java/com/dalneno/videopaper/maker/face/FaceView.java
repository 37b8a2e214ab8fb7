/*
 * Operations a face panel calls on its presenter: loading preset lists, selecting presets,
 * handling seek bar moves, switching the one-tap beauty panel, checking and pushing parameters,
 * and saving them; FacePresenter implements it.
 */
package com.dalneno.videopaper.maker.face;

import com.dalneno.videopaper.maker.face.FaceParam.BeautyParamId;
import com.dalneno.videopaper.maker.widget.seekbar.DiscreteSeekBar;

public interface FaceView {

    /**
     * 读取捏脸列表数据
     */
    void loadFaceParams();

    /**
     * 选择捏脸
     */
    void selectFace(int pos);

    /**
     * value is the bar's raw position; FacePresenter ignores calls where fromUser is false.
     */
    void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

    /**
     * 读取自定义捏脸列表数据
     */
    void loadCustomFaces();

    /**
     * 打开或关闭一键美颜界面功能
     */
    void setBeautyMode(int modeId);

    /**
     * 判断美颜参数是否已经是选中状态的
     */
    boolean isParamEnabled(BeautyParamId paramId);

    /**
     * 更新美颜参数
     */
    void applyCurrentParam();

    /**
     * 保存成功后的提示
     */
    void onSaveSucceeded(int modeId);

    /**
     * In FacePresenter this pushes every stored value to the processor without touching boxes.
     */
    void refreshParams();

    /**
     * 保存当前美颜参数
     */
    void saveParams();

    /**
     * 一键美颜是否打开
     */
    boolean isBeautyOn();
}
