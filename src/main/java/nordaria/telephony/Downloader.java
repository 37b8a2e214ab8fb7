package nordaria.telephony;

import android.util.Log;

import java.io.IOException;

import nordaria.net.DownloadTask;

/**
 * Downloads a file on the calling thread.
 */
public class Downloader {

    /** True when the file at url is now stored at destPath. */
    public static boolean download(String url, String destPath) {
        try {
            new DownloadTask(url, destPath, null).execute();
            return true;
        } catch (IOException | IllegalArgumentException e) {
            Log.w("Downloader", "download failed: " + url, e);
            return false;
        }
    }
}
