/*
 * Extracts every file entry of a zip archive under a target directory and returns the absolute
 * paths of the written files. It returns null on any failure. Directory entries are created but
 * not listed. The outcome is also left in the static lastResult.
 */
package com.dalneno.videopaper.util;

import android.util.Log;

import nordaria.common.EntryNameCodec;
import nordaria.log.ErrorLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Description : 解压功能
 */

public class ZipUtil {
    /**
     * Shared across all calls: "OK" after success, or the exception message after an Exception. An
     * OutOfMemoryError leaves it unchanged.
     */
    public static String lastResult;
    public static ArrayList<Object> unzip(String zipfile,String unzipPath,boolean decode)
    {
        ArrayList<Object> rets=new ArrayList<Object>();
        try {
            ZipFile zf=new ZipFile(zipfile);
            try {
            for (Enumeration<?> entries=zf.entries();entries.hasMoreElements();){
                final int kbsize = 2048;
                byte[] buffer=new byte[kbsize];
                ZipEntry entry=((ZipEntry)entries.nextElement());
                // Backslashes are turned into '/' before the optional name decoding, so archives
                // made with Windows-style separators still map to subdirectories.
                String name=entry.getName().replace('\\','/');
                if(decode)
                    name=EntryNameCodec.decodeName(name);
                // For example, an entry "../x" resolves outside unzipPath and is skipped. An entry
                // naming unzipPath itself also fails the check, because of the required trailing
                // separator.
                File file=new File(unzipPath,name);
                // 跳过解压目录之外的条目
                if(!file.getCanonicalPath().startsWith(new File(unzipPath).getCanonicalPath()+File.separator))
                    continue;
                File parent=new File(file.getParentFile().getPath());
                if(entry.isDirectory()){
                    if(!file.exists())
                        file.mkdirs();
                }else{
                    if(!parent.exists())
                        parent.mkdirs();
                    OutputStream os=new BufferedOutputStream(new FileOutputStream(file));
                    try {
                        InputStream is=new BufferedInputStream(zf.getInputStream(entry));
                        try {
                            // The path is recorded before copying. If the copy then throws, the
                            // whole call returns null anyway.
                            rets.add(file.getAbsolutePath());
                            int count;
                            while((count=is.read(buffer))!=-1){
                                os.write(buffer,0,count);
                            }
                        } finally {
                            is.close();
                        }
                    } finally {
                        os.close();
                    }
                }
            }
            } finally {
                zf.close();
            }
            lastResult="OK";
            return rets;
        } catch (Exception e) {
            ErrorLogger.report(e);
            lastResult=e.getMessage();
            // Files written before the failure stay on disk even though no list is returned.
            return null;
        } catch (OutOfMemoryError error) {
            // 内存不足时
            Log.w("ZipUtil", "OutOfMemoryError:" + zipfile, error);
            // Out-of-memory is only logged and does not go to ErrorLogger.
            return null;
        }
    }
}
