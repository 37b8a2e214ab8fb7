/*
 * Wraps another ActionHandler for the video detail screen. Six operations (items, activity
 * results, intents, permission, share and download) go unchanged to the wrapped handler, while
 * select, hide-watermark and unlike run the base implementation and then do their own work. Select
 * reports a MediaItem to the OnVideoSelectListener, and hide-watermark shows an ad-unlock dialog
 * whose outcomes go to VideoDetailPresenter.onVideoSelected. Unlike passes the video's detail id
 * to the presenter, and the dialogs made here are kept in fields so the dialog callbacks can reach
 * them.
 */
package nordaria.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.dalneno.adsdk.dialog.CoinLackDialog;
import com.dalneno.adsdk.dialog.RewardAdDialog;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.bean.VideoDetail;
import com.dalneno.videopaper.activity.presenter.VideoDetailPresenter;
import com.dalneno.videopaper.activity.view.VideoDetailView;

import nordaria.action.ActionHandler;
import nordaria.common.NetworkUtils;
import nordaria.item.ActionItem;
import nordaria.log.ErrorLogger;
import nordaria.unlock.UnlockDialogs;

import java.util.List;

import video.plugin.felink.com.lib_videodetail.R;

/**
 * Passes most actions on to a wrapped handler; selection, watermark and unlike are handled here.
 */
public class DetailDelegate<T> extends ActionHandler<T> {
	private ActionHandler<T> delegate;
	private VideoDetailView view;
	/**
	 * May be null; then hide-watermark and unlike do nothing beyond the base call.
	 */
	private VideoDetailPresenter adListener;
	/**
	 * Optional; onSelect skips the notification when it is not set.
	 */
	private OnVideoSelectListener callback;
	private CoinLackDialog adDialog;
	private RewardAdDialog watermarkDialog;
	
	public interface OnVideoSelectListener {
		public void onVideoSelect(MediaItem item);
	}

	public DetailDelegate(Context context, ActionHandler<T> delegate,
			VideoDetailView view, VideoDetailPresenter adListener) {
		super(context);
		this.delegate = delegate;
		this.view = view;
		this.adListener = adListener;
	}

	public void setCallback(OnVideoSelectListener callback) {
		this.callback = callback;
	}

	@Override
	public List<ActionItem> getItems(int type) {
		return delegate.getItems(type);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		delegate.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void handleIntent(Intent intent) {
		delegate.handleIntent(intent);
	}

	@Override
	public boolean onPermission(Context context, boolean permissionSite, int permissionMode, T thisRef) {
		return delegate.onPermission(context, permissionSite, permissionMode, thisRef);
	}

	@Override
	public boolean onShare(boolean shareSite, Context context, Handler handler, int shareMode, T thisRef) {
		return delegate.onShare(shareSite, context, handler, shareMode, thisRef);
	}
	
	@Override
	public boolean onDownload(Context context, int downloadQuality, T unlocktItem) {
		return delegate.onDownload(context,  downloadQuality, unlocktItem);
	}

	@Override
	public boolean onSelect(Context context, T item) {
		// The base call runs first even without a network. The result is then false without a
		// network, and otherwise true whether or not the item is a MediaItem or a callback is set.
		super.onSelect(context, item);
		boolean done = true;
		
		if (!NetworkUtils.isNetworkAvailable(context)) {
			done = false;
		} else {
			if (item instanceof MediaItem) {
				if (callback != null) {
					callback.onVideoSelect((MediaItem) item);
				}
			}
		}
		
		return done;
	}

	@Override
	public boolean onHideWatermark(Context context, T item) {
		super.onHideWatermark(context, item);
		boolean done = true;
		
		// Without a network no dialog is shown and false is returned; every other case returns
		// true, even when nothing is shown.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			done = false;
		} else {
			if (item instanceof MediaItem) {
				final MediaItem mediaItem = ((MediaItem) item);
			    if( adListener != null ) {
                    // The dialog needs an Activity; with any other context the item goes on at
                    // once with true, as in onKeep.
                    if (context instanceof Activity) {
                        watermarkDialog = UnlockDialogs
                            .showWatermarkDialog((Activity) context, "", context.getResources().getString(R.string.function_hide_watermask_title),
                                context.getResources().getString(R.string.function_hide_watermask_view_ad),
                                context.getResources().getString(R.string.function_hide_watermask_not_view_ad), false,
                                new UnlockDialogs.WatermarkListener() {

                                    @Override
                                    public void onFinish(boolean keepOrClose) {
                                        // The dialog is dismissed only when keepOrClose is true,
                                        // but onVideoSelected receives false in both cases.
                                        if (keepOrClose) {
                                            if (watermarkDialog != null) {
                                                watermarkDialog.dismiss();
                                            }
                                        }

                                        adListener.onVideoSelected(mediaItem, false);
                                    }

                                    @Override
                                    public void onKeep() {
                                        adListener.onVideoSelected(mediaItem, true);
                                    }

                                    @Override
                                    public void onResult(int user, int total) {
                                        // Shows a coin shortage with need = total and available =
                                        // total - user; user 30 and total 100 give 100 needed and
                                        // 70 available. A failure to show is logged instead of
                                        // thrown.
                                        adDialog = new CoinLackDialog(context);
                                        adDialog.setCoinNeed(total);
                                        adDialog.setCoinAvailable(total - user);
                                        try {
                                            adDialog.show();
                                        } catch (Exception e) {
                                            ErrorLogger.log(e);
                                        }
                                    }
                                });
                    } else {
                        adListener.onVideoSelected(mediaItem, true);
                    }
                }
			}
		}
		return done;
	}

	@Override
	public boolean onUnlike(Context context, T item) {
		// No network check here; the id comes from the item's getDetail, and the result is always
		// true.
		super.onUnlike(context, item);
		boolean done = true;
		if (item instanceof MediaItem) {
		    if (adListener != null) {
		    	VideoDetail detail = ((MediaItem) item).getDetail();
				adListener.unlikeVideo(detail.id);
			}
		}
		return done;
	}
}
