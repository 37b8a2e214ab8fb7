/*
 * Contract for a camera renderer run on the GL thread: it receives surface callbacks and camera
 * details, then turns each preview frame's data and texture into the texture drawFrame returns.
 */
package nordaria.filter;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Description: 拍摄时处理相机画面的渲染器(如美颜): 在GL线程里收到每一帧预览数据与纹理, 返回处理后的纹理
 */
public interface CameraFilter {

    void onSurfaceCreated(GL10 gl, EGLConfig config);

    void onSurfaceChanged(GL10 gl, int width, int height);

    /** 相机号、画面旋转角度与预览尺寸 */
    void setCameraInfo(int cameraId, int orientation, int width, int height);

    /**
     * @return 处理后的纹理
     */
    int drawFrame(byte[] previewData, int textureId, int width, int height, float[] transform, long timestampNs);

    void release();
}
