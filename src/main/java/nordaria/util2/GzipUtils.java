/*
 * Compresses a byte array with GZIP in memory; null input, empty input and any failure give null.
 */
package nordaria.util2;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

import nordaria.log.ErrorLogger;

public class GzipUtils {

    public static byte[] gzip(byte[] data) {
        byte[] b = null;
        if ((data != null) && (data.length != 0)) {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(bos);
                gzip.write(data);
                // Closing the GZIP stream before toByteArray writes the remaining data and
                // trailer; reading earlier would give a truncated archive.
                gzip.close();
                b = bos.toByteArray();
                bos.flush();
                bos.close();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        return b;
    }
}
