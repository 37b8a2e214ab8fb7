/*
 * Null-tolerant helpers for checking, creating and deleting files and directories by path, where a
 * null path returns false or does nothing.
 */
package nordaria.util3;

import java.io.File;

public class FileHelper {

    public static boolean exists(String file){
        if (file == null) {
            return false;
        }
        File f = new File(file);
        return f.exists();

    }
    public static void createParentDirs(String file) {
        if (file == null) {
            return;
        }
        File f = new File(file).getParentFile();
        // Skips paths with no parent component, such as a bare file name.
        if (null != f && !f.isDirectory()) {
            f.mkdirs();
        }

    }

    public static void deleteFile(String path) {
        if (null == path) {
            return;
        }

        File file = new File(path);
        deleteRecursively(file);
    }

    /**
     * Deletes children before the directory itself, since a non-empty directory cannot be removed;
     * a path that does not exist is left alone.
     */
    public static void deleteRecursively(File f) {
        if (f.isFile()) {
            f.delete();
        } else if (f.isDirectory()) {
            File[] children = f.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }

            f.delete();
        }
    }

    public static void createDirs(String path) {
        if (null == path) {
            return;
        }
        File f = new File(path);
        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }
}
