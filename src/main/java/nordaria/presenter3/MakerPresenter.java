/*
 * Submits a recorded video for publishing and tracks text spans in its description. checkAndSubmit
 * first calls view.onFinish. Then, on a worker thread, it checks the user's access flags and sends
 * the description through ContentApi.postTextInfo. It then either uploads directly, with progress
 * relayed to the view, or queues an UploadTask; each view callback from that work is posted to the
 * main thread. commitSpans and updateSpans keep spans and committedSpans in step with a
 * SpannableStringBuilder, and getMaxRecordTime reads the recording limit from downloaded
 * configuration.
 */
package nordaria.presenter3;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vellano.account.login.LoginManager;
import com.dalneno.corelib.bean.TabInfo;
import com.dalneno.videopaper.maker.videolib.model.VideoLibConfig;
import com.dalneno.videopaper.model.AccessFlags;

import nordaria.api4.BusinessApi;
import nordaria.api4.ContentApi;
import nordaria.app.AppGlobals;
import nordaria.common.TaskExecutor;
import nordaria.download.DownloadManager2;
import nordaria.log.ErrorLogger;
import nordaria.core2.ListResult;
import nordaria.core2.Response2;
import nordaria.api.UploadApi;
import nordaria.upload.UploadManager;
import nordaria.upload.UploadTask;

import org.json.JSONObject;

public class MakerPresenter {
	/**
	 * Application context taken from the caller; used only to get the UploadManager instance.
	 */
	private Context appContext;

	private MakerView view;
	private SparseArray<SpanEntry> pendingSpans = new SparseArray<>();
	/**
	 * Working span set, keyed by each entry's item.type, the key updateSpans removes by.
	 */
	private SparseArray<SpanEntry> spans = new SparseArray<SpanEntry>();
	/**
	 * Snapshot of spans that updateSpans walks and commitSpans rebuilds; both arrays hold the same
	 * SpanEntry objects.
	 */
	private SparseArray<SpanEntry> committedSpans = new SparseArray<SpanEntry>();
	private boolean dirty = false;

	/**
	 * Ties a span object in the description text to its tab item and its last known start offset.
	 */
	public static class SpanEntry {
		public Object span;
		public int start;
		public TabInfo item;
	}

	public MakerPresenter(Context context, MakerView view) {
		appContext = context.getApplicationContext();
		this.view = view;
	}


