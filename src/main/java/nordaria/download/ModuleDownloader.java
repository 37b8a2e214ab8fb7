/*
 * Runs the download of a module resource packaged as a zip. It reports the start, then fetches the
 * archive through ModuleResource2 with the configured thread count. On success it unzips the
 * archive beside the zip, moves the extracted folder into the directory from
 * NativeHelper.getQQWechatWallpaperDir, records it in SubscribeUserStore and deletes the zip. The
 * listener receives the outcome on the UI thread through notifyResult. The static unzip helpers
 * work together: ensureDirectory normalises the target folder, isInsideFolder filters entries, and
 * createParentDirs makes nested folders before each file is written.
 */
package nordaria.download;

import android.content.Context;
import android.text.TextUtils;

import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.foregroundpaper.mainbundle.model.DiscountModel;
import com.dalneno.foregroundpaper.mainbundle.model.ModuleResource;
import com.dalneno.videopaper.loader.NativeHelper;

import nordaria.api2.ResourceApi;
import nordaria.cache3.ModuleResource2;
import nordaria.common.FileNameBuilder;
import nordaria.common.FileUtil;
import nordaria.data.SubscribeUserStore;
import nordaria.log.ErrorLogger;
import nordaria.media2.TaskRunner;
import nordaria.net.DownloadTask;
import nordaria.net.UrlBuilder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * QQ/微信下载流程业务类
 */
public class ModuleDownloader {
    /**
     * Passed unchanged to ModuleResource2.downloadModule for each download.
     */
    private int threadCount;
    /**
     * May be null; notifyResult then drops the outcome.
     */
    private ModuleCallback listener;

    public ModuleDownloader(int threadCount, ModuleCallback l) {
        this.threadCount = threadCount;
        this.listener = l;
    }

