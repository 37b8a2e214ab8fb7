/*
 * Extracts every entry of a zip file under a target directory, creating folders as needed, and
 * rejects any entry whose resolved path falls outside that directory.
 */
package nordaria.archive;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Description: 解压zip到目录; 条目路径不能跳出目标目录
 */
public class ZipExtractor {

    public static void unzip(File zip, String destDir) throws IOException {
        File dest = new File(destDir);
        if (!dest.exists()) {
            dest.mkdirs();
        }
        // The trailing separator makes the prefix test exact: with target /data/out, an entry
        // resolving to /data/out2/x does not pass.
        String destPath = dest.getCanonicalPath() + File.separator;
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            // One buffer is reused for every entry.
            byte[] buf = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Backslashes become slashes, so names that use them resolve into separate path
                // segments before the check.
                File out = new File(dest, entry.getName().replace('\\', '/'));
                if (!out.getCanonicalPath().startsWith(destPath)) {
                    // Throws at the first such entry; files from earlier entries stay on disk.
                    throw new IOException("zip entry outside target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                InputStream in = zipFile.getInputStream(entry);
                OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
                try {
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        os.write(buf, 0, n);
                    }
                } finally {
                    // Closing os flushes its buffer, and both streams are closed even when copying
                    // fails.
                    os.close();
                    in.close();
                }
            }
        } finally {
            zipFile.close();
        }
    }
}
