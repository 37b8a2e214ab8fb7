/*
 * Lists the audio tracks of one category page by page, previews a chosen track through a single
 * MediaPlayer, downloads tracks not yet stored locally, toggles their collected flag, and returns
 * a downloaded track with its clip range to the hosting activity. The category id from the
 * fragment arguments picks the data source in loadData: four negative ids call AudioListApi
 * directly, and any other id first fetches sub-tags and then tracks for those tags. The adapter
 * reports row actions through AudioEventListener, and DownloadPresenter reports the followed task
 * through the DownloadListener methods. playingHolder, playingBean and downloadingBean link these
 * callbacks, so a row must be bound through onHolderBound before the play and download callbacks
 * can act on it. Collected-state changes made elsewhere arrive over an RxBus subscription that
 * lives from onCreateView to onDestroyView.
 */
package com.dalneno.videopaper.audio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Toast;

import com.vellano.account.login.LoginManager;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.base.AppPreferences;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadPresenter;

import nordaria.api4.ContentApi;
import nordaria.callback.ResultCallback;
import nordaria.common.TaskExecutor;
import nordaria.common.ToastUtil2;
import nordaria.core2.ListResult;
import nordaria.core2.Response2;
import nordaria.download.DownloadListener;
import nordaria.bus.RxBus;
import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.log.ErrorLogger;
import nordaria.session.LoginHelper;
import nordaria.subscription.Subscription;
import nordaria.tag.TagItem;
import nordaria.tagapi.TagApi;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One instance is both the adapter's listener and the download presenter's listener, so row events
 * and download events share the playing and downloading fields below.
 */
public class AudioListFragment extends Fragment implements AudioEventListener,DownloadListener{

	// -- 音乐分类 --
	public static final int CATE_ID_MY_COLLECT = -1; // 我的收藏
	/**
	 * Together with CATE_ID_MY_COLLECT, these negative ids pick the special lists in loadData; the
	 * two rank ids also turn on rank display in the adapter, and every other id is handled as a
	 * tag category.
	 */
	public static final int CATE_ID_RECOMMEND = -2; // 推荐
	public static final int CATE_ID_USE_RANK = -3;//使用榜
	public static final int CATE_ID_COLLECT_RANK = -4;//收藏榜

	/**
	 * Argument keys read once in initViews; cate id and type default to 0 and the name to an empty
	 * string when absent.
	 */
	public static final String EXTRA_RES_TYPE = "extra_res_type";
	public static final String EXTRA_CATE_ID = "extra_cate_id";
	public static final String EXTRA_CATE_NAME = "extra_cate_name";
	public static final String EXTRA_CATE_TYPE = "extra_cate_type";

	private MediaPlayer mediaPlayer = null;

	/**
	 * Next page to request, starting at 1; each fetch in loadData increments it after use, and
	 * refresh sets it back to 1.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	private int cateId = 0;
	private int cateType = 0;
	private String cateName;
	private int resType = 0;
	/**
	 * Set to the playing bean's file name and read only by the finish log.
	 */
	private String audioUrl = null;

	/**
	 * The download callbacks store 0 on progress, 1 on pause, 2 on cancel, 3 on finish, 4 on
	 * waiting, 7 on failure and 8 on start; updatePlayIcon reads only 0, 3, 4, 7 and 8.
	 */
	private int downloadState = 6; // 当前下载任务的状态
	/**
	 * Stops a second loadData from starting while one is in flight, for example from repeated
	 * scroll events at the list end.
	 */
	private boolean loading = false;

	private Context context;
	/**
	 * Holds at most the one file name passed to startDownload, so the presenter filter only lets
	 * through callbacks for that task.
	 */
	private ArrayList<String> selectedIds = new ArrayList<>();
	private SwipeRefreshLayout swipeRefresh;
	private LoadStateView loadStateView;
	private DownloadPresenter downloadPresenter;
	private AudioRecyclerViewAdapter adapter;

	private Handler uiHandler;
	private Handler workHandler;
	private Subscription subscription;

