/*
 * Keeps a bounded disk cache in which each key owns valueCount files named key.0, key.1 and so on,
 * with in-progress writes going to .tmp siblings. Every change is appended to a journal file. open
 * replays the journal to rebuild the in-memory map and total size, and rebuildJournal compacts it
 * once redundant lines pile up. Writes go through an Editor from edit; commit or abort hands it
 * back to completeEdit, and a commit renames the temp files in and may evict least recently used
 * entries until size fits maxSize. Most public operations lock the cache and throw once close has
 * run.
 */
package nordaria.disklru;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Description: 有大小上限的磁盘LRU缓存. 每个key对应valueCount个文件(key.0, key.1...);
 * 操作记在journal里(CLEAN/DIRTY/REMOVE/READ), 打开时重放. 超过maxSize时从最久未用的开始删除.
 */
public class BaseDiskCache implements Closeable {

    /**
     * Journal names: the live file, the file a rebuild writes first, and the backup that holds the
     * previous journal while the new one is renamed in.
     */
    static final String JOURNAL_FILE = "journal";
    static final String JOURNAL_FILE_TEMP = "journal.tmp";
    static final String JOURNAL_FILE_BACKUP = "journal.bkp";
    /**
     * The first two header lines must equal these exactly, or readJournal rejects the journal.
     */
    static final String MAGIC = "libcore.io.DiskLruCache";
    static final String VERSION_1 = "1";
    private static final String CLEAN = "CLEAN";
    private static final String DIRTY = "DIRTY";
    private static final String REMOVE = "REMOVE";
    private static final String READ = "READ";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    protected final File directory;
    protected final File journalFile;
    private final File journalFileTmp;
    private final File journalFileBackup;
    private final int appVersion;
    protected final long maxSize;
    protected final int valueCount;
    /**
     * Sum of the recorded lengths of all committed values, in bytes as reported by File.length.
     */
    protected long size = 0;
    private Writer journalWriter;
    /**
     * Access-ordered map (third argument true): each get moves a key to the end, so iteration
     * starts at the least recently used entry, which trimToSize evicts first.
     */
    protected final LinkedHashMap<String, Entry> lruEntries = new LinkedHashMap<String, Entry>(0, 0.75f, true);
    /**
     * Count of journal lines that no longer describe a live entry; journalRebuildRequired checks
     * it.
     */
    private int redundantOpCount;

