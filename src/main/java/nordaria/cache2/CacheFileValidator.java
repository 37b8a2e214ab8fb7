/*
 * Checks a cached video file before use. Missing or empty files fail, and non-empty files shorter
 * than 8 bytes pass. Longer files pass unless bytes 4 to 7 spell ftyp and the first box size, read
 * big-endian from the first four bytes, is below 8 or beyond the file length. Read errors count as
 * invalid.
 */
package nordaria.cache2;

import java.io.File;
import java.io.RandomAccessFile;

import nordaria.log.ErrorLogger;

/**
 * Description: 缓存的视频文件是否完整可用: 非空; 若是MP4(第5~8字节为ftyp), 第一个box的长度不超过文件长度
 */
public class CacheFileValidator {

    public static boolean isValid(String path) {
        File file = new File(path);
        if (!file.isFile() || file.length() < 8) {
            return file.isFile() && file.length() > 0;
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            byte[] header = new byte[8];
            raf.readFully(header);
            boolean mp4 = header[4] == 'f' && header[5] == 't' && header[6] == 'y' && header[7] == 'p';
            if (!mp4) {
                return true;
            }
            // Bytes 00 00 00 20 give 32, which is valid only for a file of at least 32 bytes.
            long boxSize = ((header[0] & 0xffL) << 24) | ((header[1] & 0xffL) << 16) | ((header[2] & 0xffL) << 8) | (header[3] & 0xffL);
            return boxSize >= 8 && boxSize <= file.length();
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }
    }
}
