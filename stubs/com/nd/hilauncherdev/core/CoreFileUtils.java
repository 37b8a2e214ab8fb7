/*
 * Stand-in for the 91 launcher core's file helpers (core.CoreFileUtils), which are not served:
 * the calls the plugin download service makes, done with java.io.
 */
package com.nd.hilauncherdev.core;

import java.io.File;

public class CoreFileUtils {

    /** Deletes the file at path; false for a null path or a file that could not be deleted. */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }
}
