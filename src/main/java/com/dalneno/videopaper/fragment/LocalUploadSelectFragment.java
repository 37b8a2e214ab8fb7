/*
 * Shows local videos in a three-column grid and opens the one the user taps. The
 * GalleryImageAdapter is refreshed and paged with an empty Bundle, and its load callbacks drive
 * loadStateView. A tapped item of type "camera" opens the system picker, whose result comes back
 * through onActivityResult and getVideoPath; any other item goes straight to playVideo. playVideo
 * sends videos longer than VideoEditActivity's maximum to the editor and the rest to the player,
 * finishing the host activity either way.
 */
package com.dalneno.videopaper.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.rv.OnDataChangeListener;
import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.corelib.rv.OnItemSelectListener;
import com.dalneno.corelib.rv.manager.CustomGridLayoutManager;
import com.dalneno.corelib.widget.GridItemDecoration;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.GalleryImageAdapter;
import com.dalneno.videopaper.maker.beautify.VideoPlayerActivity;
import com.dalneno.videopaper.maker.filmedit.VideoEditActivity;
import com.dalneno.videopaper.maker.videolib.model.VideoLibConfig;

import nordaria.common.CollectionUtils;
import nordaria.common.ToastUtil2;
import nordaria.app.AppGlobals;
import nordaria.log.ErrorLogger;

public class LocalUploadSelectFragment extends BaseFragment implements OnItemClickListener, OnDataChangeListener, OnItemSelectListener, LoadStateView.OnRetryListener {

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.load_state_view)
    LoadStateView loadStateView;
    private GalleryImageAdapter adapter;

    /* 打开系统相册选择的的请求code */
    static int requestCode = 1000;

    private boolean editNext = false;

    public LocalUploadSelectFragment() {
        setTitle(AppGlobals.getAppContext().getString(R.string.publish_local_btn_label));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        ButterKnife.bind(this, view);
        initViews(view);
        // getArguments() must be non-null, so this fragment has to be created with an arguments
        // Bundle.
        editNext = getArguments().getBoolean("extra_edit_next", false);
        return view;
    }

    private void initViews(View view) {
        loadStateView.setBackgroundTransparent();
        adapter = new GalleryImageAdapter(getActivity(), R.layout.item_gallery_image, true);

        CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(getActivity(), 3);
        GridItemDecoration decoration = new GridItemDecoration();
        decoration.setSpacing(1, 1, 1, 1);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        loadStateView.setOnRetryListener(this);
        adapter.setOnItemSelectListener((OnItemSelectListener) this);
        adapter.setOnItemClickListener((OnItemClickListener) this);
        adapter.setOnDataChangeListener((OnDataChangeListener) this);
        // Every load here uses a new empty Bundle, so no flags are passed, unlike the picture
        // fragment.
        adapter.refresh(new Bundle());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onLoadMore() {
        if (adapter != null) {
            adapter.loadMoreData(new Bundle());
        }
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position, int itemViewType) {
        if (adapter != null) {
            MediaItem mediaItem = adapter.getItem(position);
            if (mediaItem != null) {
                // launchType is set to 0 before either the picker path or the playback path runs.
                VideoLibConfig.launchType = 0;
                Intent intent = new Intent();
                String mediaPath = mediaItem.path;
                if ("camera".equals(mediaItem.type)) {
                    openVideoPicker();
                } else {
                    playVideo(mediaPath);
                }
            }
        }
    }

    private void playVideo(String mediaPath) {
        Analytics.onEvent(AppGlobals.getContext(), 32900003, R.string.publish_recorder_upload_click_video);
        // The test is strictly greater, so a video exactly at the maximum duration goes to the
        // player, not the editor.
        long duration = VideoEditActivity.getVideoDuration(mediaPath);
        if (duration > VideoEditActivity.getMaxDuration()) {
            // The intent names PublishSelectActivity with extra_tab set to tab_local and is handed
            // to VideoEditActivity.launch together with the path.
            Intent intent = new Intent();
            intent.setClassName(AppGlobals.getContext(), "com.dalneno.videopaper.publish.activity.PublishSelectActivity");
            intent.putExtra("extra_tab", "tab_local");
            VideoEditActivity.launch(AppGlobals.getContext(), mediaPath, intent);
            getActivity().finish();
        } else {
            // The same path is passed as both of the player's first two arguments.
            VideoPlayerActivity.launch(AppGlobals.getContext(), mediaPath, mediaPath, "");
            getActivity().finish();
        }
    }

    /**
     * Resolves a Uri to a file path from the MediaStore DATA column, falling back to uri.getPath()
     * when the query gives no cursor or the column value is empty. If reading throws, for example
     * when moveToFirst finds no row and getString fails, the error is logged and null is returned.
     * Once a cursor exists, finally closes it on every path.
     */
    private String getVideoPath(Uri uri) {
        String img_path = null;
        String[] pro = {MediaStore.Images.Media.DATA};
        Cursor cursor = AppGlobals.getContext().getContentResolver().query(uri, pro, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }

        try {
            // 获取文件路径所在列的索引
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // 将光标移至开头 ，这个很重要，不小心很容易引起越界
            cursor.moveToFirst();
            // 最后根据索引值获取文件路径
            img_path = cursor.getString(column_index);
            if (!TextUtils.isEmpty(img_path)) {
                return img_path;
            } else {
                return uri.getPath();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return img_path;
    }

    /* 打开系统相册的回调方法 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // this.requestCode reads the static field, 1000, which openVideoPicker also uses when it
        // starts the chooser.
        if (requestCode == this.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                // getVideoPath runs twice, once for the check and once for the path given to
                // playVideo, so the resolver is queried twice.
                if (uri != null && CollectionUtils.isValid(getVideoPath(uri))) {
                    playVideo(getVideoPath(uri));
                } else {
                    ToastUtil2.show("请重新使用系统应用选择");
                }
            } else {
                // Any result other than RESULT_OK, including the user backing out, takes this
                // branch.
                ToastUtil2.show("取消选择");
            }
        }
    }

    /* 打开系统相册 */
    private void openVideoPicker() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "video/*");
        startActivityForResult(Intent.createChooser(intent, "选择视频"), requestCode);
    }

    @Override
    public void onLoadStart(boolean offline) {
        if (loadStateView != null && !offline) {
            loadStateView.showState(1);
        }
    }

    @Override
    public void onLoadFinished(boolean onlyLocalData, boolean isEmpty, int response, String toast) {
        if (loadStateView != null) {
            // onlyLocalData takes precedence over isEmpty, passing the response code and showing
            // state 3 without the empty-result toast.
            if (onlyLocalData) {
                loadStateView.setErrorCode(response);
                loadStateView.showState(3);
            } else if (isEmpty) {
                ToastUtil2.show(R.string.can_not_found_video);
                loadStateView.showState(3);
            } else {
                loadStateView.showState(0);
            }
        }
    }

    @Override
    public void onLoadMoreFinished(boolean needPost, int response) {
        if (loadStateView != null) {
            loadStateView.showState(0);
        }
    }

    @Override
    public void onRefresh() {
        adapter.refresh(new Bundle());
    }

    @Override
    public void onRetry() {
        adapter.refresh(new Bundle());
    }

}