	/**
	 * The row and bean most recently bound through onHolderBound; the download callbacks update
	 * this row's progress bar and icon.
	 */
	private AudioListViewHolder playingHolder = null;
	private AudioBean playingBean = null;
	private AudioBean downloadingBean = null;
	/**
	 * Clip bounds in whole seconds; playAudio turns the start into milliseconds for seekTo.
	 */
	private int beginTime = 0;
	private int endTime = 0;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// initViews must run first because it creates the adapter and views, and initPresenter
		// must come before loadData because loadData posts its results through uiHandler.
		View view = inflater.inflate(R.layout.fragment_audio_list, container, false);

		initViews(view);
		initPresenter();
		loadData(true);

		Analytics.onEvent(context, 25280022);
		// In the collect list, a track that became collected triggers a full reload, while one
		// that lost the flag is removed, and state 3 is shown once the list is empty; other lists
		// only copy the flag onto every row with the same id.
		subscription = RxBus.getInstance().toObservable(AudioBean.class)
			.subscribe(new ResultCallback<AudioBean>() {
				@Override
				public void onResult(AudioBean audioBean) {
					if (!isAdded() || adapter == null || audioBean == null) {
						return;
					}
					if(cateId == CATE_ID_MY_COLLECT) {
						if(audioBean.collected) {
							refresh();
						} else {
							adapter.removeAudioById(audioBean.id);
							adapter.refresh();
							if(adapter.getItemCount() <= 0) {
								loadStateView.showState(3);
							}
						}
					} else {
						AudioBean bean;
						for (int i = 0; i < adapter.getItemCount(); ++i) {
							bean = adapter.getAudio(i);
							if (bean == null) {
								continue;
							}
							if (bean.id == audioBean.id) {
								bean.collected = audioBean.collected;
								adapter.refresh();
							}
						}
					}
				}
			});
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the register call in initPresenter.
		downloadPresenter.unregister(context);
		if (subscription != null && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			Log.d("lh123", "isVisibleToUser");
		} else {
			// When the page is hidden, the bound row is reset and playback stops; errors are
			// logged rather than thrown.
			try {
				if (adapter != null && playingHolder != null) {
					adapter.resetViewHolder(playingHolder);
					stopPlayer();
				}
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Same reset as on hiding, so nothing keeps playing once the fragment is paused.
		try {
			if (adapter != null && playingHolder != null) {
				adapter.resetViewHolder(playingHolder);
				stopPlayer();
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared on detach; code that passes context to analytics or the presenter expects the
		// fragment to be attached.
		this.context = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the player if onPause or hiding did not already do so.
		stopPlayer();
	}

	@Override
	public void onAudioSelected(AudioBean audioBean) {
		if(CATE_ID_USE_RANK == cateId || CATE_ID_COLLECT_RANK == cateId){
			Analytics.onEvent(AppGlobals.getContext(),32980001, R.string.original_music_rank_click_use);
		} else {
			Analytics.onEvent(AppGlobals.getContext(),32900003, cateId == CATE_ID_MY_COLLECT ? R.string.publish_preview_music_lib_my_use : R.string.publish_preview_music_lib_other_use);
		}

		boolean downloaded = AudioManager2.getInstance().isDownloaded(audioBean) && AudioManager2.getInstance().isInDatabase(audioBean.id);
		if (!downloaded) {
			ToastUtil2.show(R.string.music_downloading);
		} else {
			Analytics.onEvent(context, 25280023);
			Analytics.onEvent(context, 25280023, audioBean.name);

			// The row is saved with the current time as useTime, and the intent carries id, local
			// path, clip bounds in seconds and name; getActivity must be non-null here.
			AudioManager2.getInstance().sendClipInfo(audioBean, beginTime, endTime);
			audioBean.useTime = new Date().getTime();
			if (AudioManager2.getInstance().isInDatabase(audioBean.id)) {
				AudioManager2.getInstance().updateAudio(audioBean);
			} else {
				AudioManager2.getInstance().insertAudio(audioBean);
			}

			Intent data = new Intent();
			data.putExtra("AudioId", audioBean.id);
			data.putExtra("AudioPath", AudioManager2.getInstance().getLocalPath(audioBean));
			data.putExtra("BeginTime", beginTime);
			data.putExtra("EndTime", endTime);
			data.putExtra("AudioName", audioBean.name);

			getActivity().setResult(Activity.RESULT_OK, data);
			getActivity().finish();
		}
	}

	@Override
	public void onHolderBound(AudioListViewHolder holder) {
		if(CATE_ID_USE_RANK == cateId || CATE_ID_COLLECT_RANK == cateId){
			Analytics.onEvent(AppGlobals.getContext(),32980001, R.string.original_music_rank_click_play);
		} else {
			Analytics.onEvent(AppGlobals.getContext(),32900003, cateId == CATE_ID_MY_COLLECT ? R.string.publish_preview_music_lib_my_play : R.string.publish_preview_music_lib_other_play);
		}

		// Set before anything else, because stopPlayer, updatePlayIcon and the download callbacks
		// all act on this holder.
		playingHolder = holder;

		int position = holder.getAdapterPosition();
		AudioBean audioBean = adapter.getAudio(position);
		playingBean = audioBean;

		audioUrl = AudioManager2.getInstance().getFileName(playingBean);
		beginTime = audioBean.cutStart;
		// The cut duration is in milliseconds, so with cutStart 12 and a 30000 ms cut this gives
		// endTime 12 + 30 = 42.
		endTime = beginTime + playingHolder.trackScrollView.getCutDuration() / 1000;

		// Any earlier preview is released before the new row plays or downloads.
		stopPlayer();

		boolean downloaded = AudioManager2.getInstance().isDownloaded(audioBean) && AudioManager2.getInstance().isInDatabase(audioBean.id);
		if (downloaded) {
			updatePlayIcon(3);
			playAudio(audioBean.cutStart);
			playingHolder.trackScrollView.startTimer();
		} else {
			Analytics.onEvent(context, 25280024, cateName);
			holder.downloadProgress.setVisibility(View.VISIBLE);
			// State 8 maps to the loading icon, and the spinner keeps turning until a finish or
			// failure callback clears it.
			updatePlayIcon(8);
			startRotateAnimation(holder);
			startDownload(audioBean);
		}
	}

	@Override
	public void onProgress(Integer startTime, Integer endTime) {
		// The range comes from the row's scroll view; playingHolder must already be set by
		// onHolderBound or the timer call fails.
		beginTime = startTime;
		this.endTime = endTime;
    /* 先播放，然后去启动计时 */
		playAudio(beginTime);
		playingHolder.trackScrollView.startTimer();
	}

	@Override
	public void onPlayStart() {
		playAudio(beginTime);
	}

	@Override
	public void onPlayStop() {
		stopPlayer();
	}

	@Override
	public void onAudioRemoved(final AudioBean audioBean) {
        /* 收藏 or 取消收藏 */

		if (audioBean != null) {
			if(!LoginManager.getInstance().hasUserInfo()){
				LoginHelper.loginWithListener(AppGlobals.getContext(), new LoginHelper.LoginListener(AppGlobals.getContext()){
					@Override
					public void showLoginSuccess() {
						super.showLoginSuccess();
						onAudioRemoved(audioBean);
					}
				});
				return;
			}
			TaskExecutor.execute(new Runnable() {
				@Override
				public void run() {
					if (CATE_ID_USE_RANK == cateId || CATE_ID_COLLECT_RANK == cateId) {
						// The analytics labels are chosen from the flag before the request, so an
						// uncollect event means the track was collected when tapped.
						Analytics.onEvent(AppGlobals.getContext(), 32980001, audioBean.collected ? R.string.original_music_rank_click_uncollect : R.string.original_music_rank_click_collect);
					} else {
						Analytics.onEvent(AppGlobals.getContext(), 32900003, cateId == CATE_ID_MY_COLLECT ? R.string.publish_preview_music_lib_my_uncollect : (!audioBean.collected ? R.string.publish_preview_music_lib_other_collect : R.string.publish_preview_music_lib_other_uncollect));
					}

					final Response2 response = ContentApi.toggleModule(String.valueOf(audioBean.id), !audioBean.collected);
					AppGlobals.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							if (response != null && response.getPageInfo() != null && response.getPageInfo().isSuccess()) {
								if ((Boolean) response.data) {
									audioBean.collected = !audioBean.collected;
									if (cateId == CATE_ID_MY_COLLECT && !audioBean.collected) {
										adapter.removeAudio(audioBean);
									}

									adapter.refresh();
									AudioSaver.saveAudio(audioBean);
									Toast.makeText(AppGlobals.getContext(),
										audioBean.collected ? R.string.toast_collect_success : R.string.toast_uncollect_success, Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(AppGlobals.getContext(), R.string.toast_collect_fail, Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(AppGlobals.getContext(), R.string.toast_collect_fail, Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			});
		}
	}

	private void initViews(View view) {
		// getArguments must be non-null, since its values are read without a check.
		Bundle bundle = getArguments();

		cateId = bundle.getInt(EXTRA_CATE_ID, 0);
		cateType = bundle.getInt(EXTRA_CATE_TYPE, 0);
		resType = bundle.getInt(EXTRA_RES_TYPE, 0);
		cateName = bundle.getString(EXTRA_CATE_NAME, "");

		swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.music_swipe_refresh_layout);
		// Shows the spinner at once because onCreateView starts the first load right after this;
		// finishLoading turns it off.
		swipeRefresh.setRefreshing(true);
		swipeRefresh.setEnabled(true);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh();
			}
		});

		RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.music_recycler_view);
		adapter = new AudioRecyclerViewAdapter(context);
		adapter.setListener(this);
		if(cateId == CATE_ID_USE_RANK || cateId == CATE_ID_COLLECT_RANK) {
			adapter.setShowRank(true);
		}
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		// With 20 rows, scrolling down until row 19 is visible requests the next page; the loading
		// flag drops repeats while that request runs.
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				LinearLayoutManager manager = (LinearLayoutManager) (recyclerView.getLayoutManager());
				int lastVisibleItemPosition = manager.findLastVisibleItemPosition();

				/* 如果已经滑动到最后一个item，则再加载下一页的item */
				if (lastVisibleItemPosition >= recyclerView.getLayoutManager().getItemCount() - 1 && dy > 0) {
					/* 加载下一页的item */
					loadData(false);
				}
			}
		});

		loadStateView = (LoadStateView) view.findViewById(R.id.load_state_view);
		loadStateView.setNothingTip(AppGlobals.getResources().getString(R.string.ai_empty_content));
		loadStateView.setNothingButtonVisibility(View.VISIBLE);
		// For the collect list, the empty-state button asks signed-out users to log in and points
		// signed-in users to collecting music; other lists offer a reload.
		if (cateId == CATE_ID_MY_COLLECT) {
			if(!LoginManager.getInstance().hasUserInfo()) {
				loadStateView.setNothingButtonDesc(AppGlobals.getResources().getString(R.string.personal_center_login_tips));
			} else  {
				loadStateView.setNothingTip(AppGlobals.getResources().getString(R.string.music_collect_empty));
				loadStateView.setNothingButtonDesc(AppGlobals.getResources().getString(R.string.music_jump_to_collect));
			}
		} else {
			loadStateView.setNothingButtonDesc(AppGlobals.getResources().getString(R.string.download_reload));
		}
		loadStateView.setOnRetryListener(new LoadStateView.OnRetryListener() {
			@Override
			public void onErrorClick() { //请求错误界面点击
			}

			@Override
			public void onNothingClick() {//空界面点击
				if (cateId == CATE_ID_MY_COLLECT) {
					if(!LoginManager.getInstance().hasUserInfo()){
						LoginHelper.loginWithListener(AppGlobals.getContext(), new LoginHelper.LoginListener(AppGlobals.getContext()){
							@Override
							public void onLoginResult(int result, int errorCode) {
								// Only result 0 updates the empty-state texts and reloads; other
								// login results leave the view as it is.
								switch (result){
									case 0:
										loadStateView.setNothingTip(AppGlobals.getResources().getString(R.string.music_collect_empty));
										loadStateView.setNothingButtonDesc(AppGlobals.getResources().getString(R.string.music_jump_to_collect));
										refresh();
										break;
								}
							}
						});
					} else {
						Analytics.onEvent(AppGlobals.getContext(), 32900003, R.string.publish_preview_music_lib_my_jump_to_collect);

						// With original music enabled the rank list opens; otherwise, when hosted
						// by AudioMainActivity, that activity switches to tab 1.
						if(AppPreferences.getInstance().isOriginalMusicEnabled()){
							AudioRankListActivity.start(getActivity(),0);
						}else if (getActivity() instanceof AudioMainActivity) {
							((AudioMainActivity)getActivity()).selectTab(1);
						}
					}
				} else {
					refresh();
				}
			}
		});

		pageIndex = 1;
	}

	private void initPresenter() {
		downloadPresenter = new DownloadPresenter(this);
		// Download callbacks reach this fragment only for ids in selectedIds, that is, the task
		// started last.
		downloadPresenter.register(context, new DownloadPresenter.IdentifyFilter() {
			@Override
			public boolean filter(String id) {
				return selectedIds.contains(id);
			}
		});

		// Both handlers are made on the thread that calls onCreateView, so posts to uiHandler run
		// on the main thread.
		uiHandler = new Handler();
		workHandler = new Handler();
	}

	/**
	 * Fetches one page on a background thread and posts the rows to the adapter, clearing old rows
	 * first when reset is true. Rows with a duration of zero or less are dropped. When a fetch
	 * yields no items, nothing is posted and the adapter keeps its rows even on reset, but
	 * finishLoading still runs.
	 */
	private void loadData(final boolean reset) {
		// 正在加载中则忽略
		if (loading) {
			return;
		}
    	/* 开始加载数据 */
		loading = true;
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				ListResult result = null;
				// The four special ids each map to their own AudioListApi call; the page index is
				// used and then incremented in the same expression.
				if (cateId == CATE_ID_MY_COLLECT || cateId == CATE_ID_RECOMMEND || cateId == CATE_ID_USE_RANK || cateId == CATE_ID_COLLECT_RANK) {
					/* 我的收藏、推荐、使用榜、收藏榜 */
					if (cateId == CATE_ID_MY_COLLECT) {
						result = AudioListApi.fetchModulesByTypeIds(pageIndex++, pageSize);
					} else if (cateId == CATE_ID_RECOMMEND) {
						result = AudioListApi.fetchRecommendedModules(pageIndex++,pageSize);
					} else if(cateId == CATE_ID_USE_RANK) {
						result = AudioListApi.fetchModulesByType(2,pageIndex++, pageSize);
					} else if(cateId == CATE_ID_COLLECT_RANK) {
						result = AudioListApi.fetchModulesByType(1,pageIndex++, pageSize);
					}

					if (result != null && result.items != null && result.items.size() > 0) {
						List<AudioBean> list = new ArrayList<>();
						for (Object object : result.items) {
							AudioBean bean = (AudioBean) object;
							if (bean.duration <= 0) {
								continue;
							}
							list.add(bean);
						}

						/* 刷新数据源，清除旧数据 */
						final List<AudioBean> items = list;
						uiHandler.post(new Runnable() {
							@Override
							public void run() {
								if (reset) {
									adapter.clear();
								}
								adapter.addAudios(items);
								adapter.refresh();
							}
						});
					}
					// Cleared before finishLoading so the next scroll can request another page.
					loading = false;
					finishLoading();
				} else {
					/* 普通分类（>0） */
					StringBuilder sb = new StringBuilder("");

					// A tag category without sub-tags ends here with no track request, so
					// pageIndex is not incremented.
					result = TagApi.fetchSubTags(cateType, cateId);
					if (result == null || result.items == null ||result.items.size() <= 0) {
						/* 没有找到二级标签，不用继续处理视频获取 */
						loading = false;
						finishLoading();
						return;
					}

					/* 有标签，用标签ID取视频列表 */
					for (int i = 0; i < result.items.size(); i++) {
						TagItem tagItem = (TagItem) result.items.get(i);
						/* 前端传递服务端，标签id如果大于1个则用“,”号分割 */
						if (i == result.items.size() - 1) {
							sb.append(tagItem.tagId);
						} else {
							sb.append(tagItem.tagId + ",");
						}
					}

					// Sub-tags 5, 9 and 12 are sent as "5,9,12", with no comma after the last one.
					result = AudioListApi.fetchThemesByTag(sb.toString(), resType, pageIndex++, pageSize);
					if (result != null && result.items != null && result.items.size() > 0) {
						List<AudioBean> list = new ArrayList<>();
						for (Object object : result.items) {
							AudioBean bean = (AudioBean) object;
							if (bean.duration <= 0) {
								continue;
							}
							list.add(bean);
						}

              /* 刷新数据源，清除旧数据 */
						final List<AudioBean> items = list;
						uiHandler.post(new Runnable() {
							@Override
							public void run() {
								if (reset) {
									adapter.clear();
								}
								adapter.addAudios(items);
								adapter.refresh();
							}
						});
					}
					loading = false;
					finishLoading();
				}
			}
		});
	}

	private void refresh() {
		// Has no effect on the list if a load is already running, because loadData then returns
		// without fetching.
		pageIndex = 1;
    /* 刷新数据 */
		loadData(true);
	}

	private void finishLoading() {
		// Runs after the rows posted by loadData, since both go through the same handler in order,
		// so the count below includes the new page.
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				/* 或许是空数据 */
				if (adapter.getItemCount() == 0) {
					/* 显示空数据界面 */
					loadStateView.showState(3);
				} else {
					/* 有数据加载，显示主界面 */
					loadStateView.showState(0);
				}
				swipeRefresh.setRefreshing(false);
			}
		});
	}

	/**
	 * The file name is both the task id and the saved file name; an empty name starts nothing and
	 * leaves selectedIds and downloadingBean unchanged.
	 */
	private void startDownload(AudioBean bean) {
		String fileName = AudioManager2.getInstance().getFileName(bean);
		if (!TextUtils.isEmpty(fileName)) {
			selectedIds.clear();
			selectedIds.add(fileName);
			downloadingBean = bean;

			BaseDownloadInfo downloadItem = new BaseDownloadInfo(fileName, 0, bean.downloadUrl, bean.name, AppConfig.AUDIO_DOWNLOAD_DIR, fileName, null);
			downloadPresenter.addTask(AppGlobals.getAppContext(), downloadItem);
		}
	}

	@Override
	public boolean filter(String identification) {
		return selectedIds.contains(identification);
	}

	@Override
	public int getCurrentState() {
		return 0;
	}

	@Override
	public void setCurrentState(int state, int percent) {

	}


	@Override
	public void onDownloadCancel(String fileName, String path) {
		Log.d("lh123", "onDLCancel id:" + fileName);
		downloadState = 2;
	}

	/**
	 * Moves the bar of the currently bound row, which may differ from the row that started this
	 * download.
	 */
	@Override
	public void onDownloadProgress(final int progress, String fileName, String path) {
		Log.d("lh123", "onDLDownloading progress:" + progress);
		downloadState = 0;

		if (playingHolder != null) {
			playingHolder.downloadProgress.setProgress(progress);
		}
	}

	/**
	 * State 7 maps to the play icon, so the row shows it is ready to be tapped again, then the row
	 * is reset and a toast explains the failure.
	 */
	@Override
	public void onDownloadFailed(String fileName, String path) {
		Log.d("lh123", "onDLFailed id:" + fileName);
		downloadState = 7;
		stopRotateAnimation();
		updatePlayIcon(downloadState);
		if (adapter != null && playingHolder != null) {
			adapter.resetViewHolder(playingHolder);
		}
		ToastUtil2.show(R.string.music_download_failed);
	}

	@Override
	public void onDownloadFinished(String fileName, String path) {
		downloadState = 3;
		final AudioBean bean = downloadingBean;
		boolean downloaded = bean != null && AudioManager2.getInstance().isDownloaded(bean);
		if (downloaded) {
			if (bean == playingBean) {
				playAudio(playingBean.cutStart);
				playingHolder.trackScrollView.startTimer();
			}

			stopRotateAnimation();
			updatePlayIcon(downloadState);

			Date date = new Date();
			bean.downloadTime = date.getTime();
			bean.useTime = 0;
			AudioManager2.getInstance().insertAudio(bean);
		}

		if (playingHolder != null) {
			playingHolder.downloadProgress.setVisibility(View.GONE);
		}
		Log.d("lh123", "onDLFinished id:" + fileName + ",mAudioName:" + audioUrl);
	}

	@Override
	public void onDownloadPause(String fileName, String path) {
		Log.d("lh123", "onDLPause id:" + fileName);
		downloadState = 1;
	}

	@Override
	public void onDownloadStart(String fileName, String path) {
		Log.d("lh123", "onDLStart id:" + fileName);
		downloadState = 8;
		if (playingHolder != null) {
			playingHolder.downloadProgress.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDownloadWaiting(String fileName, String path) {
		Log.d("lh123", "onDLWaitting id:" + fileName);
		downloadState = 4;
	}

	public void onStateChanged(int state) {}

  /* 图标状态更新 */
	private void updatePlayIcon(int state) {
		if (state == 3) {
			playingHolder.playStateIcon.setImageResource(R.drawable.music_pause);
		} else if (state == 4
				|| state == 8
				|| state == 0) {
			playingHolder.playStateIcon.setImageResource(R.drawable.music_loading);
		} else if (state == 7) {
			playingHolder.playStateIcon.setImageResource(R.drawable.music_play);
		}
	}

	/**
	 * Plays the playing bean's local file from startTime seconds, looping. A start of 15 seeks to
	 * 15000 ms, and a start of zero or less seeks to 0; if the file does not exist nothing
	 * happens.
	 */
	private void playAudio(int startTime) {
		try {
			String audioPath = AudioManager2.getInstance().getLocalPath(playingBean);
			File file = new File(audioPath);
			if (file.exists()) {
				if (mediaPlayer == null) {
					mediaPlayer = new MediaPlayer();
				}
				boolean isPlaying = false;
				try {
					/* 播放中 */
					isPlaying = mediaPlayer.isPlaying();
				} catch (IllegalStateException e) {
					/* 重置播放器 */
					mediaPlayer.release();
					mediaPlayer = null;
					mediaPlayer = new MediaPlayer();
					isPlaying = false;
				}
				if (isPlaying) {
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;

					mediaPlayer = new MediaPlayer();
				}
				try {
					int time = 0;
					if (startTime > 0) {
						time = startTime * 1000;
					}
					mediaPlayer.setDataSource(audioPath);
					final int startTimeMs = time;
					mediaPlayer
							.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
								@Override
								public void onPrepared(MediaPlayer player) {
									// Playback begins when async preparation ends, then seeks to
									// the clip start.
									player.start();
									player.seekTo(startTimeMs);
								}
							});

					mediaPlayer.prepareAsync();

					mediaPlayer
							.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
								@Override
								public void onSeekComplete(MediaPlayer player) {

								}
							});

					mediaPlayer
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer player) {

								}
							});

					mediaPlayer.setLooping(true); // 都从开始再播放

				} catch (IllegalArgumentException e) {
					ErrorLogger.log(e);
				} catch (SecurityException e) {
					ErrorLogger.log(e);
				} catch (IllegalStateException e) {
					ErrorLogger.log(e);
				} catch (IOException e) {
					ErrorLogger.log(e);
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	private void startRotateAnimation(AudioListViewHolder holder) {
		if (holder != null) {
			// One full turn per second around the icon's centre, repeated until
			// stopRotateAnimation clears it.
			RotateAnimation anim = new RotateAnimation(0f, 360f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(1000);
			anim.setInterpolator(new LinearInterpolator());
			anim.setRepeatCount(Animation.INFINITE);
			anim.setRepeatMode(Animation.RESTART);
			holder.playStateIcon.startAnimation(anim);
		}
	}

	private void stopRotateAnimation() {
		if (playingHolder != null) {
			playingHolder.playStateIcon.clearAnimation();
		}
	}

	private void stopPlayer() {
		try {
			// A playing player is stopped, and any player is released here, so playAudio always
			// starts from a new one.
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
			// If the first attempt threw, stop and release are tried once more, and the field is
			// reset only when they succeed.
			try {
				if (mediaPlayer != null) {
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}
			} catch (Exception e1) {
				ErrorLogger.log(e1);
			}
		}
	}
}
