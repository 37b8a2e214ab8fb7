/*
 * Static helpers for local files. They create, write, read, copy, move, delete and measure files
 * and directory trees, copy assets, download over HTTP, register images with the media store and
 * read video durations. Many methods catch exceptions, pass them to ErrorLogger and report failure
 * as false, an empty string, zero or null instead of throwing. The compound operations reuse the
 * simpler ones: moveFile deletes only after copyFile returns true, moveDir does the same with
 * copyDir and deleteDir, and deleteDir empties the tree with clearDirFiltered before removing the
 * directory. The only static state is the two MIME arrays and the three filter fields.
 */
package nordaria.common;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import nordaria.app.AppGlobals;
import nordaria.image.BitmapSaver;
import nordaria.log.ErrorLogger;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

public class FileUtil {
    public static final String[] MIME_VIDEO = new String[] { "video/mp4", "video/3gp","video/aiv","video/rmvb","video/vob","video/flv","video/mkv","video/mov","video/mpg" };
    public static final String[] MIME_BITMAP = new String[] { "image/jpg", "image/jpeg","image/png","image/gif","image/x-ms-bmp","image/webp" };
    /**
     * Matches on the file-name suffix only, after lower-casing, so "Photo.JPG" passes; file
     * contents are never inspected, and names ending in ".webp" are rejected.
     */
    public static FileFilter IMAGE_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String string = pathname.getName().toLowerCase();
            return string.endsWith(".png") || string.endsWith(".jpg") || string.endsWith(".bmp")
                    || string.endsWith(".gif")|| string.endsWith(".jpeg");
        }
    };

    /**
     * Accepts an entry only if it is a directory at the moment the listing runs.
     */
    public static FileFilter DIRECTORY_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            return pathname.isDirectory();
        }
    };

    /**
     * Matches a ".mp3" suffix without regard to case, so "Song.MP3" passes.
     */
    public static FileFilter MP3_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String string = pathname.getName().toLowerCase();
            return string.endsWith(".mp3");
        }
    };

    /**
     * <p>
     * 创建目录（目录不存在时连同父目录一起创建）
     * </p>
     * .
     * 
     * @param filePath
     *            目录路径
     */
    public static void createDir(String filePath) {
        File file = new File(filePath);
        // An existing path is left as it is, even when it is a plain file, and a failure of mkdirs
        // is not reported.
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * <p>
     * 写数据到文件中
     * </p>
     * .
     * 
     * @param filePath
     *            写入的文件路径
     * @param content
     *            写入的内容字符串
     * @param append
     *            是否追加，true为在文件末尾添加内容，false为清楚原文件内容再添加
     * @return
     */
    public static boolean writeFile(String filePath, String content, boolean append) {
        boolean flag = true;
        try {
            File file = new File(filePath);
            // A path with no directory part, such as "a.txt", makes getParentFile() null. The
            // NullPointerException is caught below, so the method returns false.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
                file = new File(filePath);
            }
            // With append false, opening the writer already truncates the file.
            FileWriter fileWriter = new FileWriter(file, append);
            try {
            // Null or empty content writes nothing, but the method still returns true. With append
            // false, the file is left empty.
            if(content != null && !"".equals(content)){
            	fileWriter.write(content);
            	fileWriter.flush();
            }
            } finally {
            // Closing in finally releases the handle even when write throws.
            fileWriter.close();
            }
        } catch (Exception e) {
            flag = false;
            ErrorLogger.log(e);
        }
        return flag;
    }

    /**
     * <p>
     * 删除单个文件
     * </p>
     * .
     * 
     * @param filePath
     * @return 单个文件删除成功返回true，否则返回false
     */
    public static boolean deleteFile(String filePath) {
        // Only an exception (for example, a null path rejected by the File constructor) gives
        // false. A missing file or a failed delete() still returns true.
        boolean flag = true;
        try {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            flag = false;
            ErrorLogger.log(e);
        }
        return flag;
    }

    /**
     * 安全删除文件
     * .
     * @param path
     */
    public static boolean deleteFileSafely(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                // The file is renamed to a sibling whose name is the current time in milliseconds,
                // and that sibling is deleted. The result is true whenever the file existed,
                // whatever renameTo and delete return.
                String tempPath = file.getParent() + File.separator + System.currentTimeMillis();
                File to = new File(tempPath);
                file.renameTo(to);
                to.delete();
                return true;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    /**
     * <p>
     * 删除整个文件夹
     * </p>
     * .
     * 
     * @param path
     *            文件夹路径
     */
    public static void deleteDir(String path) {
        try {
            // File.delete cannot remove a non-empty directory, so the contents are cleared first
            // and the emptied directory is removed afterwards.
            clearDir(path);
            deleteFile(path);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * <p>
     * 清空文件夹
     * </p>
     * .
     * 
     * @param path
     *            文件夹路径
     * @return
     */
    public static boolean clearDir(String path) {
        return clearDirFiltered(path, null);
    }

    /**
     * 清空文件夹中符合过滤条件的文件和子文件夹
     * .
     * @param path
     *            文件夹路径
     * @param filter
     *            过滤器，为null时不过滤
     * @return 不是文件夹时返回false；列出了文件时，仅当其中有子文件夹才返回true；其余情况返回true
     */
    public static boolean clearDirFiltered(String path, FilenameFilter filter) {
        // Trace of the result: a missing path gives true and a plain file gives false. A directory
        // holding only files gives false once they are deleted, and one with at least one
        // subdirectory gives true.
        boolean flag = true;
        boolean dirFound = false;
        File file = new File(path);
        if (file.exists()) {
            if (!file.isDirectory()) {
                flag = false;
            } else {
                // The filter is applied at every level, so a subdirectory must itself pass the
                // filter to be entered. listFiles returns null when the listing fails, and the
                // loop is then skipped.
                File[] files = file.listFiles(filter);
                if(files!=null){
	                for (int i = 0, n = files.length; i < n; i++) {
						// The entry type is checked again after deletion: a deleted file is no
						// longer a directory, so the second branch cannot run for it.
						if (files[i].isFile()) {
							files[i].delete();
						}
						if (files[i].isDirectory()) {
							// The return value of the recursive call is ignored.
							clearDirFiltered(files[i].getAbsolutePath(),filter);
							// The directory is listed again after clearing and removed only if
							// nothing is left, so entries rejected by the filter keep their parent
							// alive.
							String[] filelist = files[i].list();
							if (filelist == null || filelist.length<=0) {
								files[i].delete();
							}
							// Set even when the subdirectory could not be removed.
							dirFound = true;
						}
	                }
	                flag = dirFound;
            	}
            }
        }
        return flag;
    }

    /**
     * <p>
     * 拷贝文件到指定路径,自动创建目录
     * </p>
     * .
     * 
     * @param srcFileName
     * @param desFileName
     * @return 文件拷贝成功则返回true否则返回false
     */
    public static boolean copyFile(String srcFileName, String desFileName) {
        boolean flag = true;
    	try {
    		// Errors while creating the parent are only logged, and the copy is still attempted.
    		File file = new File(desFileName);
    		if (!file.getParentFile().exists()) {
    			file.getParentFile().mkdirs();
    		}
    	} catch (Exception e1) {
    		ErrorLogger.log(e1);
    	}
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(srcFileName);
            // An existing destination is truncated. If the copy fails partway, the bytes already
            // written stay on disk and the method returns false.
            out = new FileOutputStream(desFileName);
            byte[] buffer = new byte[1024];
            int len;
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } catch (Exception e) {
            flag = false;
            ErrorLogger.log(e);
        }finally{
        	// Each stream is closed in its own try, so a failed close of the input does not skip
        	// closing the output.
        	if(in!=null){
        		try {
        			in.close();
        		} catch (IOException e) {
        			ErrorLogger.log(e);
        		}
        	}
        	if(out!=null){
        		try {
        			out.close();
        		} catch (IOException e) {
        			ErrorLogger.log(e);
        		}
        	}

        }
        return flag;
    }

    /**
     * <p>
     * 拷贝整个文件夹的内容
     * </p>
     * .
     * 
     * @param srcDirName
     * @param desDirName
     */
    public static boolean copyDir(String srcDirName, String desDirName) {
        boolean flag = true;
        // 在指定目录建新文件夹
        (new File(desDirName)).mkdirs();
        // 列出指定文件夹下所有文件
        String[] files = new File(srcDirName).list();
        if(files!=null){
	        for (int i = 0; i < files.length; i++) {
	            try {
	                File tempFile = null;
	                // Only the source path checks for a trailing separator; destination paths are
	                // always joined with "/".
	                if (srcDirName.endsWith(File.separator)) {
	                    tempFile = new File(srcDirName + files[i]);
	                } else {
	                    tempFile = new File(srcDirName + File.separator + files[i]);
	                }
	                if (tempFile.isFile()) {
	                    FileInputStream input = new FileInputStream(tempFile);
	                    try {
	                    // Existing files of the same name are overwritten. The nested finally
	                    // blocks close the output first and then the input.
	                    FileOutputStream output = new FileOutputStream(desDirName + "/"
	                            + (tempFile.getName()).toString());
	                    try {
	                    byte[] b = new byte[5 * 1024];
	                    int len;
	                    while ((len = input.read(b)) != -1) {
	                        output.write(b, 0, len);
	                    }
	                    //必须手动关闭 否则无法重命名或者删除
	                    output.flush();
	                    } finally {
	                    output.close();
	                    }
	                    } finally {
	                    input.close();
	                    }
	                }
	                // 如果是子文件夹，递归遍历子文件夹
	                if (tempFile.isDirectory() && !copyDir(srcDirName + "/" + files[i], desDirName + "/" + files[i])) {
	                    flag = false;
	                }
	            } catch (Exception e) {
	                flag = false;
	                ErrorLogger.log(e);
	            }
	        }
        }
        return flag;
    }

    /**
     * <p>
     * 移动文件到指定目录
     * </p>
     * .
     * 
     * @param oldPath
     * @param newPath
     */
    public static void moveFile(String oldPath, String newPath) {
        // The move copies the bytes and then deletes the source; renameTo is not used. A failed
        // copy leaves the source in place.
        if (copyFile(oldPath, newPath)) {
            deleteFile(oldPath);
        }
    }

    /**
     * <p>
     * 重命名
     * </p>
     * .
     * 
     * @param srcFileName
     * @param desFileName
     */
    public static boolean renameFile(String srcFileName, String desFileName) {
        File srcFile = new File(srcFileName);
        File desFile = new File(desFileName);
        // The destination's parent is not created here, unlike in copyFile.
        return srcFile.renameTo(desFile);
    }

    /**
     * <p>
     * 移动整个文件夹
     * </p>
     * .
     * 
     * @param oldPath
     * @param newPath
     */
    public static void moveDir(String oldPath, String newPath) {

        // copyDir also returns true for a missing source, and deleteDir on a missing path does
        // nothing.
        if (copyDir(oldPath, newPath)) {
            deleteDir(oldPath);
        }
    }

    /**
     * <p>
     * 列出指定路径下的所有文件夹、文件
     * </p>
     * .
     * 
     * @param parentPath
     *            父路径
     * @param filter
     *            过滤器
     */
    public static File[] listFiles(String parentPath, FileFilter filter) {
        File parentFile = new File(parentPath);
        // Null is returned for a path that is not a directory, and File.listFiles can also return
        // null on an I/O error, so callers must check for null.
        if (parentFile.isDirectory()) {
            if (filter != null) {
                return parentFile.listFiles(filter);
            } else {
                return parentFile.listFiles();
            }
        } else {
            return null;
        }
    }

    /**
     * <p>
     * 判断文件或者目录是否存在
     * </p>
     * .
     * 
     * @return
     */
    public static boolean fileExists(String path) {
        // Any exception, such as a null path, is swallowed and treated as not existing.
        try{
	        File s = new File(path);
	        if (s.exists()) {
	            return true;
	        }
        }catch(Exception e){
        }
        return false;
    }

    /**
     * <p>
     * 判断文件是否存在并且是文件
     * </p>
     * .
     * 
     * @return
     */
    public static boolean isFile(String path) {
    	try{
    		File s = new File(path);
    		// Both checks are needed: a directory exists but is not a file.
    		if (s.exists() && s.isFile()) {
    			return true;
    		}
    	}catch(Exception e){
    	}
    	return false;
    }

    /**
     * <p>
     * 将bitmap保存为文件图片
     * </p>
     * .
     * 
     * @param bitmap
     *            位图
     * @param filePath
     *            保存成文件的路径，不包含文件名
     * @param fileName
     *            保存的文件名
     * @return
     */
    public static boolean saveBitmap(String filePath, String fileName, Bitmap bitmap) {
        boolean result = false;
        try {
            File file = new File(filePath);
            // If the directory is missing and mkdirs fails, nothing is written and false is
            // returned.
            if (file.exists() || file.mkdirs()) {
        		// A null or blank name is replaced by the current time in milliseconds followed by
        		// ".jpg".
        		if(fileName==null || fileName.trim().length()==0){
        			long time = System.currentTimeMillis();
        			fileName = time+".jpg";
        		}
                File imageFile = new File(filePath, fileName);
                FileOutputStream fileOutputStream = null;
                fileOutputStream = new FileOutputStream(imageFile);
                try {
                // The output is always JPEG at quality 100, whatever the extension, so a file
                // named "a.png" holds JPEG data.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
                } finally {
                fileOutputStream.close();
                }
                // The boolean returned by compress is not checked; success means only that no
                // exception was thrown.
                result = true;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return result;
    }

    /**
     * <p>
     * 获取目录文件大小
     * </p>
     * .
     * 
     * @param path
     * @return
     */
    public static long getFileSize(String path) {
        // Only file lengths are summed; the entries of the directories themselves add nothing. A
        // missing path gives 0.
        long dirSize = 0;
        try {
            File dir = new File(path);
            if (dir.exists()) {
                if (dir.isDirectory()) {
                    // A null listing makes the loop throw, and the catch turns that call's total
                    // into 0. For a nested directory, only that subtree counts as 0 and the parent
                    // keeps summing.
                    File[] files = dir.listFiles();
                    for (File file : files) {
                        if (file.isDirectory()) {
                            dirSize += getFileSize(file.getPath());
                        } else {
                            dirSize += file.length();
                        }
                    }
                } else {
                    dirSize = dir.length();
                }
            }
        } catch (Exception e) {
        	ErrorLogger.log(e);
        	dirSize = 0;
        }
        return dirSize;
    }

    /**
     * 
     * <p>
     * 从本地文件加载数据
     * </p>
     * .
     * 
     * @param fileName
     * @return
     */
    public static String readFile(String fileName) {
        StringBuffer sBuffer = new StringBuffer();
        // A missing file gives an empty string without opening anything.
        if (!fileExists(fileName)) {
            return sBuffer.toString();
        }
        InputStream is = null;
        try {
            is = new FileInputStream(new File(fileName));
            BufferedReader rdr = new BufferedReader(new InputStreamReader(is));
            String line = null;
            // readLine drops line terminators and the lines are joined with nothing between them,
            // so "a\nb" becomes "ab". Bytes are decoded with the platform default charset.
            while ((line = rdr.readLine()) != null) {
                sBuffer.append(line);
            }
        } catch (Exception e) {
        	ErrorLogger.log(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                	ErrorLogger.log(e);
                }
            }
        }
        return sBuffer.toString();
    }

    /**
     * 
     * <p>
     * 从assets读取文件
     * </p>
     * .
     * 
     * @param context
     * @param fileName
     * @return
     */
    public static String readAssetFile(Context context, String fileName) {
        StringBuffer sBuffer = new StringBuffer();
        BufferedReader rdr = null;
        try {
            rdr = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));
            String line = null;
            while ((line = rdr.readLine()) != null) {
                // Lines are joined the same way as in readFile. A missing asset is logged, and
                // whatever was read before the error is returned, which is an empty string in that
                // case.
                sBuffer.append(line);
            }
        } catch (Exception e) {
        	ErrorLogger.log(e);
        } finally {
            if (rdr != null) {
                try {
                    rdr.close();
                } catch (IOException e) {
                	ErrorLogger.log(e);
                }
            }
        }
        return sBuffer.toString();
    }

    /**
     * 
     * <p>
     * 拷贝assets目录下的资源到指定目录
     * </p>
     * .
     * 
     * @param context
     * @param assetFileName
     *            asset下的文件路径
     * @param destPath
     *            输出文件绝对路径
     * @param sdcardFileName
     *            sd卡。文件名
     * @return 是否成功
     */
    public static boolean copyAssetFile(Context context, String assetFileName, String destPath,
            String sdcardFileName) {
    	boolean result = false;
        DataInputStream ins = null;
        FileOutputStream fs = null;
        try {
            AssetManager manager = context.getAssets();
            // The asset is opened before the destination is touched, so a missing asset leaves any
            // existing destination file unchanged.
            ins = new DataInputStream(manager.open(assetFileName));
            createDir(destPath);
            File file = new File(destPath, sdcardFileName);
            // An existing destination is deleted first, so the copy always starts from an empty
            // file.
            if (file.exists()) {
                file.delete();
            }
            fs = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int count;
            while ((count = ins.read(buffer)) != -1) {
                fs.write(buffer, 0, count);
            }
            fs.flush();
            result = true;
        } catch (Exception e) {
            // Failures go to the platform log as a warning and make the method return false.
            Log.w("FileUtil", "copy assets file failed:" + e.toString());
        } finally {
            // Exceptions from closing are swallowed.
            try {
                if (fs != null) {
					fs.close();
				}
                if (ins != null) {
					ins.close();
				}
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 
     * <p>
     * 下载文件到本地
     * </p>
     * .
     * 
     * @param downUrl
     *            网络地址
     * @param savePath
     *            文件保存的路径
     * @return 是否成功
     */
    public static boolean downloadFile(String downUrl, String savePath) {
    	boolean result = false;
        OutputStream out = null;
        InputStream in = null;
        File file = null;
        try {
            file = new File(savePath);
            if (!file.exists()) {
                URL uri = new URL(downUrl);
                URLConnection conn = uri.openConnection();
                // Only a connect timeout of 8000 ms is set; reads use the connection's default
                // timeout.
                conn.setConnectTimeout(8000);
                conn.setRequestProperty("User-Agent",
                        "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6");
                in = conn.getInputStream();
                String encodeing = conn.getContentEncoding();
                byte[] b = new byte[2048];
                int length = 0;
                // When the server reports gzip Content-Encoding, the body is decompressed before
                // it is written.
                if (encodeing != null && encodeing.equalsIgnoreCase("gzip")) {
                    GZIPInputStream gin = new GZIPInputStream(conn.getInputStream());
                    in = gin;
                }
                // The local file is created only after the connection succeeds, and the parent
                // directory of savePath is not created here.
                out = new FileOutputStream(file);
                while ((length = in.read(b)) != -1) {
                    out.write(b, 0, length);
                }
            }
            // 文件已存在时同样视为成功
            result = true;
        } catch (Exception e) {
        	ErrorLogger.log(e);
            // The partial file is removed on failure. Otherwise the existence check above would
            // treat it as a finished download on the next call.
            if (file != null && file.exists()) {
                deleteFile(file.getAbsolutePath());
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                	ErrorLogger.log(e);
                }
            }
            try {
                if (out != null) {
					out.close();
				}
            } catch (Exception e) {
            	ErrorLogger.log(e);
            }
        }
        return result;
    }

    /**
     * 更新媒体库中的image文件
     *
     * @param imageFile
     */
    public static void scanImageToGallery(File imageFile) {
        // A null or missing file does nothing.
        if (imageFile != null && imageFile.exists()) {
            // Target 29 and above. A MediaStore row is inserted directly with
            // the MIME type fixed to image/jpeg.
            if(AppGlobals.getContext().getApplicationInfo().targetSdkVersion>28){
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.TITLE, imageFile.getName());
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, imageFile.getName());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.MediaColumns.DATE_TAKEN, imageFile.lastModified());
                values.put(MediaStore.MediaColumns.DATE_MODIFIED, imageFile.lastModified());
                values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis());
                values.put(MediaStore.MediaColumns.DATA, imageFile.getAbsolutePath());
                values.put(MediaStore.MediaColumns.SIZE, imageFile.length());
                Context context = AppGlobals.getContext();
                // The result of insert is not checked, and exceptions in this branch are not
                // caught here, so they reach the caller.
                context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }else{
                try {
                    Context context = AppGlobals.getContext();
                    // Below that target, insertion is delegated to BitmapSaver, and any exception
                    // is logged.
                    BitmapSaver.insertImage(context.getContentResolver(), imageFile.getAbsolutePath(),imageFile.getName(),null);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
            // The scan runs after either branch, always with the type image/jpeg.
            scanFile(imageFile.getAbsolutePath(),AppGlobals.getContext(),"image/jpeg");
        }
    }

    /**
     * 扫描指定文件到媒体库
     * .
     * @param path
     * @param context
     * @param mimeTypes
     */
    public static void scanFile(String path, Context context, String... mimeTypes) {
        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(path));
        scannerIntent.setData(uri);
        context.sendBroadcast(scannerIntent);
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.ECLAIR_MR1){
            // The varargs types are passed as an array, and the null callback means no completion
            // notice is delivered.
            MediaScannerConnection.scanFile(context, new String[]{path}, mimeTypes,null);
        }
    }


    /**
     * 获取视频时间
     *
     * @param path
     * @return 视频时长 毫秒
     */
    public static long getVideoDuration(String path) {
        long duration = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            String stime;
            try {
                // release() is in finally, so the retriever is freed even when setDataSource
                // throws.
                retriever.setDataSource(path);
                stime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            } finally {
                retriever.release();
            }
            // The duration arrives as a string of milliseconds, so "12345" becomes 12345. A null
            // or non-numeric value throws NumberFormatException, which is caught as
            // IllegalArgumentException, so the method returns 0. The same happens for values above
            // Integer.MAX_VALUE.
            duration = Integer.valueOf(stime);
        } catch (IllegalArgumentException e) {
            ErrorLogger.log(e);
        } catch (java.io.IOException e) {
            // release() declares IOException on newer platforms
            ErrorLogger.log(e);
        }
        return duration;
    }


    /**
     * 判断文件是否存在且有读取外部存储的权限
     * .
     * @param context
     * @param filePath
     * @return
     */
    public static boolean canReadFile(Context context, String filePath) {
        boolean readable = false;
        // A null or empty path returns false before the file system is touched.
        if (!TextUtils.isEmpty(filePath) && FileUtil.fileExists(filePath)) {
            // The permission check is delegated to PermissionUtil; both it and the existence check
            // must pass.
            if (PermissionUtil.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                readable = true;
            }
        }
        return readable;
    }

    /**
     * write bytes to filePath
     *
     * @param data
     * @param filePath
     * @return
     */
    public static boolean writeBytes(byte[] data, String filePath) {
        boolean flag = true;
        FileOutputStream out = null;
        int srcPos = 0;
        // A null array throws NullPointerException here, outside the try, so it reaches the caller
        // instead of producing false.
        int len = data.length;
        int size = 1024;
        try {
            //create subdir
            try {
                File file = new File(filePath);
                // A missing parent component (a null parent) is only logged, and the write is
                // still attempted.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
            }catch(Exception e){
            	ErrorLogger.log(e);
            }
            // write data to file
            out = new FileOutputStream(filePath);
            // Writes in chunks of at most 1024 bytes, so 2500 bytes go out as 1024, 1024 and 452.
            // An empty array skips the loop and leaves an empty file.
            while (len > 0) {
                if (len < size) {
                    size = len;
                }
                out.write(data, srcPos, size);
                srcPos += size;
                len -= size;
            }
            out.flush();
        } catch (Exception e) {
            flag = false;
            ErrorLogger.log(e);
        } finally {
            if(out!=null){
                try {
					out.close();
				} catch (IOException e) {
					ErrorLogger.log(e);
				}
            }
        }
        return flag;
    }
}
