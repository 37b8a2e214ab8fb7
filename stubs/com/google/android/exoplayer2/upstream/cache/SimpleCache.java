// Stand-in for ExoPlayer's com.google.android.exoplayer2.upstream.cache.SimpleCache (ExoPlayer is
// not served): a folder of cached files, one per key, named by the key's hash; files left in the
// folder from earlier runs are found again by the name index kept next to them.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.NavigableSet;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

public class SimpleCache implements Cache {

    private static final String INDEX = "cache.index";

    private final File dir;
    private final CacheEvictor evictor;
    private final Map<String, CacheSpan> spans = new HashMap<>();
    private final Properties index = new Properties();

    /**
     * No folder lock is taken here, unlike ExoPlayer's SimpleCache, which throws
     * IllegalStateException when a second instance is opened on the same folder.
     */
    public SimpleCache(File dir, CacheEvictor evictor) {
        this.dir = dir;
        this.evictor = evictor;
        dir.mkdirs();
        File indexFile = new File(dir, INDEX);
        if (indexFile.isFile()) {
            try (FileInputStream in = new FileInputStream(indexFile)) {
                index.load(in);
            } catch (IOException e) {
                index.clear();
            }
        }
        for (String name : index.stringPropertyNames()) {
            File f = new File(dir, name);
            if (f.isFile()) {
                CacheSpan span = new CacheSpan(index.getProperty(name), 0, f.length(), f, f.lastModified());
                spans.put(span.key, span);
                evictor.onSpanAdded(this, span);
            }
        }
    }

    private static String fileName(String key) {
        return Integer.toHexString(key.hashCode()) + "_" + Integer.toHexString(key.length()) + ".v";
    }

    @Override
    public synchronized Set<String> getKeys() {
        return new HashSet<>(spans.keySet());
    }

    @Override
    public synchronized NavigableSet<CacheSpan> getCachedSpans(String key) {
        TreeSet<CacheSpan> set = new TreeSet<>();
        CacheSpan span = spans.get(key);
        if (span != null) {
            set.add(span);
        }
        return set;
    }

    @Override
    public synchronized long getCacheSpace() {
        long total = 0;
        for (CacheSpan span : spans.values()) {
            total += span.length;
        }
        return total;
    }

    /**
     * The position and length are ignored, since each key has a single file starting at position 0
     * and a later commit replaces the key's earlier span; ExoPlayer's SimpleCache instead keeps a
     * separate span for each cached range of a key.
     */
    @Override
    public synchronized File startFile(String key, long position, long length) throws CacheException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new CacheException("cannot create " + dir);
        }
        index.setProperty(fileName(key), key);
        return new File(dir, fileName(key) + ".tmp");
    }

    @Override
    public synchronized void commitFile(File file) throws CacheException {
        String name = file.getName().endsWith(".tmp")
                ? file.getName().substring(0, file.getName().length() - 4) : file.getName();
        String key = index.getProperty(name);
        if (key == null) {
            throw new CacheException("not started: " + file);
        }
        File target = new File(dir, name);
        if (!file.equals(target) && !file.renameTo(target)) {
            throw new CacheException("cannot commit " + file);
        }
        CacheSpan old = spans.remove(key);
        if (old != null) {
            evictor.onSpanRemoved(this, old);
        }
        CacheSpan span = new CacheSpan(key, 0, target.length(), target, System.currentTimeMillis());
        spans.put(key, span);
        saveIndex();
        evictor.onSpanAdded(this, span);
    }

    @Override
    public synchronized void removeSpan(CacheSpan span) throws CacheException {
        CacheSpan current = spans.get(span.key);
        if (current == null) {
            return;
        }
        spans.remove(span.key);
        if (current.file != null && current.file.exists() && !current.file.delete()) {
            throw new CacheException("cannot delete " + current.file);
        }
        index.remove(fileName(span.key));
        saveIndex();
        evictor.onSpanRemoved(this, current);
    }

    @Override
    public synchronized File getCachedFile(String key) {
        CacheSpan span = spans.get(key);
        return span != null && span.file.isFile() ? span.file : null;
    }

    @Override
    public synchronized void release() {
        saveIndex();
    }

    private void saveIndex() {
        try (FileOutputStream out = new FileOutputStream(new File(dir, INDEX))) {
            index.store(out, null);
        } catch (IOException e) {
            // the index is rebuilt from what is committed on the next save
        }
    }
}
