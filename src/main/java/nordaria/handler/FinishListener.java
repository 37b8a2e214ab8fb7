package nordaria.handler;

public interface FinishListener {
    int MSG_FINISH = 10000;

    int MSG_VIDEO_RENDERING_START = 10001;

    /**
     * Called when a finish message arrives; true if its arg1 is 0.
     */
    void onFinish(boolean success);
}