    protected BaseDiskCache(File directory, int appVersion, int valueCount, long maxSize) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.journalFile = new File(directory, JOURNAL_FILE);
        this.journalFileTmp = new File(directory, JOURNAL_FILE_TEMP);
        this.journalFileBackup = new File(directory, JOURNAL_FILE_BACKUP);
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /**
     * The constructor is protected, so outside callers get an instance here, with its journal
     * either loaded or freshly written.
     */
    public static BaseDiskCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        if (valueCount <= 0) {
            throw new IllegalArgumentException("valueCount <= 0");
        }
        File backupFile = new File(directory, JOURNAL_FILE_BACKUP);
        // A leftover backup means a rebuild stopped midway. If the journal exists, the backup is
        // stale and dropped; otherwise the backup is the only journal and is renamed back.
        if (backupFile.exists()) {
            File journal = new File(directory, JOURNAL_FILE);
            if (journal.exists()) {
                backupFile.delete();
            } else {
                renameTo(backupFile, journal, false);
            }
        }
        BaseDiskCache cache = new BaseDiskCache(directory, appVersion, valueCount, maxSize);
        if (cache.journalFile.exists()) {
            try {
                cache.readJournal();
                cache.processJournal();
                return cache;
            } catch (IOException corrupt) {
                cache.delete();
            }
        }
        directory.mkdirs();
        cache = new BaseDiskCache(directory, appVersion, valueCount, maxSize);
        cache.rebuildJournal();
        return cache;
    }

    // ---------------- journal ----------------

    protected void readJournal() throws IOException {
        // The header has five lines: magic, version, app version, value count, then an empty line.
        // A missing blank line defaults to x, so a truncated header fails.
        Scanner scanner = new Scanner(new FileInputStream(journalFile), "UTF-8");
        try {
            String magic = scanner.hasNextLine() ? scanner.nextLine() : "";
            String version = scanner.hasNextLine() ? scanner.nextLine() : "";
            String appVersionString = scanner.hasNextLine() ? scanner.nextLine() : "";
            String valueCountString = scanner.hasNextLine() ? scanner.nextLine() : "";
            String blank = scanner.hasNextLine() ? scanner.nextLine() : "x";
            if (!MAGIC.equals(magic) || !VERSION_1.equals(version)
                    || !Integer.toString(appVersion).equals(appVersionString)
                    || !Integer.toString(valueCount).equals(valueCountString) || !"".equals(blank)) {
                throw new IOException("unexpected journal header: [" + magic + ", " + version + ", "
                        + valueCountString + ", " + blank + "]");
            }
            int lineCount = 0;
            while (scanner.hasNextLine()) {
                readJournalLine(scanner.nextLine());
                lineCount++;
            }
            // For example, 10 replayed lines leaving 4 entries give 6 redundant operations.
            redundantOpCount = lineCount - lruEntries.size();
        } finally {
            scanner.close();
        }
        // Opened in append mode, so later operations extend the replayed journal.
        journalWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(journalFile, true), UTF_8));
    }

    private void readJournalLine(String line) throws IOException {
        String[] parts = line.split(" ");
        if (parts.length < 2) {
            throw new IOException("unexpected journal line: " + line);
        }
        String key = parts[1];
        // REMOVE drops the key; every other accepted line first creates the entry if it is absent.
        if (parts[0].equals(REMOVE) && parts.length == 2) {
            lruEntries.remove(key);
            return;
        }
        // Looking up the key in the access-ordered map also replays recency, so READ lines move
        // keys toward the most recent end.
        Entry entry = lruEntries.get(key);
        if (entry == null) {
            entry = new Entry(key);
            lruEntries.put(key, entry);
        }
        // With valueCount 2, an accepted line looks like CLEAN key 120 340; a wrong field count or
        // a non-numeric length rejects the journal.
        if (parts[0].equals(CLEAN) && parts.length == 2 + valueCount) {
            entry.readable = true;
            entry.currentEditor = null;
            try {
                for (int i = 0; i < valueCount; i++) {
                    entry.lengths[i] = Long.parseLong(parts[2 + i]);
                }
            } catch (NumberFormatException e) {
                throw new IOException("unexpected journal line: " + line);
            }
        } else if (parts[0].equals(DIRTY) && parts.length == 2) {
            // A DIRTY line marks an edit in progress; a later CLEAN line for the key clears it,
            // and processJournal discards any that remain.
            entry.currentEditor = new Editor(entry);
        } else if (!(parts[0].equals(READ) && parts.length == 2)) {
            throw new IOException("unexpected journal line: " + line);
        }
    }

    /** 计算总大小; 未完成的写入(DIRTY)连同文件一起丢弃 */
    protected void processJournal() throws IOException {
        deleteIfExists(journalFileTmp);
        // Entries still dirty after replay never completed an edit, so their clean and temp files
        // are deleted and the entry removed; only the remaining entries count toward size.
        for (Iterator<Entry> i = lruEntries.values().iterator(); i.hasNext(); ) {
            Entry entry = i.next();
            if (entry.currentEditor == null) {
                for (int t = 0; t < valueCount; t++) {
                    size += entry.lengths[t];
                }
            } else {
                entry.currentEditor = null;
                for (int t = 0; t < valueCount; t++) {
                    deleteIfExists(entry.getCleanFile(t));
                    deleteIfExists(entry.getDirtyFile(t));
                }
                i.remove();
            }
        }
    }

    /** 按当前条目重写journal */
    protected synchronized void rebuildJournal() throws IOException {
        // The old writer is closed first because the live journal is about to be renamed away.
        if (journalWriter != null) {
            journalWriter.close();
        }
        // The rebuilt journal holds one line per current entry: DIRTY for entries being edited and
        // CLEAN with lengths for the rest.
        Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(journalFileTmp), UTF_8));
        try {
            writer.write(MAGIC + "\n" + VERSION_1 + "\n" + appVersion + "\n" + valueCount + "\n\n");
            for (Entry entry : lruEntries.values()) {
                if (entry.currentEditor != null) {
                    writer.write(DIRTY + ' ' + entry.key + '\n');
                } else {
                    writer.write(CLEAN + ' ' + entry.key + entry.getLengths() + '\n');
                }
            }
        } finally {
            writer.close();
        }
        // The rename order keeps a journal on disk at each step: old journal to backup, temp to
        // journal, then the backup removed. If a crash lands in between, open restores the backup.
        if (journalFile.exists()) {
            renameTo(journalFile, journalFileBackup, true);
        }
        renameTo(journalFileTmp, journalFile, false);
        journalFileBackup.delete();
        journalWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(journalFile, true), UTF_8));
        // The rewritten journal has no redundant lines yet.
        redundantOpCount = 0;
    }

    private static void deleteIfExists(File file) throws IOException {
        if (file.exists() && !file.delete()) {
            throw new IOException("failed to delete " + file);
        }
    }

    protected static void renameTo(File from, File to, boolean deleteDestination) throws IOException {
        if (deleteDestination) {
            deleteIfExists(to);
        }
        if (!from.renameTo(to)) {
            throw new IOException("failed to rename " + from + " to " + to);
        }
    }

    /**
     * Flushes every line, so the journal on disk keeps up with each operation.
     */
    private void journal(String line) throws IOException {
        journalWriter.write(line + '\n');
        journalWriter.flush();
        redundantOpCount++;
    }

    // ---------------- 读写 ----------------

    /** @return 该key所有值的文件, 不可读时为null */
    public synchronized File[] get(String key) throws IOException {
        checkNotClosed();
        Entry entry = lruEntries.get(key);
        // Null when the key is unknown or has never been committed; the loop below also returns
        // null if any clean file has gone from disk.
        if (entry == null || !entry.readable) {
            return null;
        }
        File[] files = new File[valueCount];
        for (int i = 0; i < valueCount; i++) {
            files[i] = entry.getCleanFile(i);
            if (!files[i].exists()) {
                return null;
            }
        }
        // Only a full hit is journaled as READ; the map lookup above has already made the key most
        // recent.
        journal(READ + ' ' + key);
        return files;
    }

    /** 记一次访问, 让它成为最近使用 */
    public synchronized void touch(String key) throws IOException {
        checkNotClosed();
        // Unlike get, this neither checks nor returns files; it only records recency for readable
        // entries.
        Entry entry = lruEntries.get(key);
        if (entry != null && entry.readable) {
            journal(READ + ' ' + key);
        }
    }

    /** @return 编辑器, 该key正在被编辑时为null */
    public synchronized Editor edit(String key) throws IOException {
        checkNotClosed();
        // A second edit on a key already under edit returns null instead of waiting; a new key
        // gets an unreadable entry until its first commit.
        Entry entry = lruEntries.get(key);
        if (entry == null) {
            entry = new Entry(key);
            lruEntries.put(key, entry);
        } else if (entry.currentEditor != null) {
            return null;
        }
        Editor editor = new Editor(entry);
        entry.currentEditor = editor;
        // Journaled before returning, so a crash before commit leaves a DIRTY line that
        // processJournal cleans up.
        journal(DIRTY + ' ' + key);
        return editor;
    }

    private synchronized void completeEdit(Editor editor, boolean success) throws IOException {
        Entry entry = editor.entry;
        // Rejects an editor that has already completed, because currentEditor is cleared at the
        // end of this method.
        if (entry.currentEditor != editor) {
            throw new IllegalStateException();
        }
        // A first commit needs every index opened and its temp file present; otherwise the edit is
        // aborted, which re-enters this method with success false.
        if (success && !entry.readable) {
            for (int i = 0; i < valueCount; i++) {
                if (!editor.written[i] || !entry.getDirtyFile(i).exists()) {
                    editor.abort();
                    return;
                }
            }
        }
        for (int i = 0; i < valueCount; i++) {
            File dirty = entry.getDirtyFile(i);
            if (success) {
                if (dirty.exists()) {
                    File clean = entry.getCleanFile(i);
                    // Values not rewritten in this edit keep their previous clean file and length.
                    dirty.renameTo(clean);
                    long oldLength = entry.lengths[i];
                    long newLength = clean.length();
                    entry.lengths[i] = newLength;
                    // For example, an old length of 100, a new length of 250 and a size of 1000
                    // give a new size of 1150.
                    size = size - oldLength + newLength;
                }
            } else {
                deleteIfExists(dirty);
            }
        }
        redundantOpCount++;
        entry.currentEditor = null;
        // The entry stays if it was readable before or this commit succeeded; an aborted first
        // edit removes the key and journals REMOVE.
        if (entry.readable | success) {
            entry.readable = true;
            journalWriter.write(CLEAN + ' ' + entry.key + entry.getLengths() + '\n');
        } else {
            lruEntries.remove(entry.key);
            journalWriter.write(REMOVE + ' ' + entry.key + '\n');
        }
        journalWriter.flush();
        // Trimming can add REMOVE lines of its own, so the rebuild check runs again afterwards.
        if (size > maxSize || journalRebuildRequired()) {
            trimToSize();
            if (journalRebuildRequired()) {
                rebuildJournal();
            }
        }
    }

    private boolean journalRebuildRequired() {
        // Both thresholds must hold: 2500 redundant lines with 1800 entries trigger a rebuild, but
        // the same count with 3000 entries does not.
        return redundantOpCount >= 2000 && redundantOpCount >= lruEntries.size();
    }

    public synchronized boolean remove(String key) throws IOException {
        checkNotClosed();
        Entry entry = lruEntries.get(key);
        // Entries under edit cannot be removed, and callers get false.
        if (entry == null || entry.currentEditor != null) {
            return false;
        }
        for (int i = 0; i < valueCount; i++) {
            File file = entry.getCleanFile(i);
            if (file.exists() && !file.delete()) {
                throw new IOException("failed to delete " + file);
            }
            // Size drops by the recorded lengths even when a file was already missing.
            size -= entry.lengths[i];
            entry.lengths[i] = 0;
        }
        redundantOpCount++;
        journalWriter.write(REMOVE + ' ' + key + '\n');
        lruEntries.remove(key);
        journalWriter.flush();
        return true;
    }

    /** 供子类按自己的淘汰规则删除 */
    protected boolean removeEntry(String key) throws IOException {
        // Hook for subclasses; by default it does the same as remove.
        return remove(key);
    }

    /** 删除最久未用的条目, 直到不超过上限 */
    protected void trimToSize() throws IOException {
        // Evicts from the head of the access-ordered map, which is the least recently used key.
        while (size > maxSize && !lruEntries.isEmpty()) {
            Map.Entry<String, Entry> toEvict = lruEntries.entrySet().iterator().next();
            // Stops when the oldest entry is under edit, since remove would keep refusing the same
            // key and the loop would never end.
            if (!remove(toEvict.getKey())) {
                break;
            }
        }
    }

    public File getDirectory() {
        return directory;
    }

    public synchronized long getMaxSize() {
        return maxSize;
    }

    public synchronized long size() {
        return size;
    }

    public synchronized boolean isClosed() {
        return journalWriter == null;
    }

    private void checkNotClosed() {
        if (journalWriter == null) {
            throw new IllegalStateException("cache is closed");
        }
    }

    public synchronized void flush() throws IOException {
        checkNotClosed();
        // Enforces maxSize before pushing buffered journal text to disk.
        trimToSize();
        journalWriter.flush();
    }

    @Override
    public synchronized void close() throws IOException {
        if (journalWriter == null) {
            return;
        }
        // Copied first because aborting a never-committed entry removes it from the map during the
        // loop.
        List<Entry> entries = new ArrayList<Entry>(lruEntries.values());
        for (Entry entry : entries) {
            if (entry.currentEditor != null) {
                entry.currentEditor.abort();
            }
        }
        trimToSize();
        journalWriter.close();
        // A null writer marks the cache closed for checkNotClosed and isClosed, and a second close
        // returns at once.
        journalWriter = null;
    }

    /** 关闭并删除整个缓存目录 */
    public void delete() throws IOException {
        close();
        // Removes every file and subdirectory inside the directory, including the journal; the
        // directory itself stays.
        deleteContents(directory);
    }

    private static void deleteContents(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Subdirectories are emptied first, since File.delete fails on a directory that is not
            // empty.
            if (file.isDirectory()) {
                deleteContents(file);
            }
            if (!file.delete()) {
                throw new IOException("failed to delete " + file);
            }
        }
    }

    // ---------------- 条目与编辑器 ----------------

    public final class Editor {
        private final Entry entry;
        /**
         * Records which indices this editor opened for writing; completeEdit checks them on a
         * first commit.
         */
        private final boolean[] written;

        private Editor(Entry entry) {
            this.entry = entry;
            this.written = new boolean[valueCount];
        }

        /** 写第index个值; 写入先落在临时文件, commit后生效 */
        public OutputStream newOutputStream(int index) throws IOException {
            synchronized (BaseDiskCache.this) {
                if (entry.currentEditor != this) {
                    throw new IllegalStateException();
                }
                // Marked as written as soon as a stream is requested, before any byte reaches it.
                written[index] = true;
                File dirty = entry.getDirtyFile(index);
                FileOutputStream out;
                try {
                    out = new FileOutputStream(dirty);
                } catch (FileNotFoundException e) {
                    directory.mkdirs();
                    out = new FileOutputStream(dirty);
                }
                // The override sends array writes to the file in one call instead of
                // FilterOutputStream's byte-by-byte default; nothing is visible to get until
                // commit renames the temp file.
                return new FilterOutputStream(out) {
                    @Override
                    public void write(byte[] b, int off, int len) throws IOException {
                        out.write(b, off, len);
                    }
                };
            }
        }

        public InputStream newInputStream(int index) throws IOException {
            synchronized (BaseDiskCache.this) {
                // Reads the last committed value, not this editor's pending writes, and returns
                // null before the first commit.
                if (!entry.readable) {
                    return null;
                }
                return new FileInputStream(entry.getCleanFile(index));
            }
        }

        public void commit() throws IOException {
            completeEdit(this, true);
        }

        public void abort() throws IOException {
            completeEdit(this, false);
        }
    }

    protected final class Entry {
        private final String key;
        /**
         * Byte length of each committed value, as written in CLEAN lines.
         */
        private final long[] lengths;
        private boolean readable;
        private Editor currentEditor;

        private Entry(String key) {
            this.key = key;
            this.lengths = new long[valueCount];
        }

        /**
         * For example, lengths 120 and 340 give a leading space, then 120, a space and 340; this
         * string is appended right after the key in CLEAN lines.
         */
        public String getLengths() {
            StringBuilder result = new StringBuilder();
            for (long size : lengths) {
                result.append(' ').append(size);
            }
            return result.toString();
        }

        public File getCleanFile(int i) {
            // Keys go unchanged into file names and into space-separated journal lines.
            return new File(directory, key + "." + i);
        }

        public File getDirtyFile(int i) {
            return new File(directory, key + "." + i + ".tmp");
        }
    }
}
