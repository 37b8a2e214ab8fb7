/*
 * Reads a text file into one string and deletes directory contents, optionally limited by a
 * filename filter at each level.
 */
package nordaria.util3;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;

public class FileUtil {

    // 读取文本文件内容
    public static String readText(String filePath) {
        // A missing file gives null, while a read error after opening gives an empty string, so
        // callers can tell the two apart.
        if (!FileHelper.exists(filePath)) {
            return null;
        }
        FileReader fr = null;
        BufferedReader br = null;
        String string = "";
        StringBuilder builder = new StringBuilder();
        try {

            fr = new FileReader(new File(filePath));
            br = new BufferedReader(fr);

            String line;
            while ((line = br.readLine()) != null) {
                // readLine strips line terminators, so lines are joined with nothing between them:
                // "a\nb" reads as "ab".
                builder.append(line);
            }
            string = builder.toString();

        } catch (Exception e) {
            Log.e("FileUtil", e.toString());
        }
        finally {
            if(br != null){
                try {
                    br.close();
                }catch (Exception e){
                    Log.e("FileUtil", e.toString());
                }

            }
            if(fr != null){
                try {
                    fr.close();
                }catch (Exception e){
                    Log.e("FileUtil", e.toString());
                }

            }
        }

        return string;
    }

    /***
     * 清空目录及下面的所有文件与子文件
     */
    public static boolean deleteAllFiles(String path) {
        // A null filter lists every entry, so all contents are removed but the directory at path
        // itself remains.
        return deleteFiles(path, null);
    }

    /***
     * 删除path目录下符合FilenameFilter的文件及子文件
     */
    public static boolean deleteFiles(String path, FilenameFilter filenameFilter) {
        File file = new File(path);
        boolean flag = false;
        if (file.exists()) {
            if (!file.isDirectory()) {
                return false;
            }
            // The filter applies at every level: a subdirectory is entered only if its own name
            // matches, and removed only if it is empty afterwards.
            File[] fileAll = file.listFiles(filenameFilter);
            if (fileAll == null) {
                return true;
            }
            for (int i = 0, len = fileAll.length; i < len; i++) {
                if (fileAll[i].isFile()) {
                    fileAll[i].delete();
                }
                if (fileAll[i].isDirectory()) {
                    deleteFiles(fileAll[i].getAbsolutePath(), filenameFilter);
                    String[] list = fileAll[i].list();
                    if (list == null || list.length <= 0) {
                        fileAll[i].delete();
                    }
                    flag = true;
                }
            }
            // Returns true if the path is absent or unlistable, false if it is a file, and
            // otherwise true only when at least one matching subdirectory was processed.
            return flag;
        }
        return true;
    }
}
