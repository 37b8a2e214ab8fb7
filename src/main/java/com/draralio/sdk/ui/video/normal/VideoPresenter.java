/*
 * Drives a video detail screen by filling one shared list that the view renders: related videos
 * first, then comments or a no-comment placeholder. onCreate must run before any request, because
 * it creates the comment model and installs the handlers that fill the list. requestData loads the
 * provider detail, or reuses it, and then queries related videos. When they arrive for load type 1
 * or 2, the list is rebuilt, the first two become player PlayData, and ads and the first comment
 * page are requested. Like and delete calls update entities in place, and onDestroy drops the
 * context so callbacks that check it do nothing.
 */
package com.draralio.sdk.ui.video.normal;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.draralio.sdk.common.BaseApp;
import com.draralio.sdk.common.util.ToastUtil;
import com.draralio.sdk.entity.BaseEntityOld;
import com.draralio.sdk.entity.MediaDetail;
import com.draralio.sdk.entity.MediaInfo;
import com.draralio.sdk.entity.comment.CommentEntity;
import com.draralio.sdk.entity.comment.NoCommentEntity;
import com.draralio.sdk.entity.comment.VideoCommentEntity;
import com.draralio.sdk.net.NSubscriber;
import com.draralio.sdk.net.NSubscriber2;
import com.draralio.sdk.net.listinfo.ExtraInfo;
import com.draralio.sdk.net.listinfo.ListPageInfo;
import com.draralio.sdk.net.listinfo.PagedListDataModel;
import com.draralio.sdk.net.request.YLCommentRequest;
import com.draralio.sdk.net.request.YLFeedRequest;
import com.draralio.sdk.player.entity.PlayData;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.ui.ad.Adjump;
import com.draralio.sdk.ui.ad.core.banner.PlayerBannerAd;
import com.draralio.sdk.ui.ad.core.listener.AdListener;
import com.draralio.sdk.ui.ad.core.listener.AdListenerAdapter;
import com.draralio.sdk.ui.ad.core.relate.RelateAd;
import com.draralio.sdk.ui.ad.entity.AdEntity;
import com.draralio.sdk.ui.comment.list.CommentModel;
import com.draralio.sdk.ui.video.VideoPlayerContract;
import com.draralio.sdk.uibase.ui.widget.LoadingView;

