/*
 * Wraps java.io.File for building paths and for creating, deleting, renaming, copying and reading
 * files, reporting failure as false or null instead of throwing. The path helpers only join
 * strings, while delete and copyFolder recurse into folders. copyFolder builds each target with
 * getCombinedPath and copies each file with copyfile, overwriting. Streams are closed through
 * close, which ignores errors.
 */
package com.nd.hilauncherdev.kitset.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the lock screen (themes, wallpapers).
 */
public class LockFileUtil {

    /**
     * A null or empty path gives false without touching the disk.
     */
    public static boolean isFileExits(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    /** The path with a trailing "/". */
    public static String addSpritToPath(String path) {
        if (path == null) {
            // A null path becomes the root "/", so getCombinedPath(null, "a") gives "/a".
            return "/";
        }
        return path.endsWith("/") ? path : path + "/";
    }

    public static String getCombinedPath(String dir, String name) {
        return addSpritToPath(dir) + name;
    }

    /** The last part of the path; without its extension when withoutExtension is set. */
    public static String getFileName(String path, boolean withoutExtension) {
        String name = new File(path).getName();
        if (withoutExtension) {
            int dot = name.lastIndexOf('.');
            // dot > 0 keeps a leading dot, so ".nomedia" stays whole. "theme.zip" gives "theme",
            // and "a.b.c" gives "a.b".
            if (dot > 0) {
                name = name.substring(0, dot);
            }
        }
        return name;
    }

    public static boolean createDir(String dir) {
        File f = new File(dir);
        // True when the folder already exists or mkdirs made every missing level. False when the
        // path is an existing file.
        return f.isDirectory() || f.mkdirs();
    }

    public static boolean delFile(String path) {
        File f = new File(path);
        // A folder or a missing path gives false without deleting anything.
        return f.isFile() && f.delete();
    }

    /** Deletes the folder with everything in it. */
    public static boolean delFolder(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File f) {
        // Children are deleted first because File.delete fails on a non-empty directory. Their
        // results are ignored, so the returned value is that of the top entry alone.
        if (f.isDirectory()) {
            File[] children = f.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return f.delete();
    }

    public static boolean renameFile(String from, String to) {
        File target = new File(to);
        // An existing target is deleted first so that the rename can take its place. This deletion
        // happens before renameTo is tried.
        if (target.exists()) {
            target.delete();
        }
        return new File(from).renameTo(target);
    }

    /** Copies a file; an existing target is kept unless overwrite is set. */
    public static boolean copyfile(File from, File to, Boolean overwrite) {
        if (!from.isFile()) {
            return false;
        }
        if (to.exists()) {
            if (!overwrite) {
                return false;
            }
            to.delete();
        }
        // Missing parent folders are created so that the output stream can open.
        File dir = to.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB blocks until read returns -1.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Both streams are closed whether the copy succeeded or failed, and errors from
            // closing are ignored.
            close(in);
            close(out);
        }
    }

    /** Copies the folder's files and sub folders into the target folder. */
    public static boolean copyFolder(String from, String to) {
        File src = new File(from);
        File[] children = src.listFiles();
        // listFiles gives null when "from" is not a folder or cannot be listed, and then no target
        // folder is created.
        if (children == null) {
            return false;
        }
        new File(to).mkdirs();
        boolean ok = true;
        for (File child : children) {
            String target = getCombinedPath(to, child.getName());
            if (child.isDirectory()) {
                // ok &= keeps going after a failed entry, so the rest is still copied, and the
                // result is false if any single copy failed.
                ok &= copyFolder(child.getAbsolutePath(), target);
            } else {
                ok &= copyfile(child, new File(target), true);
            }
        }
        return ok;
    }

    /** The file's text (UTF-8), or null when it cannot be read. */
    public static String readFileContent(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            // The whole byte array is decoded at once, so a UTF-8 character split across two reads
            // stays whole.
            return buf.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Skips null, so a stream that never opened can be passed. An IOException from close is
     * swallowed.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }
}
