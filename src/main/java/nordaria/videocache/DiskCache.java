/*
 * Opens a journal-backed LRU disk cache on top of BaseDiskCache and changes how it trims. open
 * checks its arguments, restores or discards a journal backup, then either replays the existing
 * journal or, when the journal is missing or corrupt, creates the directory and writes a fresh
 * one. trimToSize removes entries in the map's iteration order until the total size is within
 * maxSize, but keeps the last two entries, so the cache can stay above maxSize.
 */
package nordaria.videocache;

import android.text.TextUtils;

import nordaria.common.FileUtil;
import nordaria.disklru.BaseDiskCache;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Map;

/**
 * Description: 继承了BaseDiskCache类
 */
public class DiskCache extends BaseDiskCache {
    /**
     * 为创建的文件目录directory
     * appVersion 版本号
     * valueCount 指定同一个key可以对应的缓存文件数
     * maxSize    缓存总大小(directory下的所有文件大小总和)
     */
    private DiskCache(File directory, int appVersion, int valueCount, long maxSize) {
        // Private, so instances come only from open.
        super(directory,appVersion,valueCount,maxSize);
    }

    public static DiskCache open(File directory, int appVersion, int valueCount, long maxSize)
            throws IOException {
        // Zero or negative limits are rejected before any file is touched.
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        if (valueCount <= 0) {
            throw new IllegalArgumentException("valueCount <= 0");
        }
        //若存在日志备份文件,即journal.bkp
        File backupFile = new File(directory, "journal.bkp");
        if (backupFile.exists()) {
            File journalFile = new File(directory, "journal");
            // 若journal已存在则删除备份,否则将备份恢复为journal
            if (journalFile.exists()) {
                backupFile.delete();
            } else {
                renameTo(backupFile, journalFile, false);
            }
        }
        //打开缓存
        DiskCache cache = new DiskCache(directory, appVersion, valueCount, maxSize);
        // If readJournal or processJournal throws an IOException, the journal file is deleted and
        // control falls through to build a fresh cache.
        if (cache.journalFile.exists()) {
            try {
                cache.readJournal();
                cache.processJournal();
                return cache;
            } catch (IOException journalIsCorrupt) {
                System.out.println("DiskLruCache "
                        + directory
                        + " is corrupt: "
                        + journalIsCorrupt.getMessage()
                        + ", removing");
                FileUtil.deleteFile(cache.journalFile.getAbsolutePath());
            }
        }

        //创建缓存文件
        directory.mkdirs();
        // A new instance is created instead of reusing the one that read the failed journal.
        cache = new DiskCache(directory, appVersion, valueCount, maxSize);
        cache.rebuildJournal();
        return cache;
    }

    @Override
    protected void trimToSize() throws IOException {
        int keepCount = 2;  // 保留最近两个缓存文件,不被删除
        String lastKey = "";
        if (!TextUtils.isEmpty(lastKey) && !lruEntries.containsKey(lastKey)) {
        }
        for (Map.Entry<String, Entry> entry : lruEntries.entrySet()) {

        }
        // Iterating a copied list lets removeEntry change lruEntries without disturbing this loop.
        ArrayList<Map.Entry<String, Entry>> entryArrayList = new ArrayList<>(lruEntries.entrySet());
        ListIterator<Map.Entry<String, Entry>> lt = entryArrayList.listIterator();
        Map.Entry<String, Entry> entry;
        while (size > maxSize && lt.hasNext()) {
            entry = lt.next();
            if (entry != null) {
                // With 5 entries and keepCount 2 the limit is 3; after the fourth entry nextIndex
                // is 4, which is more than 3, so the loop stops and entries 4 and 5 stay even if
                // size still exceeds maxSize.
                if (lt.nextIndex() > entryArrayList.size() - keepCount) {
                    break;
                } else {
                    // lastKey is always empty, so this is always true and every entry before the two
                    // kept ones is removed, eldest first, until size is no more than maxSize.
                    if (TextUtils.isEmpty(lastKey) || !"".equals(entry.getKey())) {
                        // 删除Entry
                        removeEntry(entry.getKey());
                    }
                }
            }
        }
    }
}
