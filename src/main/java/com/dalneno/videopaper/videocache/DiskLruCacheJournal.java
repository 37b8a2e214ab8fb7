/*
 * A disk LRU cache whose opening recovers from an interrupted journal rewrite and whose trimming
 * spares recent entries and the video being played. open validates its sizes, restores or discards
 * journal.bkp, then replays the existing journal. If that fails, it deletes the journal and builds
 * an empty cache. trimToSize overrides the base trimming and evicts from the end of the entry
 * order while the size exceeds maxSize.
 */
package com.dalneno.videopaper.videocache;

import android.text.TextUtils;

import com.dalneno.corelib.util.FileHelper;
import nordaria.disklru.BaseDiskCache;
import com.dalneno.videopaper.cache.SubscribedVideo;
import com.dalneno.videopaper.service.plugin.PlayStrategyHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Map;

public class DiskLruCacheJournal extends BaseDiskCache {

	/**
	 * Private, so that every instance is created through open and its recovery steps.
	 */
	private DiskLruCacheJournal(File directory, int appVersion, int valueCount, long maxSize) {
		super(directory, appVersion, valueCount, maxSize);
	}

	/**
	 * 创建缓存，指定其大小
	 */
	public static DiskLruCacheJournal open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
		if (maxSize <= 0) {
			throw new IllegalArgumentException("maxSize <= 0");
		}
		if (valueCount <= 0) {
			throw new IllegalArgumentException("valueCount <= 0");
		}

		// If a bkp file exists, use it instead.
		File backupFile = new File(directory, "journal.bkp");
		if (backupFile.exists()) {
			File journalFile = new File(directory, "journal");
			// If journal file also exists just delete backup file.
			if (journalFile.exists()) {
				backupFile.delete();
			} else {
				// With no journal, the backup is the only copy, so it is renamed to become the
				// journal.
				renameTo(backupFile, journalFile, false);
			}
		}

		// Prefer to pick up where we left off.
		DiskLruCacheJournal cache = new DiskLruCacheJournal(directory, appVersion, valueCount, maxSize);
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
				// Deleting the unreadable journal lets the code below start again with an empty
				// cache in the same directory.
				FileHelper.delete(cache.journalFile.getAbsolutePath());
			}
		}

		// Create a new empty cache.
		directory.mkdirs();
		cache = new DiskLruCacheJournal(directory, appVersion, valueCount, maxSize);
		cache.rebuildJournal();
		return cache;
	}

	@Override
	protected void trimToSize() throws IOException {
		// The first two entries met while walking backwards are always spared.
		int defaultKeepCount = 2;

		String curFile = "";

		SubscribedVideo curVideo = PlayStrategyHelper.getPlayStrategy();
		if (curVideo != null) {
			curFile = PlaylistCache.getInstance().getCachedPath(curVideo.videoUrl);
		}

		// The playing file is protected only if its path is a key in the cache; otherwise it is
		// blanked so it can never match.
		if (!TextUtils.isEmpty(curFile)) {
			if (!lruEntries.containsKey(curFile)) {
				curFile = "";
			}
		}

		for (Object entry : lruEntries.entrySet()) {
		}

		// Walk the entries from the end, sparing the last defaultKeepCount entries and the file being played.
		ListIterator i = (new ArrayList(lruEntries.entrySet())).listIterator(lruEntries.size());

		// Example: with entries a, b, c, d and the size over the limit, d and c use up the keep
		// count, then b and then a are removed until the size fits, skipping the playing file.
		while (size > maxSize && i.hasPrevious()) {
			Map.Entry toEvict = (Map.Entry) i.previous();
			if (toEvict != null) {

				if (defaultKeepCount <= 0) {
					if (!TextUtils.isEmpty(curFile) && curFile.equals(toEvict.getKey())) {
						// Skipping leaves the playing file in place while the walk moves on to
						// earlier entries.
						continue;
					}
					remove((String) toEvict.getKey());
				} else {
					defaultKeepCount--;
				}
			}
		}
	}

}
