package nordaria.download;

import android.content.Context;

/**
 * Description: 下载任务状态的回调(任务标识, 文件路径)
 */
public interface DownloadListener {

    Context getContext();

    /** 只处理自己关心的任务 */
    boolean filter(String identification);

    int getCurrentState();

    void setCurrentState(int state, int progress);

    /** 新状态, 进度不变(记为0) */
    default void updateState(int state) {
        setCurrentState(state, 0);
    }

    /** 排队中的任务数(可选回调, 默认不处理) */
    default void onDownloadPending(int size) {
    }

    /** 文件总长度(可选回调, 默认不处理) */
    default void onTotalLength(int totalLength) {
    }

    void onDownloadWaiting(String identification, String path);

    void onDownloadStart(String identification, String path);

    void onDownloadCancel(String identification, String path);

    void onDownloadPause(String identification, String path);

    void onDownloadFailed(String identification, String path);

    void onDownloadFinished(String identification, String path);

    void onDownloadProgress(int progress, String identification, String path);
}
