/*
 * Reports and clears the app's disk caches and fetches two account flags, doing each piece of work
 * on TaskExecutor and handing results back on the main thread. Each public method starts its own
 * background task, so calls may overlap and finish in any order. The ProgressView2 given to the
 * constructor receives every result: the byte total, the clear finishing, the product check and
 * the VIP state. The image disk cache, the CacheStore and the video cache are the three stores
 * that both sizing and clearing visit.
 */
package nordaria.presenter3;

import nordaria.api4.BusinessApi;
import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.common.FileUtil;
import nordaria.common.TaskExecutor;
import nordaria.common.ToastUtil2;
import nordaria.cache2.CacheManager;
import nordaria.cache2.CacheStore;
import nordaria.log.ErrorLogger;
import com.dalneno.corelib.net.ErrorMessages;
import nordaria.core2.ListResult;

import com.vellano.account.login.LoginManager;
import com.dalneno.corelib.video.VideoCacheManager;
import com.dalneno.videopaper.model.AccessFlags;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 缓存清理逻辑
 */

public class CachePresenter {

	/**
	 * Receives all callbacks on the main thread. It is never null-checked, so it must be set.
	 */
	private ProgressView2 listener;

	public CachePresenter(ProgressView2 listener) {
		this.listener = listener;
	}

	/**
	 * 加载缓存大小
	 */
	public void loadCacheSize() {
		TaskExecutor.execute(new Runnable() {

			@Override
			public void run() {
				// Both stores are read once, up front, so the null checks below see the same
				// references used later.
				final com.nostra13.universalimageloader.cache.disc.DiskCache imageCache = ImageLoader.getInstance()
						.getDiskCache();
				final CacheStore cache = CacheManager.getInstance().getCache();
				// One-element array so the sum can be built in the try block and still be read by
				// the main-thread Runnable, which needs a final reference.
				final long[] bytes = new long[1];
				// If any step throws, the bytes summed so far are still reported below. For
				// example, an image size of 100 followed by a CacheStore failure reports 100.
				try {
					// 图片缓存
					if (imageCache != null) {
						bytes[0] = FileUtil.getFileSize(ImageLoader.getInstance()
								.getDiskCache().getDirectory().getAbsolutePath());
					}
					// 接口数据缓存
					if (cache != null) {
						bytes[0] += cache.getSize();
					}
					// 视频缓存
					bytes[0] += VideoCacheManager.getInstance()
							.getCacheSize();
				} catch (Exception e) {
					ErrorLogger.log(e);
				}
				// Posted after the try so onBytes fires whether or not sizing failed.
				AppGlobals.runOnMainThread(new Runnable() {

					@Override
					public void run() {
						listener.onBytes(bytes[0]);
					}
				});
			}
		});
	}

	/**
	 * 清除缓存
	 */
	public void clearCache() {
		TaskExecutor.execute(new Runnable() {

			@Override
			public void run() {
				final com.nostra13.universalimageloader.cache.disc.DiskCache imageCache = ImageLoader.getInstance()
						.getDiskCache();
				final CacheStore cache = CacheManager.getInstance().getCache();
				// 清除广告SDK相关缓存文件
				FileUtil.clearDir(AppConfig.Ad_SOURCE_BASE_DIR);
				// The steps run in order: image files, CacheStore, then video. A throw skips the
				// rest, but onDone below still fires.
				try {
					// 图片缓存
					if (imageCache != null) {
						FileUtil.clearDir(imageCache.getDirectory().getAbsolutePath());
					}
					// 接口数据缓存
					if (cache != null) {
						cache.clear();
					}
					// 视频缓存
					VideoCacheManager.getInstance().clearCache();
				} catch (Exception e) {
					ErrorLogger.log(e);
				}
				AppGlobals.runOnMainThread(new Runnable() {

					@Override
					public void run() {
						listener.onDone();
					}
				});
			}
		});
	}

	/**
	 * 加载产品信息
	 * 
	 * @param id
	 *            产品id
	 */
	public void loadProductInfo(final int id) {
		TaskExecutor.execute(new Runnable() {

			@Override
			public void run() {
				// A network call on the worker thread. Null means no usable response.
				final ListResult productInfo = BusinessApi.queryPowerAction(id);
				AppGlobals.runOnMainThread(new Runnable() {

					@Override
					public void run() {
						// 报错提示
						if (productInfo != null
								&& productInfo.getPageInfo().getCode() == 8) {
							ToastUtil2.show(
									AppGlobals.getContext(),
									ErrorMessages.get(8));
						}
						// The flag is false when the result is null or the page is not successful.
						listener.onProgress(
								id,
								productInfo != null
										&& productInfo.getPageInfo().isSuccess());
					}
				});
			}
		});
	}

	/**
	 * 加载vip状态
	 */
	public void loadVipState() {
		TaskExecutor.execute(new Runnable() {

			@Override
			public void run() {
				// Queries with type 16 for the locally stored uid, which is turned into a string
				// by concatenating it with an empty string.
				final ListResult productInfo = BusinessApi.queryPowerUsers(16, ""
						+ LoginManager.getInstance().getLocalUid(
								AppGlobals.getContext()));
				AppGlobals.runOnMainThread(new Runnable() {

					@Override
					public void run() {
						AccessFlags item = null;
						// Only the first item is used, and only when the call succeeded with a
						// non-empty list.
						if (productInfo != null
								&& productInfo.getPageInfo().isSuccess() && !productInfo.items.isEmpty()) {
							item = (AccessFlags) productInfo.items.get(0);
						}
						// First flag: enabled when there is no item, or when the item has bit 16
						// set. Second flag: whether an item was found. So a failed or empty call
						// gives (true, false).
						listener.onState(item == null
								|| (item != null && item.isEnabled(16)),
								item != null);
					}
				});
			}
		});
	}

}
