package nordaria.api;

import android.text.TextUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.security.MessageDigest;

import nordaria.app.AppGlobals;
import nordaria.common.HashUtils;
import nordaria.common.NetworkUtils;
import nordaria.core2.ListResult;
import nordaria.log.ErrorLogger;
import nordaria.presenter3.UploadListener;
import nordaria.upload3.UploadSection;

/**
 * Description: 上传一个视频: 先报文件信息得到分段规则, 再按段上传; 每段完成报告进度; 有封面时再上传封面, 全部完成后报告文件号.
 */
public class UploadApi {

    /** 视频资源 */
    public static final int RES_TYPE_VIDEO = 1;

    /** 图片资源(封面) */
    public static final int RES_TYPE_PICTURE = 2;

    public static void uploadVideo(String name, String path, String thumb, String desc, String topicId,
                                   int isOriginal, int isOpen, long maxTime, int thirdPartyId, long tempId,
                                   int musicId, UploadListener listener) {
        listener.onStart();
        File file = new File(path == null ? "" : path);
        if (!file.isFile() || file.length() == 0) {
            listener.onFailedMessage("file not found: " + path);
            return;
        }
        String fileMd5 = HashUtils.getFileMd5(file);
        int netType = NetworkUtils.isWifi(AppGlobals.getContext()) ? 1 : 0;
        ListResult<UploadSection> info = nordaria.upload3.UploadApi.uploadFileInfo(fileMd5, name, file.length(), netType,
                0, RES_TYPE_VIDEO, "mp4", desc, topicId, isOpen, 0, "", thirdPartyId, tempId, musicId);
        if (info == null || !info.getPageInfo().isSuccess() || info.items.isEmpty()) {
            int code = info == null ? -1 : info.getPageInfo().getCode();
            listener.onStep(code);
            listener.onFailedMessage(info == null ? "" : info.getPageInfo().getMessage());
            return;
        }
        UploadSection section = info.items.get(0);
        if (!sendSections(file, fileMd5, section, RES_TYPE_VIDEO, listener)) {
            return;
        }
        // 封面: 作为视频文件的子文件(ParentFileId)上传
        File cover = new File(thumb == null ? "" : thumb);
        if (cover.isFile() && cover.length() > 0) {
            String coverMd5 = HashUtils.getFileMd5(cover);
            ListResult<UploadSection> coverInfo = nordaria.upload3.UploadApi.uploadFileInfo(coverMd5, name, cover.length(), netType,
                    0, RES_TYPE_PICTURE, thumb.substring(thumb.lastIndexOf('.') + 1), desc, topicId, isOpen, 0, section.fileId, thirdPartyId, tempId, musicId);
            if (coverInfo == null || !coverInfo.getPageInfo().isSuccess() || coverInfo.items.isEmpty()
                    || !sendSections(cover, coverMd5, coverInfo.items.get(0), RES_TYPE_PICTURE, null)) {
                listener.onFailedMessage(coverInfo == null ? "" : coverInfo.getPageInfo().getMessage());
                return;
            }
        }
        if (!TextUtils.isEmpty(thumb)) {
            listener.onPair("thumb", thumb);
        }
        listener.onPair("fileId", section.fileId);
        listener.onMessage(section.fileId);
    }

    /** 按分段规则逐段上传一个文件; listener为null时不报进度 */
    private static boolean sendSections(File file, String fileMd5, UploadSection section, int resType, UploadListener listener) {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            for (int i = 0; i < section.total; i++) {
                long offset = (long) i * section.defLength;
                int length = (int) Math.min(section.defLength, file.length() - offset);
                if (length <= 0) {
                    break;
                }
                byte[] data = new byte[length];
                raf.seek(offset);
                raf.readFully(data);
                ListResult result = nordaria.upload3.UploadApi.uploadSection(section.fileId, i, resType,
                        HashUtils.md5(data), fileMd5, sha256(data), data, 0, section.extraUploadInfo);
                if (result == null || !result.getPageInfo().isSuccess()) {
                    if (listener != null) {
                        listener.onFailedRange(i, section.total);
                    }
                    return false;
                }
                if (listener != null) {
                    listener.onRange(i + 1, section.total);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            if (listener != null) {
                listener.onFailedMessage(String.valueOf(e.getMessage()));
            }
            return false;
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }
        return true;
    }

    private static String sha256(byte[] data) throws Exception {
        return HashUtils.toHex(MessageDigest.getInstance("SHA-256").digest(data));
    }
}