	public void checkAndSubmit(final String videoName, final String videoPath, final String videoThumb, final String videoDesc,
	                           final String topicId, final int isOriginal, final int isOpen, final long identifier,
	                           final int appId, final long duration, final int fastFlag) {
		// onFinish reaches the view synchronously, before the background work starts and before
		// anything that work later reports.
		view.onFinish();
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				String uid = "" + LoginManager.getInstance().getLocalUid(AppGlobals.getContext());
				final ListResult result = BusinessApi.queryPowerUsers(8, uid);
				// A null result or an unsuccessful page info ends in onFailed, with -1 for null.
				if (result != null && result.getPageInfo().isSuccess()) {
					AccessFlags accessFlags = null;
					if (!result.items.isEmpty()) {
						// Only the first item is read, as AccessFlags. An empty list leaves
						// accessFlags null, which counts as not forbidden.
						accessFlags = (AccessFlags) result.items.get(0);
					}
					final boolean isForbidden = accessFlags != null && accessFlags.isEnabled(8);
					// A forbidden user gets onFlag(true), and nothing is uploaded or queued.
					if (isForbidden) {
						AppGlobals.runOnMainThread(new Runnable() {
							@Override
							public void run() {
								view.onFlag(isForbidden);
							}
						});
					} else {
						final Response2 response = ContentApi.postTextInfo(videoDesc);
						if (response != null && response.getPageInfo().isSuccess()) {
							// Empty response data lets the upload proceed. Non-empty data is shown
							// through onFailedMessage instead.
							if (TextUtils.isEmpty((CharSequence) response.data)) {
								// enableDirectUpload selects uploading now, with live progress,
								// over queueing an UploadTask.
								if (VideoLibConfig.enableDirectUpload) {
									// Each listener call is reposted to the main thread before it
									// reaches the view, except onMessage, which is dropped.
									UploadApi.uploadVideo(videoName, videoPath, videoThumb, videoDesc, topicId, isOriginal, isOpen, identifier, appId, duration, fastFlag, new UploadListener() {
										@Override
										public void onStart() {
											AppGlobals.runOnMainThread(new Runnable() {
												@Override
												public void run() {
													view.onStart();
												}
											});
										}

										@Override
										public void onStep(int step) {
											AppGlobals.runOnMainThread(new Runnable() {
												@Override
												public void run() {
													view.onStep(step);
												}
											});
										}

										@Override
										public void onRange(int start, int end) {
											AppGlobals.runOnMainThread(new Runnable() {
												@Override
												public void run() {
													view.onRange(start, end);
												}
											});

										}

										@Override
										public void onMessage(String message) {
										}

										@Override
										public void onPair(String key, String value) {
											AppGlobals.runOnMainThread(new Runnable() {
												@Override
												public void run() {
													view.onPair(key, value);
												}
											});

										}

										@Override
										public void onFailedMessage(String message) {
											AppGlobals.runOnMainThread(new Runnable() {
												@Override
												public void run() {
													view.onFailedMessage(message);
												}
											});

										}

										@Override
										public void onFailedRange(int start, int end) {
											AppGlobals.runOnMainThread(new Runnable() {
												@Override
												public void run() {
													view.onFailedRange(start, end);
												}
											});

										}
									});
								} else {
									// Queued path: the view gets onSaved as soon as the task is
									// enqueued.
									UploadTask task = new UploadTask(videoName, videoPath, videoThumb, videoDesc, topicId, isOriginal, isOpen, identifier, appId, duration, fastFlag);
									UploadManager.getInstance(appContext).enqueue(task);
									AppGlobals.runOnMainThread(new Runnable() {
										@Override
										public void run() {
											view.onSaved();
										}
									});
								}
							} else {
								AppGlobals.runOnMainThread(new Runnable() {
									@Override
									public void run() {
										view.onFailedMessage((String) response.data);
									}
								});
							}
						} else {
							AppGlobals.runOnMainThread(new Runnable() {
								@Override
								public void run() {
									// -1 means no response at all; otherwise the response's page
									// code is passed on.
									view.onFailed(response == null ? -1 : response.getPageInfo().getCode());
								}
							});
						}
					}
				} else {
					AppGlobals.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							view.onFailed(result == null ? -1 : result.getPageInfo().getCode());
						}
					});
				}
			}
		});
	}

	/**
	 * Replaces committedSpans with spans' keys and entries. Entries are shared, not cloned, so a
	 * start update made through either array shows in both.
	 */
	public void commitSpans() {
		committedSpans.clear();
		for (int i = 0, count = spans.size(); i < count; i++) {
			committedSpans.put(spans.keyAt(i), spans.valueAt(i));
		}
	}

	/**
	 * For each committed entry, -1 from getSpanStart or getSpanEnd means the span is no longer in
	 * the text, so the entry is dropped from spans; otherwise its start is updated. Example:
	 * deleting a tagged word removes its entry, and the trailing commitSpans then drops it from
	 * committedSpans too.
	 */
	public void updateSpans(SpannableStringBuilder spannable) {
		for (int i = 0, count = committedSpans.size(); i < count; i++) {
			SpanEntry entry = committedSpans.valueAt(i);
			// Entries without a span object are left unchanged.
			if (entry.span != null) {
				int start = spannable.getSpanStart(entry.span);
				int end = spannable.getSpanEnd(entry.span);
				if (start == -1 || end == -1) {
					// The loop walks committedSpans, so removing from spans does not shift its
					// indexes.
					spans.remove(entry.item.type);
				} else {
					entry.start = start;
				}
			}
		}
		commitSpans();
	}

	/**
	 * Defaults to 60 * 1000 = 60000, overridden by the VideoPaperMaker config when it has content.
	 */
	public long getMaxRecordTime() {
		long maxTime = 60 * 1000;
		final DownloadManager2.Config config = DownloadManager2.getInstance().getConfig("VideoPaperMaker");
		if (config != null && !TextUtils.isEmpty(config.content)) {
			try {
				JSONObject jsonObject = new JSONObject(config.content);
				JSONObject recordJsonObject = jsonObject.getJSONObject("record");
				// Expects {"record":{"record_max_time":N}}. Unparsable content or a missing record
				// object throws, is logged, and leaves 60000; a missing record_max_time keeps
				// 60000 through optLong. E.g. 30000 in the config returns 30000.
				maxTime = recordJsonObject.optLong("record_max_time", maxTime);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
		return maxTime;
	}

}
