/*
 * Carries one video upload's metadata and progress. It is the unit that UploadQueue, UploadDao and
 * UploadThread pass around, and startUpload hands it to a new UploadThread.
 */
package nordaria.upload;

import android.content.Context;

import nordaria.media4.Md5Util;

import java.io.Serializable;

public class UploadTask implements Serializable {

    private static final long serialVersionUID = 1L;

    public String identifier;
    public String fileId;
    public String videoName;
    public String videoPath;
    public String videoThumb;
    public String videoDesc;
    public String topicId;
    public int isOriginal;
    public int isOpen;
    public long maxTime;
    public int thirdPartyId;
    public int progress;
    public long tempId;
    public int musicId;

    /**
     * Left empty for UploadDao.queryRecords, which fills every field from a row.
     */
    UploadTask() {

    }

    public UploadTask(String videoName, String videoPath, String videoThumb,
                      String videoDesc, String topicId, int isOriginal, int isOpen,
                      long maxTime, int thirdPartyId, long tempId, int musicId) {
        this.videoName = videoName;
        this.videoPath = videoPath;
        this.videoThumb = videoThumb;
        this.videoDesc = videoDesc;
        this.topicId = topicId;
        this.isOriginal = isOriginal;
        this.isOpen = isOpen;
        this.maxTime = maxTime;
        this.thirdPartyId = thirdPartyId;
        this.tempId = tempId;
        this.musicId = musicId;
        // The identifier is the MD5 of the video path, so submitting the same path twice yields
        // the same queue and table key.
        this.identifier = Md5Util.md5(videoPath);
        this.fileId = "";
        this.progress = 0;
    }

    /**
     * Maps progress to a state: below 0 gives 4, exactly 0 gives 0, 1 to 99 gives 2, 100 gives 3,
     * and anything above 100 leaves -1.
     */
    public int getState() {
        int res = -1;
        if (progress < 0) {
            res = 4;//失败
        } else if (progress == 0) {
            res = 0;//等待
        } else if (progress >= 0 && progress < 100) {
            res = 2;//进行中
        } else if (progress == 100) {
            res = 3;//上传成功
        }
        return res;
    }

    public void startUpload(Context context) {
        UploadThread thread = new UploadThread(context, this);
        thread.start();
    }
}
