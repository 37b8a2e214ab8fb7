/*
 * Runnable posted by LocalPropRepository.enqueueDownload that registers one prop package download
 * with the DownloadManager singleton. It captures the task id, URL and target location when built,
 * and reads the owner's context and userAgent when it runs.
 */
package com.dalneno.videopaper.maker.panel.prop;

import com.dalneno.videomaker.R;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadManager;

import java.util.HashMap;

class PropDownloadTask implements Runnable {
    final LocalPropRepository owner;
    final String taskId;
    final String url;
    final String savePath;
    final String fileName;

    PropDownloadTask(LocalPropRepository owner, String taskId, String url, String savePath, String fileName) {
        this.owner = owner;
        this.taskId = taskId;
        this.url = url;
        this.savePath = savePath;
        this.fileName = fileName;
    }

    @Override public void run() {
        BaseDownloadInfo info = new BaseDownloadInfo(taskId, 21, url, owner.context.getString(R.string.maker_prop), savePath, fileName, "drawable:logo");
        HashMap<String, String> additionInfo = new HashMap<>();
        // enqueueDownload sets owner.userAgent before posting this task, so the value is already
        // filled here.
        additionInfo.put("user_agent", owner.userAgent);
        info.setAdditionInfo(additionInfo);
        DownloadManager.getInstance(owner.context.getApplicationContext()).addNormalTask(info, null);
    }
}
