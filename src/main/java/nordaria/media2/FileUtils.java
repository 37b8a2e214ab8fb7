package nordaria.media2;

import java.io.File;

/** Path checks and folder creation for the foreground paper's files. */
public class FileUtils {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** True for an existing file, or folder (a theme the launcher has unpacked). */
    public static boolean isFileExist(String path) {
        return exists(path);
    }

    /** Creates the folder and its parents when missing; returns whether it exists afterwards. */
    public static boolean ensureDir(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
