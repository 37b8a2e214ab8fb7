/*
 * Installs the themes bundled in the recommendthemeV6 assets folder onto external storage, but
 * only when that storage is mounted. For each asset entry it clears any old folder of the same
 * name, copies the asset to a temporary file with a "theme" suffix, unzips that file into the
 * folder and deletes it. A failure stops the remaining entries and is logged, and writeStream
 * closes the asset stream it is given.
 */
package nordaria.theme;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.nd.hilauncherdev.kitset.util.LockFileUtil;

import nordaria.archive.ZipExtractor;
import nordaria.log.ErrorLogger;
import nordaria.startup.BroadcastSender;
import nordaria.config3.StoragePaths;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ThemeAssetCopier {

    private static final String themeV4Dir = StoragePaths.BASE_THEMEV4;
    private static final String themeV6Dir = BroadcastSender.BASE_THEMEV6_CHARACTER;


    public static void copyBundledThemes(Context context) {
        // 拷贝自带主题
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            AssetManager am = context.getAssets();

            File themeV6File = new File(themeV6Dir);
            if (!themeV6File.exists()) {
                themeV6File.mkdirs();
            }
            try {
                // Each entry name serves as both a folder name and, with "theme" appended, the
                // archive name; for an entry "abc" the archive is written to themeV6Dir/abctheme
                // and extracted into themeV6Dir/abc.
                for (String themeFolder : am.list("recommendthemeV6")) {
                    InputStream is = am.open("recommendthemeV6/"
                            + themeFolder);

                    // 创建目录
                    File themeV6First = new File(themeV6Dir + "/"
                            + themeFolder);

                    // Deleting first makes a rerun replace an earlier install rather than merge
                    // into it.
                    if (themeV6First.exists()) {
                        LockFileUtil.delFolder(themeV6Dir + "/" + themeFolder);
                    }

                    themeV6First.mkdirs();

                    writeStream(is, themeV6Dir, themeFolder + "theme");

                    File themeV6file = new File(themeV6Dir + "/"
                            + themeFolder + "theme");
                    // The archive is absent if writing failed, and the folder then stays empty.
                    if (themeV6file.exists()) {
                        ZipExtractor.unzip(themeV6file,
                                themeV6Dir + "/" + themeFolder);
                        themeV6file.delete();
                    }
                }
            }
            catch(Exception e) {
                ErrorLogger.logError(e);
            }
        }
    }

    private static void writeStream(InputStream is, String path,
            String filename) {
        File file = new File(path + "/" + filename);
        FileOutputStream fos = null;
        // An existing file is not overwritten, but the input stream is still closed below.
        if (!file.exists()) {
            try {
                fos = new FileOutputStream(file);
                int len = -1;
                byte[] buffer = new byte[1024];
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                fos.close();
                // Setting fos to null marks success, so the finally block deletes the partial file
                // only when the copy did not finish.
                fos = null;
            } catch (FileNotFoundException e) {
                ErrorLogger.logError(e);
            } catch (IOException e) {
                ErrorLogger.logError(e);
            } finally {
                if (fos != null) {
                    closeQuietly(fos);
                    file.delete();
                }
            }
        }
        closeQuietly(is);
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            ErrorLogger.logError(e);
        }
    }
}
