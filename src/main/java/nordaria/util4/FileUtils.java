/*
 * Deletes a single file or a whole directory tree and reports through the boolean result whether
 * the deletion went through.
 */
package nordaria.util4;

import java.io.File;

public class FileUtils {

	public static boolean deleteFile(String filePath) {
		boolean result = false;
        File file = new File(filePath);
        // Only an existing regular file returns true; missing paths and directories return false.
        if (file.isFile() && file.exists()) {
        	file.delete();
        	result = true;
        }
        return result;
    }
	
	public static boolean deleteDirectory(String filePath) {
        File dirFile;
        try {
            // The path is normalised to end with a separator before the directory checks.
            if (!filePath.endsWith(File.separator)) {
                filePath = filePath + File.separator;
            }
            dirFile = new File(filePath);
            if (!dirFile.exists() || !dirFile.isDirectory()) {
                return false;
            }
            boolean result = true;
            File[] files = dirFile.listFiles();
            // Works depth-first, deleting files and recursing into subdirectories. It stops at the
            // first failure, leaving the rest in place and the directory itself undeleted.
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    result = deleteFile(files[i].getAbsolutePath());
                    if (!result) break; // 删除文件失败
                } else {
                    result = deleteDirectory(files[i].getAbsolutePath());
                    if (!result) break; // 删除目录失败
                }
            }
            if (!result) return false;
            // The directory is removed last because File.delete only removes empty directories;
            // any exception along the way returns false.
            if (dirFile.delete()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
	
}
