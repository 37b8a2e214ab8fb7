/*
 * Decodes every file in a config's source directory into a list of bitmaps, and returns null when
 * the path is empty or is not a directory.
 */
package nordaria.appselect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;

import nordaria.media2.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BitmapLoader {
    public static List<Bitmap> loadBitmaps(PaperConfig config) {
        String srcPath = config.getSrcPath();
        if (!TextUtils.isEmpty(srcPath) && FileUtils2.isDirectory(srcPath)) {
            List<Bitmap> list = new ArrayList<>();
            File[] files = new File(srcPath).listFiles();
            for (File file : files) {
                // BitmapFactory.decodeFile returns null for a file it cannot decode, so the list
                // may hold nulls; the order follows listFiles, which is unspecified.
                list.add(BitmapFactory.decodeFile(file.getAbsolutePath()));
            }
            return list;
        }
        return null;
    }
}
