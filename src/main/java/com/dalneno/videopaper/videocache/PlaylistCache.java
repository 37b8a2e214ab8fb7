/*
 * A DiskCache over the HD playlist directory, capped at 500 MB with one value per entry, backed by
 * DiskLruCacheJournal wrapped in DiskCacheImpl. Every method checks cache for null and returns
 * null, false or 0 when the open failed. getInstance shares one instance but builds a new one
 * whenever the previous open left cache null.
 */
package com.dalneno.videopaper.videocache;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.common.AppPaths;
import nordaria.common.NetworkUtils;
import com.dalneno.corelib.util.diskcache.DiskCache;
import com.dalneno.corelib.util.diskcache.DiskCacheImpl;
import nordaria.disklru.BaseDiskCache;

import java.io.File;

public class PlaylistCache implements DiskCache {

	private static PlaylistCache instance;

	public final String cacheDir = AppPaths.VIDEO_DISK_PLAYLIST_HD_DIR;
	/**
	 * 500 * 1024 * 1024 = 524,288,000 bytes; the int product fits in range before widening to
	 * long.
	 */
	public final long maxSize = 500 * 1024 * 1024;//500M;
	public final int valueCount = 1;
	public DiskCacheImpl cache;

	public PlaylistCache() {
		try {
			// The app version code is passed as the journal version; a failed open is printed and
			// leaves cache null.
			DiskLruCacheJournal journal = DiskLruCacheJournal.open(new File(cacheDir), NetworkUtils.getAppVersionCode(AppGlobals.getAppContext()), valueCount, maxSize);
			cache = new DiskCacheImpl(journal);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static synchronized PlaylistCache getInstance() {
		// Rebuilding when cache is null means a failed open is retried on the next call instead of
		// being kept.
		if (instance == null || instance.cache == null) {
			instance = new PlaylistCache();
		}

		return instance;
	}

	/**
	 * Returns the absolute path only when the key is cached; getFile runs first, so the entry is
	 * touched either way.
	 */
	public String getFilePath(String url) {
		File file = getFile(url);
		return (isCached(url) ? file.getAbsolutePath() : null);
	}

	@Override
	public File getFile(String url) {
		File file = null;
		if (cache != null) {

			BaseDiskCache diskLruCache = cache.getDiskLruCache();
			if (diskLruCache != null) {
				try {
					// The entry is touched by its cached path before the read; a touch failure is
					// printed and the read still happens.
					diskLruCache.touch(getCachedPath(url));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			file = cache.get(url);
		}
		return file;
	}

	public String getCachedPath(String url) {
		// DiskLruCacheJournal.trimToSize uses this path to compare the playing video against cache
		// keys.
		return (cache != null ? cache.getFilePath(url) : null);
	}

	@Override
	public boolean contains(String key) {
		return (cache != null ? cache.contains(key) : false);
	}

	@Override
	public void clear() {
		if (cache != null) {
			cache.clear();
		}
	}

	@Override
	public long size() {
		return (cache != null ? cache.size() : 0);
	}

	@Override
	public void remove(String key) {
		if (cache != null) {
			cache.remove(key);
		}
	}

	@Override
	public void writeBytes(byte[] data) {
		if (cache != null) {
			cache.write(data);
		}
	}

	@Override
	public void flush() {
		if (cache != null) {
			cache.flush();
		}
	}

	@Override
	public boolean isCached(String key) {
		return (cache != null ? cache.isCached(key) : false);
	}

}
