package com.dalneno.videopaper.maker.videolib.util;

import java.io.File;

/** Removes the recorder's and editor's temporary files. */
public class FileDeleter {

    public static boolean deleteFile(File file) {
        return file != null && file.isFile() && file.delete();
    }

    /** Deletes a folder with everything in it. */
    public static boolean deleteDirectory(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }

    /** A file or a whole folder. */
    public static boolean delete(File file) {
        if (file == null) {
            return false;
        }
        return file.isDirectory() ? deleteDirectory(file) : deleteFile(file);
    }
}
