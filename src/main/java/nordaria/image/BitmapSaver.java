/*
 * Writes a Bitmap to a file, compressed by the path's extension, and adds an image file to the
 * device's media store. Both methods log failures and report them by their return value instead of
 * throwing.
 */
package nordaria.image;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import nordaria.log.ErrorLogger;

/**
 * Description: 位图存为文件; 图片文件登记到系统相册
 */
public class BitmapSaver {

    /**
     * 按扩展名存为PNG或JPEG(质量90)
     *
     * @return 是否写成功
     */
    public static boolean save(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        // The result of mkdirs is not checked; if the folder still is missing, opening the stream
        // fails and the method returns false.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // The extension check ignores case: "a.PNG" gives PNG, and any other ending, such as
        // ".jpg" or ".webp", gives JPEG.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality 90 only affects JPEG output.
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            ErrorLogger.log(e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    ErrorLogger.log(e);
                }
            }
        }
    }

    /**
     * @return 相册中的地址, 失败为null
     */
    public static String insertImage(ContentResolver resolver, String imagePath, String name, String description) {
        try {
            // Any exception, including a missing file, is logged and gives null.
            return MediaStore.Images.Media.insertImage(resolver, imagePath, name, description);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }
}
