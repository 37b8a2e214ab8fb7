/*
 * Works like PlaylistCache but on the non-HD playlist directory. The superclass constructor first
 * opens the HD directory, then this constructor opens its own journal and replaces cache with it,
 * keeping the inherited size limit and value count.
 */
package com.dalneno.videopaper.videocache;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.common.AppPaths;
import nordaria.common.NetworkUtils;
import com.dalneno.corelib.util.diskcache.DiskCacheImpl;

import java.io.File;

public class PlaylistDirCache extends PlaylistCache {

	public static final String disckCacheDir = AppPaths.VIDEO_DISK_PLAYLIST_DIR;

	public PlaylistDirCache() {
		super();

		try {
			DiskLruCacheJournal journal = DiskLruCacheJournal.open(new File(disckCacheDir), NetworkUtils.getAppVersionCode(AppGlobals.getAppContext()), valueCount, maxSize);
			cache = new DiskCacheImpl(journal);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
