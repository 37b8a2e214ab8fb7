package nordaria.download;

import android.content.Context;

/**
 * Description: 下载任务状态的回调(任务标识, 文件路径)
 */
public interface DownloadListener {

    Context getContext();

    void onDownloadWaiting(String identification, String path);

    void onDownloadStart(String identification, String path);

    void onDownloadCancel(String identification, String path);

    void onDownloadPause(String identification, String path);

    void onDownloadFailed(String identification, String path);

    void onDownloadFinished(String identification, String path);

    void onDownloadProgress(int progress, String identification, String path);
}