    /**
     * Returns without reporting or downloading if context or resource is null. The start report
     * runs on a background task and is not awaited, so it may arrive after the download has begun.
     */
    public void download(final Context context, final ModuleResource resource, final long position) {
        if (context == null || resource == null) {
            return;
        }
        TaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                ResourceApi.reportStat(context, resource.getModuleId(), 50, position, 1);
            }
        });
        String downloadUrl = resolveUrl(resource.getDownloadUrl(), resource);
        // The ErrorListener fires for both outcomes. A null exception means the file was saved; a
        // non-null one means the download failed, which is reported with stat type 8.
        ModuleResource2.downloadModule(downloadUrl, threadCount, new DownloadTask.ErrorListener() {
            @Override
            public void onError(DownloadTask task, Exception exception) {
                if (exception == null) {
                    ResourceApi.reportStat(context, resource.getModuleId(), 50, position, 4);

                    String saveFilePath = task.getSavePath();
                    // The unzip folder is the save path without its .zip suffix, e.g. .../123.zip
                    // unpacks into .../123.
                    int endIndex = saveFilePath.lastIndexOf(".zip");
                    String targetUnzipPath = saveFilePath.substring(0, endIndex);
                    boolean unzipped = unzip(targetUnzipPath, saveFilePath);
                    // If unzipping fails, the zip is kept, nothing is moved or registered, and the
                    // callback gets false.
                    if (unzipped) {
                        String destPath = FileNameBuilder.build(String.valueOf(resource.getModuleId()), resource.getIdentifier());
                        String resourceDir = NativeHelper.getQQWechatWallpaperDir() + destPath;

                        // Moving before setLocalPath and the store update means the recorded path
                        // points at the final location, not the temporary unzip folder.
                        FileUtil.moveDir(targetUnzipPath, resourceDir);
                        resource.setLocalPath(resourceDir);
                        WallpaperItem wallpaperItem = WallpaperItem.createQQWechatWallpaper(String.valueOf(resource.getModuleId()),
                                resource.getIdentifier(), resource.getIconSource(), resourceDir, resource.getName());
                        SubscribeUserStore.getInstance().update(wallpaperItem);
                        // The archive is removed only after its contents have been moved and
                        // registered.
                        FileUtil.deleteFile(saveFilePath);
                    }

                    notifyResult(resource, unzipped);
                } else {
                    ResourceApi.reportStat(context, resource.getModuleId(), 50, position, 8);
                    notifyResult(resource, false);
                }
            }
        });
    }

    /**
     * A null or empty URL becomes an empty string. A non-empty URL is rewritten through
     * UrlBuilder.buildUrl only when the discount info is a zero sale; otherwise it is returned as
     * is.
     */
    private String resolveUrl(String downloadUrl, ModuleResource resource) {
        if (TextUtils.isEmpty(downloadUrl)) {
            downloadUrl = "";
        } else {
            if (DiscountModel.isZeroSale(resource.getDisCountInfo())) {
                downloadUrl = UrlBuilder.buildUrl(downloadUrl);
            }
        }
        return downloadUrl;
    }

    private void notifyResult(final ModuleResource resource, final boolean success) {
        // Outcomes are always delivered on the UI thread, whichever thread the download callback
        // runs on.
        final ModuleCallback callback = this.listener;
        if (callback != null) {
            TaskRunner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(resource, success);
                }
            });
        }
    }

    public interface ModuleCallback {
        void onResult(ModuleResource resource, boolean success);
    }

    /**
     * 解压zip文件到指定目录
     *
     * @param desFileName 解压目标目录
     * @param zipPath     zip文件路径
     */
    public static boolean unzip(String desFileName, String zipPath) {
        // The normalised folder ends with "/", so entry names can be appended to it directly, e.g.
        // "x/123" becomes "x/123/".
        String unzipFolder = ensureDirectory(desFileName);

        boolean unzipSuc = false;

        ZipEntry nextEntry;
        ZipInputStream zipInputStream = null;
        BufferedOutputStream out = null;
        try {
            zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
            int count;
            byte[] buffer = new byte[1024];
            String zipEntryName = "";
            // Any IOException, including one from the containment check, ends the loop and leaves
            // unzipSuc false. The result is true only when every entry has been read.
            while ((nextEntry = zipInputStream.getNextEntry()) != null) {
                zipEntryName = nextEntry.getName();
                // Entries whose canonical path falls outside the target folder are skipped rather
                // than failing the whole unzip. Backslashes are turned into separators just for
                // this check.
                if (!isInsideFolder(unzipFolder, zipEntryName.replace("\\", File.separator))) {
                    continue;
                }
                // Names with the platform separator get their parent folders created directly.
                // Names using backslashes are first rewritten to the platform separator, e.g.
                // a\b.png becomes a/b.png, and the rewritten name is also used for the output
                // file.
                if (zipEntryName.contains(File.separator)) {
                    // 支持创建多级目录
                    createParentDirs(zipEntryName, unzipFolder);
                } else if (zipEntryName.contains("\\")) {
                    // The Java literal "\\\\" is the regex for one literal backslash.
                    String reg = "\\\\";
                    String fileName = zipEntryName.replaceAll(reg, File.separator);
                    zipEntryName = fileName;
                    createParentDirs(fileName, unzipFolder);
                }
                // Directory entries only create the folder; no output stream is opened for them.
                if (nextEntry.isDirectory()) {
                    File dir = new File(unzipFolder + zipEntryName);
                    dir.mkdirs();
                    continue;
                }

                // Each file entry gets its own stream, closed right after its bytes are copied.
                // read returns -1 at the end of the current entry, not at the end of the archive.
                out = new BufferedOutputStream(new FileOutputStream(unzipFolder + zipEntryName));
                while ((count = zipInputStream.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                out.flush();
                out.close();
            }
            unzipSuc = true;
        } catch (IOException e) {
            ErrorLogger.log(e);
        } finally {
            // Closing runs whether or not extraction failed. Errors while closing are logged and
            // do not change the returned result.
            try {
                if (zipInputStream != null) {
                    zipInputStream.closeEntry();
                    zipInputStream.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                ErrorLogger.log(e);
            }
        }

        return unzipSuc;
    }

    /**
     * 判断条目解压后的路径是否位于解压目录之内
     *
     * @param folder    解压目录
     * @param entryName zip条目名称
     */
    private static boolean isInsideFolder(String folder, String entryName) throws IOException {
        // Both paths are canonicalised, so ".." segments are resolved before comparing. Example:
        // folder x/123 with entry ../y.txt resolves to x/y.txt, which does not start with x/123/,
        // so the result is false. Appending the separator keeps a sibling such as x/1234 from
        // matching x/123.
        String base = new File(folder).getCanonicalPath();
        String target = new File(folder, entryName).getCanonicalPath();
        return target.equals(base) || target.startsWith(base + File.separator);
    }

    /**
     * 确保一个目录存在且以“/”结尾
     *
     * @param path 目录路径
     * @return 确保以"/"结尾的目录路径
     */
    private static String ensureDirectory(String path) {
        String result = path;
        File file = new File(path);
        // The folder and any missing parents are created if absent.
        if (!file.exists()) {
            file.mkdirs();
        }
        // The trailing slash lets callers join entry names by plain concatenation.
        if (!result.endsWith("/")) {
            result += "/";
        }
        return result;
    }

    /**
     * 为文件创建各级父目录
     *
     * @param fileName   目标文件路径
     * @param targetPath zip包解压至的目录
     */
    private static void createParentDirs(String fileName, String targetPath) {
        // Walks every path segment except the last, which is the file name, creating each folder
        // under targetPath. Example: "a/b/c.png" under "x/123/" creates "x/123/a/" and then
        // "x/123/a/b/". A name with no separator creates nothing.
        String path = targetPath;
        String[] paths = fileName.split(File.separator);
        int length = paths.length;
        if (length > 1) {
            for (int index = 0; index < length - 1; index++) {
                path += paths[index] + File.separator;
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
        }
    }
}