import nordaria.log.ErrorLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VideoPresenter implements VideoPlayerContract.Presenter {
    private Context mContext;
    private MediaInfo mMediaInfo;
    private VideoPlayerContract.View mView;
    private RelateDataModel mRelateDataModel;
    private RelateAd mRelateAd;
    private PlayerBannerAd mBannerAd;
    private AdListener mBannerAdListener;
    /**
     * Mixed raw list of MediaInfo items followed by VideoCommentEntity or NoCommentEntity entries;
     * RelateAd reads it through getRawList.
     */
    private List mList;
    private CommentModel mCommentModel;
    /**
     * Stays null until related data with at least one item has loaded.
     */
    private List<PlayData> mRelatePlayData;

    public VideoPresenter(Context ctx, VideoPlayerContract.View view) {
        mContext = ctx;
        mView = view;
        mRelateAd = new RelateAd();
        mBannerAd = new PlayerBannerAd();
        mList = new ArrayList();
        mRelateDataModel = new RelateDataModel();
    }

    public void setMediaInfo(MediaInfo mediaInfo) {
        this.mMediaInfo = mediaInfo;
    }

    public MediaInfo getMediaInfo() {
        return mMediaInfo;
    }

    /**
     * Needs onCreate to have run first, since mCommentModel is only created there.
     */
    public boolean hasMoreData() {
        final ListPageInfo listPageInfo = mCommentModel.getListPageInfo();
        return listPageInfo.hasMore();
    }

    public List<PlayData> getRelatePlayData() {
        return mRelatePlayData;
    }

    /**
     * Returns the 1-based position of the first VideoCommentEntity, or the list size if there is
     * none. For example, [MediaInfo, MediaInfo, VideoCommentEntity] gives 3.
     */
    public int getCommentPosition() {
        int position = 0;
        for (Object o : mList) {
            ++position;
            if (o instanceof VideoCommentEntity) {
                break;
            }
        }
        return position == -1 ? 0 : position;
    }

    /**
     * Called from onCreate, so mCommentModel is already set when its handler is installed.
     */
    private void initListener() {
        mRelateDataModel.setPageListDataHandler(new PagedListDataModel.PagedListDataHandler<MediaInfo>() {
            @Override
            public void onPageDataLoaded(ListPageInfo<MediaInfo> listPageInfo, ExtraInfo extraInfo) {
                if (mContext == null) {
                    return;
                }
                // A result with no extra data counts as a failed load, but the no-network view
                // only replaces an empty screen.
                if (extraInfo == null || extraInfo.getExtraData() == null) {
                    if (getList().isEmpty()) {
                        mView.showError(LoadingView.Type.NONET);
                    }
                } else {
                    // The extra data carries the load type; 1 and 2 both rebuild the list, and any
                    // other value only refreshes the view.
                    int loadType = (int) extraInfo.getExtraData();
                    switch (loadType) {
                        case 1:
                        case 2:
                            // Clearing also drops any earlier comments, which is why the comment
                            // list is then fetched again from page one.
                            mList.clear();
                            final List<MediaInfo> relateList = listPageInfo.getDataPageList();
                            mList.addAll(relateList);
                            initPlayerRelate(relateList);
                            requestAd(true);
                            // Comments are requested only after related items are in the list,
                            // because the comment handler ignores results while mList is empty.
                            requestFirstCommentList();
                            break;
                        default:
                            break;
                    }
                    mView.notifyDataSetChanged();
                }
            }
        });

        final RelateAd.OnRequestListener listener = new RelateAd.OnRequestListener() {
            @Override
            public void onSuccess(List<AdEntity> adData, int position) {
                // A position of -1 means there is no row to refresh.
                if (mContext == null || position == -1) {
                    return;
                }
                mView.notifyItemChange(position);
            }

            @Override
            public List getRawList() {
                return getList();
            }
        };
        mRelateAd.setListener(listener);

        mBannerAdListener = new AdListenerAdapter() {
            @Override
            public void onAdClicked(AdEntity data, View view) {
                super.onAdClicked(data, view);
                if (null == mContext) {
                    return;
                }
                Adjump.jump(view.getContext(), view, data);
            }
        };

        // Appends each loaded comment page after whatever the list already holds.
        mCommentModel.setPageListDataHandler(new PagedListDataModel.PagedListDataHandler<VideoCommentEntity>() {
            @Override
            public void onPageDataLoaded(ListPageInfo<VideoCommentEntity> listPageInfo, ExtraInfo extraInfo) {
                // Comment pages that arrive before any related items are discarded.
                if (mView == null || mList.isEmpty()) {
                    return;
                }
                final List<VideoCommentEntity> list = listPageInfo.getDataPageList();
                for (VideoCommentEntity entity : list) {
                    // Stamps the current video id on each comment so that likeComment and
                    // delComment can send it.
                    entity.setVideoId(mMediaInfo.getVideo_id());
                }
                // Refresh begins at the last existing row, so a list of 5 refreshes from index 4
                // for list.size() items.
                int refreshStartPosition = mList.size() == 0 ? 0 : (mList.size() - 1);
                // The placeholder is added only when the page is empty and no CommentEntity is in
                // the list yet, so later empty pages add nothing.
                if (list.isEmpty() && !hasCommentInList()) {
                    mList.add(new NoCommentEntity());
                } else {
                    mList.addAll(list);
                }
                mView.notifyItemChange(refreshStartPosition, list.size());
            }
        });
    }

    private boolean hasCommentInList() {
        boolean isContainCommentEntity = false;
        for (Object o : mList) {
            if (o instanceof CommentEntity) {
                isContainCommentEntity = true;
                break;
            }
        }
        return isContainCommentEntity;
    }

    /**
     * Removes every NoCommentEntity placeholder but does not notify the view.
     */
    public void clearEmptyComment() {
        Iterator iterator = mList.iterator();
        while (iterator.hasNext()) {
            Object entity = iterator.next();
            if (entity instanceof NoCommentEntity) {
                iterator.remove();
            }
        }
    }

    private void initPlayerRelate(List relateList) {
        if (relateList == null || relateList.isEmpty()) {
            return;
        }
        int size = relateList.size();

        mRelatePlayData = new ArrayList<>();
        // Takes at most the first two related items: 5 items give 2 PlayData, and 1 item gives 1.
        for (int i = 0; i < 2 && i < size; i++) {
            MediaInfo ml = (MediaInfo) relateList.get(i);
            PlayData p = new PlayData(ml.getVideo_id());
            p.setStill(ml.getImage());
            p.setTitle(ml.getTitle());
            mRelatePlayData.add(p);
        }
    }

    private void requestAd(boolean repeat) {
        if (mContext != null) {
            // Casts the context to Activity, so the presenter must be built with an Activity.
            mRelateAd.request((Activity) mContext, "-1000", repeat);
            mBannerAd.request((Activity) mContext, mView.getBannerView(), mBannerAdListener);
        }
    }

    @Override
    public void requestData(boolean repeat, boolean isRefresh) {
        // Only a repeated refresh empties the list and redraws it before the new load.
        if (repeat && isRefresh) {
            getList().clear();
            mView.notifyDataSetChanged();
        }
        if (mContext != null) {
            // A repeat call reuses provider data already present; otherwise the detail is fetched.
            // mMediaInfo must be set beforehand.
            if (repeat && mMediaInfo.getProvider() != null) {
                mView.updateCpViews(mMediaInfo);
            } else {
                //获取 cp 详情
                requestDetail();
            }
            mRelateDataModel.queryRelate(mMediaInfo.getVideo_id());
        }
    }

    private void requestFirstCommentList() {
        mCommentModel.setSource(mMediaInfo.getVideo_id());
        mCommentModel.queryFirstPage();
    }

    public void requestCommentList() {
        mCommentModel.setSource(mMediaInfo.getVideo_id());
        // Loads the page after the last one fetched, for paging further down the list.
        mCommentModel.queryNextPage();
    }

    private void requestDetail() {
        YLFeedRequest.instance().getVideoDetail(mMediaInfo.getVideo_id(), new NSubscriber<MediaDetail>() {
            @Override
            public void onError(Throwable e) {
                ErrorLogger.log(e);
            }

            @Override
            public void onNext(MediaDetail response) {
                super.onNext(response);
                // Copies the fields into the shared mMediaInfo, so a later repeat requestData
                // finds the provider and skips this fetch. Errors are only logged.
                mMediaInfo.setProvider(response.getProvider());
                mMediaInfo.setTitle(response.getTitle());
                mMediaInfo.setImage(response.getImage());
                mMediaInfo.setCreate_time(response.getCreate_time());
                mView.updateCpViews(mMediaInfo);
            }
        });
    }

    @Override
    public List getList() {
        // Recreates the list if it was ever nulled, so callers always get a non-null list.
        if (null == mList) {
            mList = new ArrayList();
        }
        return mList;
    }

    @Override
    public void onCreate() {
        // Keeps an existing comment model, but the handlers are installed again on every call.
        if (null == mCommentModel) {
            mCommentModel = new CommentModel();
        }
        initListener();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        if (null != mBannerAd) {
            mBannerAd.destroy();
        }
        if (null != mRelateAd) {
            mRelateAd.destroy();
        }
        // With the context gone, the relate, ad and banner callbacks return early, and requestAd
        // skips its requests.
        mContext = null;
    }

    public void likeComment(VideoCommentEntity commentEntity, final int position) {
        NSubscriber2 subscriber = new NSubscriber2<BaseEntityOld>() {
            @Override
            public void onError(Throwable e) {
                ToastUtil.show(BaseApp.get(), R.string.yl_like_comment_fail);
            }

            @Override
            public void onNext(BaseEntityOld response) {
                super.onNext(response);
                if (null != response && response.isOk()) {
                    ToastUtil.show(BaseApp.get(), R.string.yl_like_comment_success);
                    // Marks the comment as liked and adds one to its count locally, without
                    // reloading the list.
                    commentEntity.setIs_like(1);
                    commentEntity.setLike_num(commentEntity.getLike_num() + 1);
                    mView.notifyDataSetChanged();
                } else if (null == response) {
                    ToastUtil.show(BaseApp.get(), R.string.yl_like_comment_fail);
                } else {
                    // A non-OK reply shows the failure text with the server retcode appended.
                    ToastUtil.show(BaseApp.get(), BaseApp.get().getString(R.string.yl_like_comment_fail)
                            + response.getRetcode());
                }
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("video_id", commentEntity.getVideoId());
        params.put("comment_id", commentEntity.getComment_id());
        YLCommentRequest.instance().likeComment(params, subscriber);
    }

    public void delComment(final VideoCommentEntity commentEntity) {
        NSubscriber2 subscriber = new NSubscriber2<BaseEntityOld>() {
            @Override
            public void onError(Throwable e) {
                ToastUtil.show(BaseApp.get(), R.string.yl_comment_del_fail);
            }

            @Override
            public void onNext(BaseEntityOld response) {
                super.onNext(response);
                if (response != null && response.isOk()) {
                    ToastUtil.show(BaseApp.get(), R.string.yl_comment_del_success);
                    // The index is taken before removal so the view can remove the row at its old
                    // slot.
                    int position = getList().indexOf(commentEntity);
                    getList().remove(commentEntity);
                    // 删除最后一条评论
                    if (!hasCommentInList()) {
                        mList.add(new NoCommentEntity());
                        mView.notifyDataSetChanged();
                    } else {
                        mView.notifyDataDel(position, commentEntity);
                    }
                } else if (response == null) {
                    ToastUtil.show(BaseApp.get(), R.string.yl_comment_del_fail);
                } else {
                    ToastUtil.show(BaseApp.get(), BaseApp.get().getString(R.string.yl_comment_del_fail) + response.getRetcode());
                }
            }
        };

        Map<String, String> params = new HashMap<>();
        params.put("video_id", commentEntity.getVideoId());
        params.put("comment_id", commentEntity.getComment_id());
        YLCommentRequest.instance().delComment(params, subscriber);
    }
}
