/*
 * Keeps a static, process-wide cache of ad media files on external storage and downloads queued
 * entries in the background. Callers queue key/URL pairs with addPending, then call prefetch,
 * which checks the network, the app id and the Wi-Fi/config setting before handing the work to
 * AsyncExecutor. Each entry downloads to a .tmp file and is renamed to its .ad path only if the
 * byte count matches. The downloading flag makes a run return early while another run has it set.
 */
package nordaria.cache;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dian91.ad.AdvertSDKManager;
import com.dian91.ad.image.ImageLoadingAdvertView;

import nordaria.config.ConfigManager;
import nordaria.io.AsyncExecutor;
import nordaria.io.CryptoUtil;
import nordaria.io.DeviceInfo;
import nordaria.http.HttpClient;
import nordaria.log.ErrorLogger;

import java.io.File;
import java.util.HashMap;

public class AdCache {

	private static String baseDir = Environment.getExternalStorageDirectory() + "/Dalneno_Ad";

	private static String imageDir = baseDir + "/image/";

	private static String videoDir = baseDir + "/video/";
	
	private static boolean initialized = false;

	private static boolean hasPending = false;

	private static boolean prepared = false;

	public static AdvertSDKManager.AdvertListener advertListener;

	private static ImageLoadingAdvertView imageAdView;

	public static ViewGroup container;

	public static View adView;
	
	private static Handler handler;
	
	/**
	 * Maps each key to its download URL. Entries are not removed here, so entries that are already
	 * cached are skipped by the exists check on each run.
	 */
	private static HashMap<String, String> pendingFiles = new HashMap<String, String>();

	public static void createCacheDirs(){
		File f1 = new File(imageDir);
		if(!f1.isDirectory()){
			f1.mkdirs();
		}
		File f2 = new File(videoDir);
		if(!f2.isDirectory()){
			f2.mkdirs();
		}
	}
	
	private static Handler getHandler(){
		if(handler == null){
			handler = new CacheHandler();
		}
		return handler;
	}
	
	public static class CacheHandler extends Handler{
		
	}
	
	public static void reset(){
		AdCache.advertListener = null;
		AdCache.container = null;
		AdCache.adView = null;
		AdCache.imageAdView = null;
		// Passing null removes every pending callback and message on the handler.
		getHandler().removeCallbacksAndMessages(null);
	}
	
	public static void addPending(String key, String value){
		pendingFiles.put(key, value);
	}
	
	public static boolean downloading = false;
	public static void prefetch(final Context context, final boolean force){
		if(!DeviceInfo.isNetworkAvailable(context)){
			return;
		}
		
		// 没有ID，什么也不做
		if(TextUtils.isEmpty(AdvertSDKManager.appId)){
			return;
		}
		
		// 不是WiFi并且配置不允许，什么也不做
		if(!DeviceInfo.isWifi(context) && !ConfigManager.getInstance(context).isEnabled()){
			return;
		}
		
		// Without force, an empty queue means there is nothing to do. With force,
		// AdAssetLoader.load runs inside the task before the queue is checked again.
		if(!force && pendingFiles.size() == 0){
			return;
		}
		
		AsyncExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					if(force){
						AdAssetLoader.load(context, AdvertSDKManager.appId);
					}
					if(pendingFiles.size() == 0){
						return;
					}
					if(AdCache.downloading){
						return;
					}
					AdCache.downloading = true;
					
					AdCache.createCacheDirs();
					for(String k : pendingFiles.keySet()){
						String v = pendingFiles.get(k);
						String cacheDir = AdCache.getCachePath(k, v);
						File cacheFile = new File(cacheDir);
						if(cacheFile.exists()){
							continue;
						}
						String tempDir = AdCache.getTempPath(k, v);
						File tempFile = new File(tempDir);
						// A leftover temp file from an interrupted run is deleted so that the
						// download starts fresh.
						if(tempFile.exists()){
							tempFile.delete();
						}
						tempFile = new File(tempDir);
						if(!tempFile.exists()){
							long size = HttpClient.download(v, tempDir);
							tempFile = new File(tempDir);
							// For example, a reported size of 1000 with a 900-byte file, or a size
							// of 0, leaves the data as .tmp and not cached.
							if(tempFile.exists() && size > 0 && tempFile.length() == size){
								File dst = new File(cacheDir);
								tempFile.renameTo(dst);
							}
						}
					}
				} catch (Exception e) {
					ErrorLogger.log(e);
				} finally {
					// Cleared in finally so that an exception during a download does not leave the
					// flag set.
					AdCache.downloading = false;
				}
			}
		});
		
	}
	
	public static String getTempPath(String key, String url){
		try {
			return AdCache.videoDir + CryptoUtil.hash(key + ":" + url) + ".tmp";
		} catch (Exception e) {
			ErrorLogger.log(e);
			return "";
		}
	}
	
	/**
	 * Uses the same hash as getTempPath, so a finished temp file renames into place. On a hashing
	 * error, both methods return an empty string.
	 */
	public static String getCachePath(String key, String url){
		try {
			return AdCache.videoDir + CryptoUtil.hash(key + ":" + url) + ".ad";
		} catch (Exception e) {
			ErrorLogger.log(e);
			return "";
		}
	}
}
