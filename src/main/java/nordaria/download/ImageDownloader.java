package nordaria.download;

import java.io.File;

import nordaria.http.HttpClient;

/**
 * Description: 下载图片到文件: 先写临时文件, 完成后改名
 */
public class ImageDownloader {

    /** @return 是否下载成功 */
    public static boolean downloadImage(String url, String savePath) {
        File tmp = new File(savePath + ".tmp");
        if (HttpClient.download(url, tmp.getAbsolutePath()) > 0) {
            File dest = new File(savePath);
            dest.delete();
            return tmp.renameTo(dest);
        }
        tmp.delete();
        return false;
    }
}
