/*
 * Works on files and folders named by path strings, returning false, 0 or null instead of throwing
 * when a path is null or an I/O step fails. copy, readText and unzip all move bytes through
 * copyStream's 8192-byte buffer and close their streams in finally blocks through closeQuietly.
 * delete and clearDir share deleteRecursive, which removes a folder's contents before the folder
 * itself. unzip hands a folder source to copyDir, and copyDir calls copy for each file, so a
 * folder is copied with the same rules as a single file.
 */
package nordaria.media2;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** File helpers over paths: existence, size, copy, delete, text and zip. */
public class FileUtils2 {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isDirectory(String path) {
        return path != null && new File(path).isDirectory();
    }

    /** The length of a file; 0 when it does not exist. */
    public static long getFileSize(String path) {
        if (path == null) {
            return 0;
        }
        File f = new File(path);
        // A folder counts as 0 here even though it exists; sizeOf is the method that totals a
        // folder's contents.
        return f.isFile() ? f.length() : 0;
    }

    /** The bytes of a file, or of everything under a folder. */
    public static long sizeOf(String path) {
        return path == null ? 0 : sizeOf(new File(path));
    }

    /**
     * Works depth-first: a file gives its length, and anything else gives the sum of its children.
     * A missing path or an unreadable folder lists as null and so adds 0.
     */
    private static long sizeOf(File f) {
        if (f.isFile()) {
            return f.length();
        }
        long size = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                size += sizeOf(c);
            }
        }
        return size;
    }

    /** Copies a file, creating the target's folder; false when it could not be copied. */
    public static boolean copy(String src, String dest) {
        // Only a regular file can be a source, so a folder or a missing path returns false before
        // the target is touched.
        if (src == null || dest == null || !new File(src).isFile()) {
            return false;
        }
        File target = new File(dest);
        File parent = target.getParentFile();
        // The result of mkdirs is not checked; if the folder could not be made, opening the output
        // stream throws and the catch returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(target);
            copyStream(in, out);
            return true;
        } catch (IOException e) {
            // Removes the partly written target, so a failed copy does not leave a truncated file
            // behind.
            target.delete();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /** Deletes a file or a folder with everything in it. */
    public static boolean delete(String path) {
        if (path == null) {
            return false;
        }
        return deleteRecursive(new File(path));
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File f = new File(path);
        return f.isFile() && f.delete();
    }

    /** Empties a folder, keeping the folder itself. */
    public static void clearDir(String path) {
        if (path == null) {
            return;
        }
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File c : children) {
                deleteRecursive(c);
            }
        }
    }

    /**
     * Children go first because File.delete fails on a folder that is not empty. The returned
     * value reflects only the final delete of f, not whether every child went.
     */
    private static boolean deleteRecursive(File f) {
        if (f.isDirectory()) {
            File[] children = f.listFiles();
            if (children != null) {
                for (File c : children) {
                    deleteRecursive(c);
                }
            }
        }
        return f.delete();
    }

    /** The file's text as UTF-8; null when it cannot be read. */
    public static String readText(String path) {
        if (path == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyStream(in, out);
            // The bytes are decoded only after the whole file is buffered, so a multi-byte
            // character is never split across reads.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Unpacks a zip into a folder; entries that would leave the folder are skipped. A download
     * the launcher has unpacked already (a folder) is copied as it is.
     */
    public static boolean unzip(String zipPath, String destDir) {
        if (zipPath == null || destDir == null) {
            return false;
        }
        File dest = new File(destDir);
        // The destination folder must exist or be creatable before either branch runs.
        if (!dest.exists() && !dest.mkdirs()) {
            return false;
        }
        if (isDirectory(zipPath)) {
            return copyDir(new File(zipPath), dest);
        }
        ZipInputStream zin = null;
        try {
            // The trailing separator matters: without it, a destination of /a/out would also match
            // an entry that resolves to /a/outside.
            String root = dest.getCanonicalPath() + File.separator;
            zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                // An entry name such as "../x" resolves outside root after canonicalisation and is
                // skipped rather than written.
                if (!out.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                OutputStream os = new FileOutputStream(out);
                try {
                    // copyStream reads zin until read returns -1, which ZipInputStream reports at
                    // the end of the current entry, so each entry's bytes go to their own file.
                    copyStream(zin, os);
                } finally {
                    os.close();
                }
            }
            // An IOException partway through returns false but leaves the entries already
            // extracted in place.
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(zin);
        }
    }

    /**
     * Returns false if the source cannot be listed, and stops at the first child that fails,
     * leaving the children copied so far in place.
     */
    private static boolean copyDir(File src, File dest) {
        File[] children = src.listFiles();
        boolean copied = children != null;
        for (int i = 0; copied && i < children.length; i++) {
            File target = new File(dest, children[i].getName());
            // A subfolder counts as copied only if the target folder exists or can be made and its
            // own contents copy; for example, an existing but empty target folder still gets its
            // files.
            copied = children[i].isDirectory() ? (target.isDirectory() || target.mkdirs()) && copyDir(children[i], target)
                    : copy(children[i].getPath(), target.getPath());
        }
        return copied;
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
